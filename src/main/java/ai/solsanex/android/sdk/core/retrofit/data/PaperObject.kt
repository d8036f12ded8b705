/*
 * Wraps one Paper book, named by CoreConstants.paperDbSdkKey, as the SDK's local key-value store
 * for track events, per-subject catalog lists, the user model, a currency object, plain strings
 * and a list of in-app messages. init must run with a Context before any read or write. List
 * readers pass an empty list as the default, so a missing key reads as empty instead of null. The
 * user and currency readers have no default and return null when absent. Each write replaces the
 * whole value stored under its key.
 */
package ai.solsanex.android.sdk.core.retrofit.data

import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import ai.solsanex.android.sdk.core.catalog_models.UserCatalogModel
import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.retrofit.models.CurrencyMainObject
import ai.solsanex.android.sdk.core.retrofit.models.MainTrackEventBody
import ai.solsanex.android.sdk.core.utils.CoreConstants
import android.content.Context
import io.paperdb.Paper

object PaperObject {

    fun init(context: Context) {
        Paper.init(context)
    }


    // Track event functions

    fun writeEvents(eventArray: ArrayList<MainTrackEventBody>) {
        Paper.book(CoreConstants.paperDbSdkKey).write(CoreConstants.localBshLogsKey, eventArray)
    }

    fun readEvents(): ArrayList<MainTrackEventBody>? {
        return Paper.book(CoreConstants.paperDbSdkKey).read(CoreConstants.localBshLogsKey, arrayListOf())
    }




    fun writeCatalog(catalogSubject: CatalogSubject, eventArray: ArrayList<Any>) {
        // The key is the subject's paperCatalogKeys entry rendered as a string; a subject missing
        // from the map gives the key "null".
        Paper.book(CoreConstants.paperDbSdkKey).write("${CoreConstants.paperCatalogKeys[catalogSubject]}", eventArray)
    }

    fun readCatalog(catalogSubject: CatalogSubject): ArrayList<Any>? {
        return Paper.book(CoreConstants.paperDbSdkKey).read("${CoreConstants.paperCatalogKeys[catalogSubject]}", arrayListOf())
    }




    fun writeUserModel(userCatalogModel: UserCatalogModel) {
        // The "Object" suffix keeps the user model apart from the user catalog list stored under
        // the bare key.
        Paper.book(CoreConstants.paperDbSdkKey).write("${CoreConstants.paperCatalogKeys[CatalogSubject.user]}Object", userCatalogModel)
    }

    fun readUserModel(): UserCatalogModel? {
        return Paper.book(CoreConstants.paperDbSdkKey).read("${CoreConstants.paperCatalogKeys[CatalogSubject.user]}Object")
    }



    fun writeCurrencyObject(currencyMainObject: CurrencyMainObject) {
        Paper.book(CoreConstants.paperDbSdkKey).write(CoreConstants.usdRateObjectKey, currencyMainObject)
    }

    fun readCurrencyObject(): CurrencyMainObject? {
        return Paper.book(CoreConstants.paperDbSdkKey).read(CoreConstants.usdRateObjectKey)
    }

    fun writeString(key: String, value: String) {
        Paper.book(CoreConstants.paperDbSdkKey).write(key, value)
    }

    fun readString(key: String, defaultValue: String = ""): String {
        // A missing key returns defaultValue, which is an empty string unless the caller passes
        // one.
        return Paper.book(CoreConstants.paperDbSdkKey).read<String?>(key, defaultValue).toString()
    }


    fun writeInAppMessage(notificationObject: BackendNudgeMainObject) {
        // The message is appended by reading the stored list, adding one entry and rewriting the
        // full list.
        val inAppMessageList : ArrayList<BackendNudgeMainObject>? = readInAppMessage()
        inAppMessageList?.add(notificationObject)
        Paper.book(CoreConstants.paperDbSdkKey).write(CoreConstants.inAppMessageListPaperKey, inAppMessageList!!)
    }

    fun readInAppMessage(): ArrayList<BackendNudgeMainObject>? {
        return Paper.book(CoreConstants.paperDbSdkKey).read(CoreConstants.inAppMessageListPaperKey, arrayListOf())
    }

    fun clearInAppMessage() {
        // Writes an empty list instead of deleting the key, so readInAppMessage returns an empty
        // list afterwards.
        Paper.book(CoreConstants.paperDbSdkKey).write(CoreConstants.inAppMessageListPaperKey, arrayListOf<BackendNudgeMainObject>())
    }

    /**
     * Removes every key in this book at once: events, catalogs, the user model, currency, strings
     * and messages.
     */
    fun destroyBook() {
        Paper.book(CoreConstants.paperDbSdkKey).destroy()
    }

}
