/*
 * Builds and records a cancel-order e-commerce event. The nested Builder collects a context, an
 * order id, item types checked against ItemType names, an optional reason and meta, and an update
 * flag. Each setter returns the builder so calls can be chained. build() validates the collected
 * values, wraps them in a CancelOrderObject and hands it to SolsanexLog.track under the e-commerce
 * content block with the cancel_order event name. init and at least one item type must be supplied
 * before build.
 */
package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_commerce.event_models.CancelOrderObject
import ai.solsanex.android.sdk.e_commerce.event_models.CartObject
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemType
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants

import android.content.Context

class BsLogCancelOrderEvent {

    data class Builder(

        private var context: Context? = null,
        internal var order_id: String? = null,
        internal var item_types: ArrayList<String> = arrayListOf(),
        internal var reason: String = "",
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        private var cartObject: CartObject? = null

        fun init(
            context: Context
        ) = apply {
            this.context = context
        }

        fun setOrderId(
            order_id: String
        ) = apply {
            this.order_id = order_id
        }

        fun addOrderItemTypesList(
            item_types: ArrayList<String>
        ) = apply {
            // Clearing first makes this call replace the list rather than extend it, so types
            // added earlier through addOrderItemType are discarded.
            this.item_types.clear()

            item_types.forEach {
                // Matching is on the exact, case-sensitive enum name, so a string that differs
                // from a constant's name only in letter case goes to ExceptionManager.
                if (ItemType.values().any { enumIt -> enumIt.name == it }) {
                    this.item_types.add(it)
                } else {
                    ExceptionManager.throwEnumException(ItemType::class.java.simpleName)
                }
            }
        }

        fun addOrderItemType(
            item_type: ItemType
        ) = apply {
            // Duplicates are not filtered, so adding the same type twice stores it twice in the
            // event.
            this.item_types.add(item_type.name)
        }

        fun addOrderItemType(
            item_type: String
        ) = apply {
            if (ItemType.values().any { it.name == item_type }) {
                this.item_types.add(item_type)
            } else {
                ExceptionManager.throwEnumException(ItemType::class.java.simpleName)
            }
        }

        fun setCancelReason(
            reason: String
        ) = apply {
            this.reason = reason
        }

        fun setMeta(
            meta: Any?
        ) = apply {
            this.meta = meta
        }

        fun updateImmediately(
            update_immediately: Boolean
        ) = apply {
            this.update_immediately = update_immediately
        }

        /**
         * Checks run in order (context, then order_id, then item_types), only the first failing
         * one is reported, and the event is tracked only when all three pass.
         */
        fun build() = apply {
            //Validate data
            if (context == null) {
                ExceptionManager.throwInitException()
            } else if (this.order_id.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException("order_id")
            } else if (this.item_types.isEmpty()) {
                ExceptionManager.throwIsRequiredException("item_types")
            } else {
                //Build model
                val model = CancelOrderObject(
                    order_id = order_id!!,
                    types = item_types,
                    reason = reason,
                    meta = meta
                )

                //Track event
                val log = SolsanexLog()
                // update_immediately holds CoreConstants.updateImmediately unless
                // updateImmediately() overrode it.
                log.track(
                    context = context!!,
                    contentBlockName = ECommerceConstants.contentBlockName,
                    eventType = EComEventType.cancel_order.name,
                    logObject = model,
                    updateImmediately = update_immediately
                )
            }
        }

    }

}
