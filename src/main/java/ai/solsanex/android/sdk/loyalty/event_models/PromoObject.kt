/*
 * Describes a promotion by id, action, title, type and item list, with Gson keys shorter than the
 * property names.
 */
package ai.solsanex.android.sdk.loyalty.event_models

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers that omit items get an empty list.
 */
data class PromoObject(
        @SerializedName("id")
        var promo_id: String,

        @SerializedName("action")
        var promo_action: String,

        @SerializedName("title")
        var promo_title: String,

        @SerializedName("type")
        var promo_type: String,

        @SerializedName("items")
        var promo_items_list: List<PromoItemObject> = listOf(),

        @SerializedName("meta")
        var meta: Any? = null)
