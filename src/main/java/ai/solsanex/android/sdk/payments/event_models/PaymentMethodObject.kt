/*
 * Carries one payment method event for Gson; each SerializedName key matches its property name.
 */
package ai.solsanex.android.sdk.payments.event_models

import com.google.gson.annotations.SerializedName

/**
 * Only currency, usd_rate and meta may be null.
 */
data class PaymentMethodObject(
    @SerializedName("order_id")
    var order_id: String,
    @SerializedName("payment_method")
    var payment_method: String,
    @SerializedName("payment_amount")
    var payment_amount: Float,
    @SerializedName("currency")
    var currency: String?,
    @SerializedName("usd_rate")
    var usd_rate: Float?,
    @SerializedName("meta")
    var meta: Any?
)
