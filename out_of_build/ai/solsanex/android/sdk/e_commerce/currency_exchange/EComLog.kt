/*
 * Static entry point that forwards each tracking call to the handler stored in ecomLogInterface.
 * updateImmediately defaults to CoreConstants.updateImmediately, read at each call.
 */
package ai.solsanex.android.sdk.e_commerce.currency_exchange

import ai.solsanex.android.sdk.core.utils.CoreConstants
import android.content.Context

class EComLog {
    companion object {
        var ecomLogInterface: EcomLogInterface? = null
        fun track(context: Context,
                  fromCurrency: String,
                  eventType: String,
                  trackProperties: Any?,
                  updateImmediately: Boolean = CoreConstants.updateImmediately,
        ) {
            // Throws NullPointerException if no handler has been registered.
            ecomLogInterface!!.getPrice(context, fromCurrency, eventType, trackProperties, updateImmediately)
        }
    }
}
