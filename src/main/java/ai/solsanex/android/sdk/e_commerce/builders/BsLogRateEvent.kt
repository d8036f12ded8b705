/*
 * Builds and sends a rating event for an order. The setRating overloads all store the rating as a
 * Float, and build() requires a context, a rating and an order id before wrapping them in a
 * RateObject. build() then tracks it through SolsanexLog with the e-commerce content block name
 * and the rate event type. The rating's range is not checked.
 */
package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.e_commerce.event_models.RateObject
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants
import android.content.Context

class BsLogRateEvent {

    data class Builder(
        private var context: Context? = null,
        private var order_id: String? = null,
        private var rate: Float? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        /**
         * Ints above 2^24 in size cannot all be held exactly as a Float, so large values may be
         * rounded.
         */
        fun setRating(rate: Int): Builder {
            this.rate = rate.toFloat()
            return this
        }

        fun setRating(rate: Float): Builder {
            this.rate = rate
            return this
        }

        /**
         * A Double is narrowed to Float, so digits past Float precision are lost.
         */
        fun setRating(rate: Double): Builder {
            this.rate = rate.toFloat()
            return this
        }

        fun setOrderId(order_id: String): Builder {
            this.order_id = order_id
            return this
        }

        fun setMeta(meta: Any?): Builder {
            this.meta = meta
            return this
        }

        fun updateImmediately(update_immediately: Boolean): Builder {
            this.update_immediately = update_immediately
            return this
        }

        /**
         * Context is checked first, so a builder missing everything reports the init error. Each
         * missing field raises NullPointerException, not IllegalArgumentException.
         */
        fun build(): Builder {
            // context validation
            if (context == null) {
                throw NullPointerException("init is required to provide context.")
            }
            if (rate == null) {
                throw NullPointerException("rate value is required.")
            }
            if (order_id == null) {
                throw NullPointerException("orderId is required.")
            }
            // The order id becomes the RateObject's id field.
            val rateObject = RateObject(id = order_id!!, rate = rate!!, meta = meta)
            // Track e-commerce event
            SolsanexLog().track(
                context = context!!,
                contentBlockName = ECommerceConstants.contentBlockName,
                eventType = EComEventType.rate.name,
                logObject = rateObject,
                updateImmediately = update_immediately
            )
            // The same builder is returned, so another build() sends the rating again.
            return this
        }
    }
}
