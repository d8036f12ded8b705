/*
 * Carries one deferred payment for Gson, whose SerializedName keys name the JSON fields; only
 * payment_id is renamed, and it is written as id.
 */
package ai.solsanex.android.sdk.payments.event_models

import com.google.gson.annotations.SerializedName

/**
 * Currency, usd_rate and meta are nullable; every other field must be given to construct an
 * instance.
 */
data class DeferredPaymentObject(
    @SerializedName("id")
    var payment_id: String,
    @SerializedName("order_id")
    var order_id: String,
    @SerializedName("payment_method")
    var payment_method: String,
    @SerializedName("action")
    var action: String,
    @SerializedName("account_balance")
    var account_balance: Float,
    @SerializedName("payment_amount")
    var payment_amount: Float,
    @SerializedName("currency")
    var currency: String?,
    @SerializedName("is_successful")
    var is_successful: Boolean,
    @SerializedName("usd_rate")
    var usd_rate: Float?,
    @SerializedName("meta")
    var meta: Any?
)
