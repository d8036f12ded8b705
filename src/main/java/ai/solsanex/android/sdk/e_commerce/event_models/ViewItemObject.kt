package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * This class defines the view item object to track event.
 *
 * It's required to specify following properties:
 *      action - the action of this event
 *      item - viewed item information
 *      search_id - the searchID that led to this user action
 *      usd_rate - usd rate for converting the value of this event to usd
 *      meta - Any meta data you want to send
 *
 */
data class ViewItemObject(
    /**
     * The action of this event
     */
    @SerializedName("action")
    var action: String,
    /**
     * Viewed item information
     */
    @SerializedName("item")
    var item: ItemModel,
    /**
     * The searchID that led to this user action
     */
    @SerializedName("search_id")
    var searchId: String? = null,

    /**
     * Usd rate for converting the value of this event to usd
     */
    @SerializedName("usd_rate")
    var usd_rate: Float? = null,

    /**
     * Any metadata
     */
    @SerializedName("meta")
    var meta: Any? = null
)
