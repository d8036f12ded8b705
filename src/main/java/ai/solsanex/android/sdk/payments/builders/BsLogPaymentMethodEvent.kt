/*
 * Gathers a payment-method event's fields through chained setters, checks them in build, and
 * passes a PaymentMethodObject to SolsanexLog's track. build checks context, order id, method,
 * amount and currency in that order, and reports the first missing one through ExceptionManager. A
 * USD currency is tracked at once with usd_rate 1.0. Any other currency first calls
 * SolsanexLog.getUSDRate, and tracking happens from its callback through getUSDRateAndLogEvent.
 */
package ai.solsanex.android.sdk.payments.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.payments.event_models.InternalCurrencyCode
import ai.solsanex.android.sdk.payments.event_models.PaymentMethodObject
import ai.solsanex.android.sdk.payments.event_types.PaymentMethod
import ai.solsanex.android.sdk.payments.event_types.PaymentsEventType
import android.content.Context
import kotlin.math.roundToLong

class BsLogPaymentMethodEvent {
    /**
     * Each setter changes this builder and returns it, so calls chain. Being a data class, copy()
     * makes a new builder that shares the same context and meta references.
     */
    data class Builder(
        private var context: Context? = null,
        internal var order_id: String? = null,
        internal var payment_method: String? = null,
        internal var payment_amount: Float? = null,
        internal var currency_value: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        /**
         * build reports an init exception unless init has been called first.
         */
        fun init(context: Context) = apply { this.context = context }

        fun setOrderId(order_id: String): Builder {
            this.order_id = order_id;
            return this;
        }

        fun setPaymentMethod(payment_method: PaymentMethod): Builder {
            // Stores the enum constant's name, so both overloads leave the same kind of string
            // that build and PaymentMethodObject receive.
            this.payment_method = payment_method.name;
            return this;
        }

        fun setPaymentMethod(payment_method: String): Builder {
             // The match against enum names is exact and case-sensitive. A name that differs only
             // in case takes the else branch, and any earlier payment_method is kept.
             if (PaymentMethod.values().any{it.name == payment_method}) {
                this.payment_method = payment_method;
            } else {
                ExceptionManager.throwEnumException(PaymentMethod::class.java.simpleName);
            }
            return this;
        }

        fun setCurrency(currency: String?): Builder {
            // A null or empty currency is ignored and leaves the current value. If no currency was
            // ever set, build reports it as required.
            if (!currency.isNullOrEmpty()) {
                if (InternalCurrencyCode.values().any { it.name == currency }) {
                    this.currency_value = currency;
                } else {
                    ExceptionManager.throwEnumException("CurrencyCode");
                }
            }
            return this;
        }

        // Rounds the amount to two decimal places
        fun setPaymentAmount(payment_amount: Float): Builder {
            // Example: 9.996 becomes 999.6, rounds to 1000 and ends as 10.0. roundToLong throws on
            // NaN.
            this.payment_amount = ((payment_amount * 100.0).roundToLong() / 100.0).toFloat();
            return this;
        }

        fun setPaymentAmount(payment_amount: Int?): Builder {
            // A null argument clears the amount, and build then reports payment_amount as
            // required. There is no rounding here, but Float holds whole numbers exactly only up
            // to 16,777,216, so 16,777,217 is stored as 16,777,216.
            this.payment_amount = payment_amount?.toFloat();
            return this;
        }

        // Rounds the amount to two decimal places
        fun setPaymentAmount(payment_amount: Double): Builder {
            // Same rounding as the Float overload, e.g. 9.996 becomes 10.0; NaN throws.
            this.payment_amount = ((payment_amount * 100.0).roundToLong() / 100.0).toFloat();
            return this;
        }

        fun setMeta(meta: Any?): Builder {
            this.meta = meta;
            return this;
        }

        fun updateImmediately(update_immediately: Boolean): Builder {
            // Starts from CoreConstants.updateImmediately and is passed through as track's last
            // argument.
            this.update_immediately = update_immediately;
            return this;
        }

        /**
         * Returns the builder, not the event. Tracking is a side effect, so every successful call
         * to build creates a new object and tracks it again.
         */
        fun build(): Builder {
            // The nested checks stop at the first failing field, so only that field is reported on
            // each call.
            if(context == null) {
                ExceptionManager.throwInitException();
            } else {
                if (order_id.isNullOrEmpty()) {
                    ExceptionManager.throwIsRequiredException("order_id");
                } else {
                    if(payment_method.isNullOrEmpty()) {
                        ExceptionManager.throwIsRequiredException(PaymentMethod::class.java.simpleName);
                    } else {
                        if(payment_amount == null) {
                            ExceptionManager.throwIsRequiredException("payment_amount");
                        } else {
                            if(currency_value.isNullOrEmpty()) {
                                ExceptionManager.throwIsRequiredException(InternalCurrencyCode::class.java.simpleName);
                            } else {
                                // The callback below gets this build's object.
                                val paymentMethodObject = PaymentMethodObject(
                                    order_id!!,
                                    payment_method!!,
                                    payment_amount!!,
                                    currency_value,
                                    null,
                                    meta
                                )
                                // Compares against the enum's name. Only the exact string "USD"
                                // skips the rate lookup and is tracked at once with a rate of 1.0.
                                if (currency_value == InternalCurrencyCode.USD.name) {
                                    paymentMethodObject.usd_rate = 1.0f;
                                    SolsanexLog().track(
                                        context!!,
                                        "payment",
                                        PaymentsEventType.payment_method.name,
                                        paymentMethodObject,
                                        update_immediately
                                    )
                                } else {
                                    // For any other currency, nothing is tracked inside build.
                                    // Tracking happens only when getUSDRate runs this callback, so
                                    // build may return before the event is logged.
                                    SolsanexLog().getUSDRate(
                                        context!!, currency_value!!
                                    ) { usd_rate ->
                                        getUSDRateAndLogEvent(paymentMethodObject, usd_rate);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return this;
        }


        /**
         * Sets the rate that the callback received, then tracks. Because context and
         * update_immediately are read when the callback runs, any change made to this builder
         * after build but before the callback changes what gets tracked.
         */
        private fun getUSDRateAndLogEvent(paymentMethodObject: PaymentMethodObject, usd_rate: Float) {
            paymentMethodObject.usd_rate = usd_rate;
            SolsanexLog().track(context!!, "payment", PaymentsEventType.payment_method.name, paymentMethodObject, update_immediately)
        }

    }

}
