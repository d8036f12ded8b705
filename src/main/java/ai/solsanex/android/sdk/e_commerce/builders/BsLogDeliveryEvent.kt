/*
 * Sends a delivery event for an order. The Builder collects a context, order id, delivery id,
 * action and optional meta through chained setters that each return the builder. build() checks
 * context, then order_id, delivery_id and action in that order, and only when all are set wraps
 * them in a DeliveryObject and passes it to SolsanexLog.track. init must be called before build.
 */
package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_commerce.event_models.DeliveryObject
import ai.solsanex.android.sdk.e_commerce.event_types.DeliveryAction
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants
import android.content.Context

class BsLogDeliveryEvent {

    data class Builder(
            private var context: Context? = null,
            var order_id: String? = null,
            var delivery_id:String? = null,
            var action:String? = null,
            private var meta: Any? = null,
            private var update_immediately:Boolean = CoreConstants.updateImmediately

    )

    {
        fun init(context: Context) = apply { this.context = context }
        fun setOrderId(order_id:String) = apply { this.order_id = order_id }
        fun setDeliveryId(delivery_id: String) = apply { this.delivery_id = delivery_id }
        fun setDeliveryAction(action:DeliveryAction) = apply { this.action = action.name }
        /**
         * The string is accepted only if it matches a DeliveryAction constant name exactly, case
         * included; otherwise the field keeps its previous value.
         */
        fun setDeliveryAction(action: String) = apply { if (DeliveryAction.values().any { it.name == action}){
                this.action = action
            } else {
                ExceptionManager.throwEnumException(DeliveryAction::class.java.simpleName)
            }
        }
        fun setMeta(meta:Any?) = apply { this.meta = meta }
        /**
         * The default comes from CoreConstants.updateImmediately and is passed unchanged as
         * track's last argument.
         */
        fun updateImmediately(update_immediately: Boolean) = apply { this.update_immediately = update_immediately }

        /**
         * Returns this builder, not an event, so each call to build sends the event again.
         */
        fun build() = apply {

            if (context == null) {
                ExceptionManager.throwInitException()
            } else {
                // An empty string counts as missing, the same as null.
                if (order_id.isNullOrEmpty()){
                    ExceptionManager.throwIsRequiredException("order_id")
                } else {
                    if (delivery_id.isNullOrEmpty()){
                        ExceptionManager.throwIsRequiredException("delivery_id")
                    }else{
                        if (action.isNullOrEmpty()) {
                            ExceptionManager.throwIsRequiredException(DeliveryAction::class.java.simpleName)
                        } else {
                            // The non-null assertions rely on the checks above; delivery id comes
                            // before order id here.
                            val deliveryObject =
                                    DeliveryObject(delivery_id!!,
                                            order_id!!,
                                            action!!,
                                            meta)

// call track
                            val log = SolsanexLog()
                            log.track(context!!, ECommerceConstants.contentBlockName, EComEventType.delivery.name, deliveryObject, update_immediately)
                        }
                    }
                }
            }

        }
    }




}
