package ai.solsanex.android.sdk.core.retrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The currency-exchange answer: how many USD one unit of the asked currency is worth on that date.
 */
data class CurrencyObject(
    @SerializedName("date")
    var date: String,

    @SerializedName("usd")
    var usd: Float
)
