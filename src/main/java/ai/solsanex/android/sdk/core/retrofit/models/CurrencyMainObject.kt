package ai.solsanex.android.sdk.core.retrofit.models

/**
 * The cached rate lookup: the source currency and the rate stored for it.
 */
data class CurrencyMainObject(
    var fromCurrency: String,
    var toCurrencyObject: CurrencyObject?
)
