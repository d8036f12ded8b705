/*
 * Collects the fields of a deferred payment event in a chainable builder, checks enum-backed
 * strings as they are set and required fields in build(), then hands a DeferredPaymentObject to
 * SolsanexLog().track under the "payment" category. Float and Double amounts and balances are
 * rounded to two decimals before being stored. For USD the rate is set to 1.0 and the event is
 * tracked at once; for any other currency the rate is fetched through getUSDRate and tracking
 * happens in its callback. init must supply a context before build, or build stops at its first
 * check.
 */
package ai.solsanex.android.sdk.payments.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.payments.event_models.DeferredPaymentObject
import ai.solsanex.android.sdk.payments.event_models.InternalCurrencyCode
import ai.solsanex.android.sdk.payments.event_types.PaymentAction
import ai.solsanex.android.sdk.payments.event_types.PaymentMethod
import ai.solsanex.android.sdk.payments.event_types.PaymentsEventType

import android.content.Context

import kotlin.math.roundToLong

class BsLogDeferredPaymentEvent {
    /**
     * As a data class, its equals, hashCode and copy cover every constructor property, the context
     * included.
     */
    data class Builder(
        private var context: Context? = null,
        var order_id: String? = null,
        var payment_id: String? = null,
        var action: String? = null,
        internal var payment_method: String? = null,
        private var account_balance: Float? = null,
        var payment_amount: Float? = null,
        var currency_value: String? = null,
        private var is_successful: Boolean = true,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {
        fun init(context: Context) = apply { this.context = context }

        fun setOrderId(order_id: String) = apply { this.order_id = order_id }

        fun setPaymentId(payment_id: String) = apply { this.payment_id = payment_id }

        fun setPaymentMethod(payment_method: PaymentMethod) = apply {
            this.payment_method = payment_method.name
        }

        /**
         * Only exact, case-sensitive enum constant names are accepted; any other string goes to
         * throwEnumException and leaves payment_method as it was.
         */
        fun setPaymentMethod(payment_method: String) = apply {
            if (PaymentMethod.values().any { it.name == payment_method }) {
                this.payment_method = payment_method
            } else ExceptionManager.throwEnumException(PaymentMethod::class.java.simpleName)
        }

        fun setPaymentAction(action: PaymentAction) = apply {
            this.action = action.name
        }

        fun setPaymentAction(action: String) = apply {
            if (PaymentAction.values().any { it.name == action }) {
                this.action = action
            } else ExceptionManager.throwEnumException(PaymentAction::class.java.simpleName)
        }

        /**
         * A null or empty currency is ignored and keeps any earlier value, so it only surfaces as
         * missing in build; a non-empty value must match an InternalCurrencyCode name exactly.
         */
        fun setCurrency(currency: String?) = apply {
            if (!currency.isNullOrEmpty()) {
                if (InternalCurrencyCode.values().any { it.name == currency }) {
                    this.currency_value = currency
                } else ExceptionManager.throwEnumException("CurrencyCode")
            }
        }

        fun setAccountBalance(account_balance: Float) = apply {
            // Rounds to two decimals via the Double overload, e.g. 19.999 → 1999.9 → 2000 → 20.0.
            // roundToLong throws on NaN.
            val accountBalanceAmt = (account_balance * 100.0).roundToLong() / 100.0
            this.account_balance = accountBalanceAmt.toFloat()
        }

        /**
         * Whole numbers are stored without rounding, and null clears a balance set earlier, which
         * build then reports as missing.
         */
        fun setAccountBalance(account_balance: Int?) = apply {
            this.account_balance = account_balance?.toFloat()
        }

        /**
         * The rounded Double is narrowed to Float, so large balances may not keep exactly two
         * decimals once stored.
         */
        fun setAccountBalance(account_balance: Double) = apply {
            val accountBalanceAmt = (account_balance * 100.0).roundToLong() / 100.0
            this.account_balance = accountBalanceAmt.toFloat()
        }

        /**
         * The Float is widened to Double before scaling, e.g. 12.345f becomes about 1234.50003,
         * rounds to 1235 and is stored as 12.35.
         */
        fun setPaymentAmount(payment_amount: Float) = apply {
            val paymentAmount = (payment_amount * 100.0).roundToLong() / 100.0
            this.payment_amount = paymentAmount.toFloat()
        }

        /**
         * Like the Int balance setter: no rounding, and null clears the amount.
         */
        fun setPaymentAmount(payment_amount: Int?) = apply {
            this.payment_amount = payment_amount?.toFloat()
        }

        fun setPaymentAmount(payment_amount: Double) = apply {
            val paymentAmount = (payment_amount * 100.0).roundToLong() / 100.0
            this.payment_amount = paymentAmount.toFloat()
        }

        fun isSuccessful(is_successful: Boolean) = apply {
            this.is_successful = is_successful
        }

        fun setMeta(meta: Any?) = apply {
            this.meta = meta
        }

        /**
         * Overrides the CoreConstants default and is passed straight through to track in both
         * branches.
         */
        fun updateImmediately(update_immediately: Boolean) = apply {
            this.update_immediately = update_immediately
        }

        /**
         * Checks run in this fixed order and only the first failing field is reported; apply makes
         * build return the builder itself, not the event.
         */
        fun build() = apply {
            if (context == null) ExceptionManager.throwInitException()
            else if (order_id.isNullOrEmpty()) ExceptionManager.throwIsRequiredException("order_id")
            else if (payment_id.isNullOrEmpty()) ExceptionManager.throwIsRequiredException("payment_id")
            else if (payment_method.isNullOrEmpty()) ExceptionManager.throwIsRequiredException(
                PaymentMethod::class.java.simpleName
            )
            else if (action.isNullOrEmpty()) ExceptionManager.throwIsRequiredException(PaymentAction::class.java.simpleName)
            else if (account_balance == null) ExceptionManager.throwIsRequiredException("account_balance")
            else if (payment_amount == null) ExceptionManager.throwIsRequiredException("payment_amount")
            else if (currency_value.isNullOrEmpty()) ExceptionManager.throwIsRequiredException("CurrencyCode")
            else {
                // usd_rate is not given here; both branches below assign it on this same object
                // before it is tracked.
                val paymentObject = DeferredPaymentObject(
                    payment_id!!, order_id!!, payment_method!!, action!!,
                    account_balance!!, payment_amount!!, currency_value, is_successful, null, meta
                )
                // Only an exact match with the USD constant's name skips the rate lookup.
                if (currency_value == InternalCurrencyCode.USD.name) {
                    paymentObject.usd_rate = 1.0f
                    SolsanexLog().track(
                        context!!,
                        "payment",
                        PaymentsEventType.deferred_payment.name,
                        paymentObject,
                        update_immediately
                    )
                } else SolsanexLog().getUSDRate(
                    context!!,
                    currency_value!!
                ) { getUSDRateAndLogEvent(paymentObject, it) }
            }
        }

        // Called once the USD conversion rate for a non-USD currency is known
        private fun getUSDRateAndLogEvent(paymentObject: DeferredPaymentObject, usdRate: Float) {
            // Runs later from the getUSDRate callback and relies on context still being non-null
            // then; otherwise it tracks with the same arguments as the USD branch.
            paymentObject.usd_rate = usdRate
            SolsanexLog().track(
                context!!,
                "payment",
                PaymentsEventType.deferred_payment.name,
                paymentObject,
                update_immediately
            )
        }
    }
}
