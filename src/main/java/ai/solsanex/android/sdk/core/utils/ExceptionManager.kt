/*
 * Central place for the SDK's argument, state and API failures: each companion function throws a
 * specific exception with a fixed or built message, but only when CoreConstants.isDebugMode()
 * returns true. Otherwise every function returns normally and does nothing, so a caller that must
 * stop on bad input has to return on its own after the call. No state is kept, so the functions
 * are independent and can be called in any order.
 */
package ai.solsanex.android.sdk.core.utils

import retrofit2.Response

internal class ExceptionManager {
    companion object{
        fun throwEnumException(className: String){
            if(CoreConstants.isDebugMode())
                throw IllegalArgumentException("Invalid $className provided")
        }
        fun throwInitException(){
            if(CoreConstants.isDebugMode()){
                throw NullPointerException("init is required to provide context.")
            }
        }
        fun throwIsRequiredException(elementName: String){
            if(CoreConstants.isDebugMode()){
                throw NullPointerException("$elementName is required.")
            }
        }
        /**
         * The message joins the HTTP status code and the raw response's status message, e.g. "404
         * : Not Found".
         */
        fun throwAPIFailException(response: Response<Void>) {
            if(CoreConstants.isDebugMode()){
                throw java.lang.RuntimeException("${response.code()} : ${response.raw().message}")
            }
        }
        /**
         * The message names both ways of supplying the key: the manifest meta-data entry or
         * setSdkKey.
         */
        fun throwInvalidSdkKeyException() {
            if(CoreConstants.isDebugMode()){
                throw IllegalAccessException("Please add <meta-data android:name=\"ai.solsanex.android.sdk.APPLICATION_KEY\" android:value=\"APPLICATION TOKEN\"/> in your AndroidManifest.xml file.\n" +
                        "\n" +
                        "Or use \"setSdkKey\" with Solsanex in Application class.")
            }
        }
        fun throwRuntimeException(message: String) {
            if(CoreConstants.isDebugMode())
                throw java.lang.RuntimeException(message)
        }
        fun throwIllegalStateException(message: String) {
            if(CoreConstants.isDebugMode())
                throw java.lang.IllegalStateException(message)
        }

        fun throwPageNumberException() {
            if(CoreConstants.isDebugMode()){
                throw java.lang.IllegalArgumentException("Page numbers should not be less then 1")
            }
        }

        fun throwItemQuantityException() {
            if(CoreConstants.isDebugMode()){
                throw java.lang.IllegalArgumentException("Item Quantity should be 0 or greater than 0")
            }
        }

        fun throwCurrencyNotSameException(valueName:String) {
            if(CoreConstants.isDebugMode()){
                throw java.lang.IllegalArgumentException("Currency for $valueName and item(s) should be same.")
            }
        }
    }
}
