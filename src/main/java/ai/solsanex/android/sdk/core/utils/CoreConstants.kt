package ai.solsanex.android.sdk.core.utils

import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import ai.solsanex.android.sdk.core.event_models.PageObject
import ai.solsanex.android.sdk.core.event_models.SearchItemModel
import ai.solsanex.android.sdk.core.event_types.ContentBlock
import ai.solsanex.android.sdk.core.event_types.LanguageCode
import ai.solsanex.android.sdk.core.event_types.SearchItemType

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.util.Log

import com.google.gson.Gson

import java.io.IOException
import java.math.RoundingMode
import java.nio.charset.Charset
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * This file have all library's global variables
 * which is live till app process is live
 * And some utility methods
 */
@Suppress("HardCodedStringLiteral", "RedundantSuppression")
class CoreConstants {
    companion object {
        // Values that change on the runtime
        var deviceId = ""
        var userId = ""
        var deviceOS = ""
        var sdkKey = ""
        var debugMode = true
        fun isDebugMode() = debugMode
        var contentBlockName = ContentBlock.core.name

        // Values that change on the runtime
        @JvmField
        var SDKString = "/1.2.0-rc01"

        @JvmField
        var SDKVersion = "android$SDKString"

        @JvmField
        var updateImmediately = false
        var pauseSDK = false
        var autoShowInAppNudge = true
        var logoutEvent = false

        var previousSearchId: String = ""

        // General Tag
        const val SDKLogTag: String = "SolsanexEventTrack"

        // Notification channel id
        const val NOTIFICATION_CHANNEL: String = "Solsanex_NOTIFICATION_CHANNEL"

        // Paper db key
        var paperDbSdkKey = "SolsanexAndroidPaperDBSDKKey"

        // Paper DB Keys
        const val localBshLogsKey: String = "localBshLogsKey"
        const val userIdKey: String = "userIdKey"
        const val NudgeWorkerTag = "NudgeWorkerTag"
        const val usdRateObjectKey = "usdRateObjectKey"

        var isAgainRate = false

        // Paper DB keys per catalog subject
        val paperCatalogKeys: HashMap<CatalogSubject, String> = hashMapOf(
            CatalogSubject.user to "localBshUserCatalogKey",
            CatalogSubject.drug to "localBshDrugCatalogKey",
            CatalogSubject.media to "localBshMediaCatalogKey",
            CatalogSubject.oxygen to "localBshOxygenCatalogKey",
            CatalogSubject.blood to "localBshBloodCatalogKey",
            CatalogSubject.medical_equipment to "localBshMedicalEquipmentCatalogKey"
        )

        //Key for last NudgeData
        const val LastNudgeDataKey: String = "LastNudgeDataKey"
        const val GetNotificationWorkerTag: String = "GetNotificationWorkerTag"

        //to check is app in foreground
        var isAppOpen = false
        var isAppPaused = false
        var currentActivity: Activity? = null

        const val inAppMessageListPaperKey = "InAppMessageListTag"
        @JvmField
        var initialInAppMessageDelayMillis: Long = 5000

        // API URLs
        const val devUrl = "https://api-dev.solsanex.ai/v1/"
        const val prodUrl = "https://api.solsanex.ai/v1/"
        var apiBaseUrl = devUrl

        @JvmField
        var impressionItemsList: ArrayList<String> = arrayListOf()

        @JvmField
        val fragmentList: ArrayList<PageObject> = arrayListOf()

        @SuppressLint("StaticFieldLeak")
        var context: Context? = null

        @JvmField
        val pendingIntentFlags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_UPDATE_CURRENT

        /**
         * Method is use to create uuid;
         * Solsanex use combination of deviceId, userId and current time in milliseconds
         * */
        @JvmStatic
        fun createUUID(): String {
            // Two calls in the same millisecond with unchanged ids return the same string.
            return "${deviceId}${userId}${System.currentTimeMillis()}"
        }

        // Returns true if an enum contains the given name
        inline fun <reified T : Enum<T>> enumContains(name: String): Boolean {
            // Exact, case-sensitive match against the constant names.
            return enumValues<T>().any { it.name == name }
        }

        //method to round off
        fun roundOffFloat(number: Float): Float {
            val df = DecimalFormat("#.#")
            // CEILING rounds up to one decimal place, so 1.21 becomes 1.3 and -1.29 becomes -1.2.
            df.roundingMode = RoundingMode.CEILING
            val rounded = df.format(number)
            // Some locales format the decimal separator as a comma, which toFloat cannot parse.
            return rounded.replace(",", ".").toFloat()
        }

        /**
         * Function will use to get the currency value object
         * @param context: android context
         * @param fromCurrency: Current currency string
         * @Return: Will return currency multiplier
         */
        fun getCurrencyFromLocalStorage(context: Context, fromCurrency: String): Float {
            try {
                val gson = Gson()
                val jsonObject: Map<String?, Any?> = gson.fromJson(
                    readJSONFromAsset(context),
                    MutableMap::class.java
                ) as Map<String?, Any?>
                // Returns the reciprocal of the stored rate, keyed by the lowercased currency
                // code: a rate of 4 gives 0.25. A missing key parses "null" and throws, while a
                // zero rate gives Infinity.
                return 1 / jsonObject[fromCurrency.lowercase()].toString().toFloat()
            } catch (ex: Exception) {
                ExceptionManager.throwRuntimeException(ex.message.toString())
            }
            // Reached only if the catch block completes without throwing.
            return 1f
        }

        /**
         * Function will use to get JSON file string
         */
        private fun readJSONFromAsset(context: Context): String? {
            var json: String? = null
            try {
                val inputStream = context.assets.open("usd_rates.json")
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                json = String(buffer, Charset.forName("UTF-8"))
            } catch (ex: IOException) {
                Log.d("HelloWORLDBENSHISDK", ex.message.toString())
            }
            // Null when the asset cannot be opened or read.
            return json
        }

        /**
         * Function to return default value if string is null
         */
        fun checkIfNull(inputValue: String?): String {
            // Null and empty input both map to "".
            return if (inputValue.isNullOrEmpty()) {
                ""
            } else {
                inputValue
            }
        }

        // Method to map a language enum name to its ISO2 code
        fun getLanguageValue(languageValue: String): String {
            if (languageValue.isEmpty()) {
                return ""
            } else {
                return LanguageCode
                    .valueOf(languageValue)
                    .languageISO2Code!!
            }
        }

        /*
        Module is used to assign proper ID to media types,
         */
        fun getMediaId(mediaId: String, mediaType: String): String {
            // For example, ("42", "video") gives "video_42".
            return "${mediaType}_${mediaId}"
        }

        /**
         * Module is used to get the users local time zone
         */
        fun getUserTimeZone(): String {
            val sdf = SimpleDateFormat("Z", Locale.ENGLISH)
            // Returns the current offset in RFC 822 form, for example "+0530".
            return sdf.format(Calendar.getInstance().time)
        }

        /**
         * Module is used to get time in millis of a date string
         */
        fun getTimeInMillis(inputDate: String): Long {
            val sdf = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                Locale.ENGLISH
            )
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val millis: Long = try {
                //Input the date
                val mDate = sdf.parse(inputDate)
                //Get time in millisecond
                val timeInMilliseconds = mDate?.time
                println("Date in milli :: $timeInMilliseconds")
                timeInMilliseconds!!
            } catch (e: Exception) {
                // Any date that fails to parse, or parses to null, yields 5000 instead of
                // throwing.
                5000L
            }
            return millis
        }

        /**
         *
         * Function use to validate SearchItemModel object.
         * Throw exception for invalid or empty string value
         *@param itemValue: SearchItemModel object by [SDK]
         */
        fun isSearchItemModelObjectValid(itemValue: SearchItemModel) {

            // Throw exception if required value is null
            if (itemValue.item_id.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException("item_id")
            }
            // Check enum type
            else if (itemValue.item_type.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException("item_type")
            } else if (!enumContains<SearchItemType>(itemValue.item_type!!)) {
                // Reached only when item_id and item_type are both non-empty but the type is not a
                // SearchItemType name. Checks run in order, so only the first failure is reported.
                ExceptionManager.throwEnumException("ItemType")
            }
        }
    }
}
