package ai.solsanex.android.sdk.e_commerce.event_models

import com.google.gson.annotations.SerializedName

/**
 * This class defines the schedule delivery object to track event.
 *
 * It's required to specify following properties:
 *      action - the scheduling action
 *      order_id - the ID of the order that is scheduled
 *      is_urgent - shows whether this order is urgent or not
 *      delivery_ts - scheduled delivery timestamp
 *
 */
data class ScheduleDeliveryObject(
    /**
     * The ID of the order that is scheduled
     */
    @SerializedName("order_id")
    var order_id:String,
    /**
     * Shows whether this order is urgent or not
     */
    @SerializedName("is_urgent")
    var is_urgent : Boolean,
    /**
     * The scheduling action
     */
    @SerializedName("action")
    var action : String,
    /**
     * Scheduled delivery timestamp
     */
    @SerializedName("delivery_ts")
    var delivery_ts:String,

    /**
     * Any metadata
     */
    @SerializedName("meta")
    var meta: Any? = null
)
