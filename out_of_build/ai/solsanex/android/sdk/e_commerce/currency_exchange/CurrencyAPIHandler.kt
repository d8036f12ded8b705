/*
 * Attaches a USD rate to e-commerce event objects before they go to SolsanexLog.track. Once
 * initInterface registers an instance with EComLog, each EComLog.track call reaches getPrice.
 * getPrice either reuses the rate cached in Paper under usdRateObjectKey or fetches one
 * asynchronously through CurrencyAPIClient and CurrencyAPIInterface. Both paths end in
 * checkAndAddUserValues, which sets usd_rate and tracks the object. Failed requests track the
 * object without a rate. The Paper cache and the CoreConstants.isAgainRate flag are the shared
 * state.
 */
package ai.solsanex.android.sdk.e_commerce.currency_exchange

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.retrofit.CurrencyMainObject
import ai.solsanex.android.sdk.core.retrofit.CurrencyObject
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.e_commerce.event_models.CartObject
import ai.solsanex.android.sdk.e_commerce.event_models.CheckoutObject
import ai.solsanex.android.sdk.e_commerce.event_models.ViewItemObject
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import android.content.Context
import android.util.Log
import io.paperdb.Paper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CurrencyAPIHandler : EcomLogInterface {

    /**
     * Must run before EComLog.track, which dereferences the registered interface with !! and
     * throws otherwise.
     */
    fun initInterface() {
        EComLog.ecomLogInterface = this
    }

    override fun getPrice(
        context: Context?,
        fromCurrency: String,
        eventType: String,
        itemObject: Any?,
        updateImmediately: Boolean
    ) {
        // The cached entry stores the source currency next to the last response, so a rate stored
        // for another currency is never reused.
        val currencyObject = Paper.book("SolsanexAndroidPaperDBSDKKey").read<CurrencyMainObject>("usdRateObjectKey")
        if (currencyObject != null) {
            // Today is formatted as yyyy-MM-dd and compared to the response date as a string, so
            // it only matches if the server uses the same format.
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            // Reuse the cached rate for the same currency if it is dated today or a re-rate is allowed
            if (currencyObject.fromCurrency == fromCurrency &&
                (currencyObject.toCurrencyObject?.date == (sdf.format(Calendar.getInstance().time)) || CoreConstants.isAgainRate)
            ) {
                checkAndAddUserValues(context, currencyObject, eventType, itemObject, updateImmediately)
            } else {
                callCurrencyApi(context, fromCurrency, eventType, itemObject, updateImmediately)
            }
        } else {
            callCurrencyApi(context, fromCurrency, eventType, itemObject, updateImmediately)
        }
        // Set after the check, so from the second call on, a cached rate for the matching currency
        // is reused whatever its date; nothing here resets the flag.
        CoreConstants.isAgainRate = true
    }

    private fun checkAndAddUserValues(
        context: Context?,
        currencyObject: CurrencyMainObject,
        eventType: String,
        itemObject: Any?,
        updateImmediately: Boolean
    ) {
        // Event types other than item, cart and checkout match no branch and are neither rated nor
        // tracked. The cast must fit the event type or it throws ClassCastException, and context
        // must be non-null.
        if (eventType == EComEventType.item.name) {
            val iObject = itemObject as ViewItemObject
            // usd_rate becomes null when the response carried no body.
            iObject.usd_rate = currencyObject.toCurrencyObject?.usd
            SolsanexLog.track(context!!, "e-commerce", eventType, iObject, updateImmediately)
        } else if (eventType == EComEventType.cart.name) {
            val iObject = itemObject as CartObject
            iObject.usd_rate = currencyObject.toCurrencyObject?.usd
            SolsanexLog.track(context!!, "e-commerce", eventType, iObject, updateImmediately)
        } else if (eventType == EComEventType.checkout.name) {
            val iObject = itemObject as CheckoutObject
            iObject.usd_rate = currencyObject.toCurrencyObject?.usd
            SolsanexLog.track(context!!, "e-commerce", eventType, iObject, updateImmediately)
        }
    }

    private fun callCurrencyApi(
        context: Context?,
        fromCurrency: String,
        eventType: String,
        itemObject: Any?,
        updateImmediately: Boolean
    ) {
        val apiService = CurrencyAPIClient.getClient().create(CurrencyAPIInterface::class.java)
        // The stored token is sent unchanged as the Authorization value; the !! throws if nothing
        // was saved under apiTokenKey.
        val catDatum = apiService.getUsdRate(Paper.book("SolsanexAndroidPaperDBSDKKey").read<String>("apiTokenKey")!!, fromCurrency)
        // enqueue returns at once, so tracking happens in these callbacks after getPrice has
        // returned.
        catDatum.enqueue(object : Callback<CurrencyObject> {
            override fun onResponse(call: Call<CurrencyObject>, response: Response<CurrencyObject>) {
                if (response.isSuccessful) {
                    Log.d("SolsanexEventTrack", response.message())
                    val currencyObject = CurrencyMainObject(
                        fromCurrency = fromCurrency,
                        toCurrencyObject = response.body()
                    )
                    // Tracking comes before the cache write, and the new object, with its date,
                    // replaces the previous entry.
                    checkAndAddUserValues(context, currencyObject, eventType, itemObject, updateImmediately)
                    Paper.book("SolsanexAndroidPaperDBSDKKey")
                        .write("usdRateObjectKey", currencyObject)
                } else {
                    // A non-2xx response tracks the original object without usd_rate and leaves
                    // the cache untouched.
                    SolsanexLog.track(context!!, "e-commerce", eventType, itemObject, updateImmediately)
                }
            }

            // Network and conversion errors take the same untracked-rate route as an unsuccessful
            // response.
            override fun onFailure(call: Call<CurrencyObject>, throwable: Throwable) {
                call.cancel()
                Log.d("SolsanexEventTrack", throwable.message.toString())
                SolsanexLog.track(context!!, "e-commerce", eventType, itemObject, updateImmediately)
            }
        })
    }
}
