/*
 * Collects schedule-delivery event fields through a chained Builder, then build() checks them and
 * hands one event to SolsanexLog.track. Each setter writes one field and returns the same Builder,
 * so setters can be chained in any order. init(context) must come before build(), because a null
 * context is the first check. build() reports only the first failing check through
 * ExceptionManager. When every check passes, it wraps the values in a ScheduleDeliveryObject and
 * tracks it under the e-commerce content block name.
 */
package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_commerce.event_models.ScheduleDeliveryObject
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ScheduleDeliveryAction
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants

import android.content.Context

class BsLogScheduleDeliveryEvent {

    /**
     * update_immediately starts from CoreConstants.updateImmediately unless updateImmediately()
     * changes it.
     */
    data class Builder(

        private var context: Context? = null,
        internal var order_id: String? = null,
        internal var is_urgent: Boolean? = null,
        internal var action: String? = null,
        internal var delivery_ts: Long? = null,
        private var meta:Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately) {

        fun init(context: Context): Builder {

            this.context = context
            return this
        }

        fun setOrderId(order_id: String): Builder {

            this.order_id = order_id
            return this
        }

        fun isUrgent(is_urgent: Boolean): Builder {

            this.is_urgent = is_urgent
            return this
        }

        fun setScheduleDeliveryAction(action: ScheduleDeliveryAction): Builder {

            // Stores the enum constant's name, which is the same string form the String overload
            // accepts.
            this.action = action.name
            return this
        }

        fun setScheduleDeliveryAction(action: String): Builder {

            // Matching is exact and case-sensitive against the constant names, so any other
            // string, including an empty one, goes to the enum exception.
            if (ScheduleDeliveryAction.values().any { e -> e.name == action }) {

                this.action = action

            } else {

                ExceptionManager.throwEnumException(ScheduleDeliveryAction::class.java.simpleName)
            }

            return this
        }

        fun setDeliveryDateTime(delivery_ts: Long): Builder {

            this.delivery_ts = delivery_ts
            return this
        }

        fun setDeliveryDateTime(delivery_ts_string: String): Builder {

            try {

                // Accepts only a whole decimal number such as "1700000000000"; input like "12.5"
                // or "" fails and is reported as a conversion error.
                this.delivery_ts = delivery_ts_string.toLong()

            } catch (ex: java.lang.Exception) {

                ExceptionManager.throwRuntimeException("Unable to convert $delivery_ts_string to Long")

            }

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
         * Returns the same Builder, so each call that passes the checks tracks another event.
         */
        fun build(): Builder {

            when {

                context == null -> {

                    ExceptionManager.throwInitException()
                }

                order_id.isNullOrEmpty() -> {

                    ExceptionManager.throwIsRequiredException("order_id")
                }

                is_urgent == null -> {

                    ExceptionManager.throwIsRequiredException("is_urgent")
                }

                action.isNullOrEmpty() -> {

                    ExceptionManager.throwIsRequiredException(ScheduleDeliveryAction::class.java.simpleName)
                }

                // A value of zero counts as not set, the same as null.
                delivery_ts == null || delivery_ts == 0L -> {

                    ExceptionManager.throwIsRequiredException("delivery_ts")
                }

                else -> {

                    // With the 10000 ms window and the clock at 1,000,000 ms, a delivery_ts of
                    // 990,000 passes and 989,999 is rejected.
                    if (delivery_ts!! < System.currentTimeMillis() - 10000) { // 10 seconds of tolerance

                        ExceptionManager.throwIllegalStateException("Scheduled time should be in future")
                    }

                    val eventData = ScheduleDeliveryObject(
                            order_id = order_id!!,
                            is_urgent = is_urgent!!,
                            action = action!!,
                            delivery_ts = ECommerceConstants.getDateTime(delivery_ts!!),
                            meta = meta
                    )

                    // Each build that reaches this point creates a new SolsanexLog.
                    val solsanexLog = SolsanexLog()

                    solsanexLog.track(context!!, ECommerceConstants.contentBlockName,
                            EComEventType.schedule_delivery.name, eventData, update_immediately)
                }
            }

            return this
        }
    }
}
