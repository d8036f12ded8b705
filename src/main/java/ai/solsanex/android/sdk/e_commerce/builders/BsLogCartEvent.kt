/*
 * Collects cart event fields through chained setters on a nested Builder, checks them in build(),
 * and tracks one cart event through SolsanexLog for each build that passes. build first checks the
 * context and the cart fields. It then takes either a whole ItemModel or one assembled from the
 * item_* fields, and requires the item currency to equal the cart currency. A USD cart is tracked
 * at once with a rate of 1. Any other currency waits for getUSDRate to call back
 * getUSDRateAndLogEvent, which stores the rate on that build's CartObject and tracks it. init must
 * come before build.
 */
package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_commerce.event_models.CartObject
import ai.solsanex.android.sdk.e_commerce.event_models.InternalCurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_types.CartAction
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemStockStatus
import ai.solsanex.android.sdk.e_commerce.event_types.ItemType
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants

import android.content.Context

import com.google.gson.Gson

import kotlin.math.roundToLong

/**
 * Holds no state of its own; all fields and logic live in the nested Builder.
 */
class BsLogCartEvent {

    /**
     * This collects cart event fields, validates them in build(), and tracks one "e-commerce" cart
     * event per successful build.
     */
    data class Builder(
        private var context: Context? = null,
        var cart_id: String? = null,
        var cart_action: String? = null,
        var item_value: ItemModel? = null,
        private var item_id: String? = null,
        private var item_quantity: Int = 1,
        private var item_price: Float? = null,
        private var item_currency: String? = null,
        private var item_type: String? = null,
        private var item_stockStatus: String? = null,
        private var item_promoId: String? = null,

        var cart_price: Float? = null,
        var currency_value: String? = null,

        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        /**
         * Without this, build reports an init error and tracks nothing.
         */
        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        /**
         * Null is accepted here, but build treats both null and "" as a missing cart_id.
         */
        fun setCartId(cart_id: String?): Builder {
            this.cart_id = cart_id
            return this
        }

        /**
         * Stores the enum name, so this overload leaves the same string that the String overload
         * would accept.
         */
        fun setCartAction(cart_action: CartAction): Builder {
            this.cart_action = cart_action.name
            return this
        }

        fun setCartAction(cart_action: String): Builder {
            // Only exact, case-sensitive enum names are accepted.
            if (CartAction.values().any { it.name == cart_action })
                this.cart_action = cart_action
            else ExceptionManager.throwEnumException(CartAction::class.java.simpleName)
            // A rejected name still returns the builder, and any earlier cart_action is kept.
            return this
        }

        /**
         * Used only when no whole item was given through setItem.
         */
        fun setItemId(item_id: String): Builder {
            this.item_id = item_id
            return this
        }

        /**
         * Defaults to 1 when never called. In build only a negative value is rejected, so 0
         * passes.
         */
        fun setItemQuantity(item_quantity: Int): Builder {
            this.item_quantity = item_quantity
            return this
        }

        // Prices are rounded to two decimal places
        fun setItemPrice(item_price: Float): Builder {
            // Two-decimal rounding, e.g. 19.999 becomes 1999.9, then 2000, then 20.0. NaN
            // throws.
            this.item_price = ((100.0 * item_price).roundToLong() / 100.0).toFloat()
            return this
        }

        /**
         * Whole numbers need no rounding.
         */
        fun setItemPrice(item_price: Int): Builder {
            this.item_price = item_price.toFloat()
            return this
        }

        /**
         * Same two-decimal rounding as the Float overload, e.g. 4.126 gives 412.6, then 413, then
         * 4.13.
         */
        fun setItemPrice(item_price: Double): Builder {
            this.item_price = ((100 * item_price).roundToLong() / 100.0).toFloat()
            return this
        }

        /**
         * Delegates to the String overload, whose check always passes because the name comes from
         * the enum.
         */
        fun setItemCurrency(currency_code: InternalCurrencyCode) = setItemCurrency(currency_code.name)

        /**
         * Feeds only the item assembled from item_* fields. build compares the resulting item
         * currency with the cart currency.
         */
        fun setItemCurrency(currency_code: String): Builder {
            // The value must exactly match an InternalCurrencyCode name.
            if (InternalCurrencyCode.values().any { it.name == currency_code })
                this.item_currency = currency_code
            else ExceptionManager.throwEnumException("CurrencyCode")
            return this
        }

        fun setItemType(item_type: ItemType): Builder {
            this.item_type = item_type.name
            return this
        }

        fun setItemType(item_type: String): Builder {
            if (ItemType.values().any { it.name == item_type })
                this.item_type = item_type
            else ExceptionManager.throwEnumException(ItemType::class.java.simpleName)
            return this
        }

        /**
         * Optional in build, where a missing value goes through CoreConstants.checkIfNull.
         */
        fun setItemStockStatus(stock_status: ItemStockStatus): Builder {
            this.item_stockStatus = stock_status.name
            return this
        }

        fun setItemStockStatus(stock_status: String): Builder {
            if (ItemStockStatus.values().any { it.name == stock_status })
                this.item_stockStatus = stock_status
            else ExceptionManager.throwEnumException(ItemStockStatus::class.java.simpleName)
            return this
        }

        /**
         * Optional as well, and passed through CoreConstants.checkIfNull when the item is
         * assembled.
         */
        fun setItemPromoId(promo_id: String): Builder {
            this.item_promoId = promo_id
            return this
        }

        /**
         * Once item_value is set, build skips every item_* field and validates this object with
         * isItemValueObjectValid instead.
         */
        fun setItem(item: ItemModel): Builder {
            this.item_value = item
            return this
        }

        /**
         * Parsed as-is by Gson, and its meta gets no conversion by item type.
         */
        fun setItem(itemJsonString: String): Builder {
            this.item_value = Gson().fromJson(itemJsonString, ItemModel::class.java)
            return this
        }

        fun setCartPrice(cart_price: Int): Builder {
            this.cart_price = cart_price.toFloat()
            return this
        }

        /**
         * Rounds like setItemPrice, e.g. 3.14159 gives 314.159, then 314, then 3.14.
         */
        fun setCartPrice(cart_price: Float): Builder {
            this.cart_price = ((100.0 * cart_price).roundToLong() / 100.0).toFloat()
            return this
        }

        fun setCartPrice(cart_price: Double): Builder {
            this.cart_price = ((100 * cart_price).roundToLong() / 100.0).toFloat()
            return this
        }

        fun setCurrency(currency_code: InternalCurrencyCode) = setCurrency(currency_code.name)

        /**
         * Must equal the item's currency at build time, or nothing is tracked.
         */
        fun setCurrency(currency_code: String): Builder {
            if (InternalCurrencyCode.values().any { it.name == currency_code })
                this.currency_value = currency_code
            else ExceptionManager.throwEnumException("CurrencyCode")
            return this
        }

        /**
         * Passed into the CartObject unchanged.
         */
        fun setMeta(meta: Any?): Builder {
            this.meta = meta
            return this
        }

        /**
         * Overrides the CoreConstants.updateImmediately default for this builder's tracking calls.
         */
        fun updateImmediately(update_immediately: Boolean): Builder {
            this.update_immediately = update_immediately
            return this
        }

        /**
         * The checks run in order and only the first missing field is reported. Item fields are
         * checked only after the cart fields pass.
         */
        fun build(): Builder {
            if (context == null)
                ExceptionManager.throwInitException()
            else if (cart_id.isNullOrEmpty())
                ExceptionManager.throwIsRequiredException("cart_id")
            else if (cart_action.isNullOrEmpty())
                ExceptionManager.throwIsRequiredException(CartAction::class.java.simpleName)
            else if (cart_price == null)
                // A price of 0 passes; only a price that was never set fails.
                ExceptionManager.throwIsRequiredException("cart_price")
            else if (currency_value.isNullOrEmpty())
                ExceptionManager.throwIsRequiredException(InternalCurrencyCode::class.java.simpleName)
            else {
                // A whole ItemModel from setItem takes precedence, and the separate item_* setters
                // are then ignored.
                if (item_value == null) {
                    // item_value assembled here stays on the builder. A second build therefore
                    // reuses it and ignores item_* setters called in between.
                    if (item_id.isNullOrEmpty())
                        ExceptionManager.throwIsRequiredException("item_id")
                    else if (item_price == null)
                        ExceptionManager.throwIsRequiredException("item_price")
                    else if (item_currency.isNullOrEmpty())
                        ExceptionManager.throwIsRequiredException("item_currency")
                    else if (item_quantity < 0)
                        // Negative quantities are rejected, while zero is allowed.
                        ExceptionManager.throwItemQuantityException()
                    else if (item_type.isNullOrEmpty())
                        // Stock status and promo id are not required; only these five item fields
                        // are checked.
                        ExceptionManager.throwIsRequiredException("item_type")
                    else item_value = ItemModel(
                        item_id!!,
                        item_quantity,
                        item_price!!,
                        item_currency!!,
                        item_type!!,
                        CoreConstants.checkIfNull(item_stockStatus),
                        CoreConstants.checkIfNull(item_promoId)
                    )
                } else ECommerceConstants.isItemValueObjectValid(item_value!!, EComEventType.cart)

                // The cart and item currencies must match, because the USD rate is fetched for the
                // item currency and applied to the whole cart. A mismatch is reported and nothing is
                // tracked.
                if (currency_value != item_value!!.currency) {
                    ExceptionManager.throwCurrencyNotSameException("cart")
                    return this
                }

                // The callback below gets this build's cartObject.
                val cartObject = CartObject(
                    cart_id!!,
                    cart_action!!,
                    item_value!!,
                    cart_price!!,
                    currency_value!!,
                    null,
                    meta
                )

                // Non-USD carts are logged once the USD rate has been fetched
                if (currency_value == InternalCurrencyCode.USD.name) {
                    // A USD amount needs no conversion, so it is tracked at once with a rate of 1.
                    cartObject.usd_rate = 1F
                    // Uses the same block name, event type and flag as getUSDRateAndLogEvent, so
                    // both paths log the same event apart from the rate.
                    SolsanexLog().track(
                        context!!,
                        ECommerceConstants.contentBlockName,
                        EComEventType.cart.name,
                        cartObject,
                        update_immediately
                    )
                } else {
                    // Tracking is deferred to the callback, so build returns before a non-USD
                    // event is logged.
                    SolsanexLog().getUSDRate(
                        context!!,
                        item_value!!.currency
                    ) { getUSDRateAndLogEvent(cartObject, it) }
                }
            }
            // Returns the builder whether or not anything was tracked. Each call that passes the
            // checks tracks another event.
            return this
        }

        /**
         * This reads context and update_immediately when the rate arrives, not when build was
         * called.
         */
        private fun getUSDRateAndLogEvent(cartObject: CartObject, usdRate: Float) {
            // Mutates the CartObject that build created, after build has already returned.
            cartObject.usd_rate = usdRate
            SolsanexLog().track(
                context!!,
                ECommerceConstants.contentBlockName,
                EComEventType.cart.name,
                cartObject,
                update_immediately
            )
        }
    }
}
