package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.e_commerce.event_models.DeliveryObject
import ai.solsanex.android.sdk.e_commerce.event_types.DeliveryAction
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType

import android.content.Context

class BsLogDeliveryEvent {
    data class Builder(
        private var context: Context? = null,
        private var order_id: String? = null,
        private var delivery_id: String? = null,
        private var action: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {
        /**
         * Required
         */
        fun init(context: Context) =
            apply { this.context = context }

        fun setOrderId(order_id: String) =
            apply { this.order_id = order_id }

        fun setDeliveryId(delivery_id: String) =
            apply { this.delivery_id = delivery_id }

        /**
         * Stores the enum name, so both overloads hold the same string form.
         */
        fun setDeliveryAction(action: DeliveryAction) =
            apply { this.action = action.name }

        fun setDeliveryAction(action: String) =
            apply {
                // Exact, case-sensitive match against the DeliveryAction names. An unknown value
                // throws and leaves any earlier action unchanged.
                DeliveryAction.values().any { it.name == action }.also { isValid ->
                    if (isValid) {
                        this.action = action
                    }
                    else throw IllegalArgumentException("Invalid Delivery Action provided")
                }
            }

        fun setMeta(meta: Any?) =
            apply { this.meta = meta }

        fun updateImmediately(update_immediately: Boolean) =
            apply { this.update_immediately = update_immediately }

        /**
         * Builds the event object and passes it to SolsanexLog for tracking.
         *
         * @throws NullPointerException if required parameter is missing.
         */
        fun build() =
            apply {
                // The checks run in this order, so only the first missing value is reported.
                val ctx = this.context ?: throw NullPointerException("init is required to provide context.")
                val order_id = this.order_id ?: throw NullPointerException("Order Id is required.")
                val delivery_id = this.delivery_id ?: throw NullPointerException("Delivery Id value is required.")
                val action = this.action ?: throw NullPointerException("Delivery Action value is required.")
                // meta is optional and passed as is, null included.
                val deliveryObject = DeliveryObject(order_id, delivery_id, action, meta)
                // build returns this builder, so each call sends another event.
                SolsanexLog.track(ctx, "e-commerce", EComEventType.delivery.name, deliveryObject, this.update_immediately)
            }
    }
}
