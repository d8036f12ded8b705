/*
 * Contract through which EComLog hands an event to its registered handler for pricing and
 * tracking.
 */
package ai.solsanex.android.sdk.e_commerce.currency_exchange

import android.content.Context

interface EcomLogInterface {
    fun getPrice(context: Context?,
                 fromCurrency: String,
                 eventType: String,
                 itemObject: Any?,
                 updateImmediately: Boolean
    )
}
