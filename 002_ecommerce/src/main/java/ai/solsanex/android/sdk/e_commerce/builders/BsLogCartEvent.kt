package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.e_commerce.currency_exchange.CurrencyAPIHandler
import ai.solsanex.android.sdk.e_commerce.currency_exchange.EComLog
import ai.solsanex.android.sdk.e_commerce.event_models.CartObject
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_types.CartAction
import ai.solsanex.android.sdk.e_commerce.event_types.CurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemStockStatus

import android.content.Context

import com.google.gson.Gson

import kotlin.math.roundToInt

/**
 * Builds one cart event around a single item and sends it through the e-commerce tracking path
 * when build() is called.
 */
class BsLogCartEvent {
    data class Builder(
        private var context: Context? = null,
        private var cart_id: String? = null,
        private var cart_action: String? = null,
        private var item: ItemModel? = null,
        private var cart_price: Float? = null,
        private var currency: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately,
    ) {

        fun init(context: Context) = apply { this.context = context }

        fun setCartId(cart_id: String?) = apply { this.cart_id = cart_id }

        fun setCartAction(cart_action: CartAction) = apply { this.cart_action = cart_action.name }

        /**
         * The name must match a CartAction constant exactly, case included; otherwise this throws
         * IllegalArgumentException.
         */
        fun setCartAction(cart_action: String) = apply {
            if (CartAction.values().firstOrNull { it.name == cart_action } != null) {
                this.cart_action = cart_action
            } else
                throw IllegalArgumentException("Invalid Cart Action provided")
        }

        //Item
        fun setItemId(item_id: String) = apply { this.item?.id = item_id }

        fun setItemQuantity(item_quantity: Int) = apply { this.item?.quantity = item_quantity }

        fun setItemPrice(item_price: Float) = apply { this.item?.price = item_price }
        fun setItemPrice(item_price: Int) = apply { this.item?.price = item_price.toFloat() }
        fun setItemPrice(item_price: Double) = apply { this.item?.price = item_price.toFloat() }

        fun setItemCurrency(currency_code: CurrencyCode) = apply { this.item?.currency = currency_code.name }

        fun setItemCurrency(currency_code: String) = apply {
            if (CurrencyCode.values().firstOrNull { it.name == currency_code } != null) {
                this.item?.currency = currency_code
            } else
                throw IllegalArgumentException("Invalid Currency Code provided")
        }

        fun setItemStockStatus(stock_status: ItemStockStatus) = apply { this.item?.stockStatus = stock_status.name }

        fun setItemStockStatus(stock_status: String) = apply {
            if (ItemStockStatus.values().firstOrNull { it.name == stock_status } != null) {
                this.item?.stockStatus = stock_status
            } else
                throw IllegalArgumentException("Invalid Stock Status provided")
        }

        fun setItemPromoId(promo_id: String) = apply { this.item?.promoId = promo_id }

        fun setItem(item: ItemModel) = apply {
            this.item = item
        }

        /**
         * Gson may leave ItemModel fields null when the JSON omits them; build() rejects a missing
         * id, price, quantity, currency or stock status.
         */
        fun setItem(itemJsonString: String) = apply {
            val item: ItemModel = Gson().fromJson(itemJsonString, ItemModel::class.java)
            this.item = item
        }

        /**
         * Whole numbers need no rounding, so the value is only converted to Float.
         */
        fun setCartPrice(cart_price: Int) = apply {
            this.cart_price = cart_price * 1.0f
        }

        /**
         * Rounds to two decimals, e.g. 19.999 becomes 1999.9, then 2000, then 20.0.
         */
        fun setCartPrice(cart_price: Float) = apply {
            this.cart_price = ((cart_price*100.0).roundToInt() / 100.0).toFloat()
        }

        fun setCartPrice(cart_price: Double) = apply {
            this.cart_price = ((cart_price*100.0).roundToInt() / 100.0).toFloat()
        }

        fun setCurrency(currency_code: CurrencyCode) = apply { this.currency = currency_code.name }

        fun setCurrency(currency_code: String) = apply {
            if (CurrencyCode.values().firstOrNull { it.name == currency_code } != null) {
                this.currency = currency_code
            } else
                throw IllegalArgumentException("Invalid Currency Code provided")
        }

        fun setMeta(meta: Any?) = apply {
            this.meta = meta
        }

        fun updateImmediately(update_immediately: Boolean) = apply { this.update_immediately = update_immediately }

        /**
         * apply returns this Builder, not the CartObject. The checks run in a fixed order, and the
         * first missing field ends the call.
         */
        fun build() = apply {
            if (context == null) {
                throw NullPointerException("init is required to provide context.")
            }

            if (item?.id == null) {
                throw NullPointerException("Item Id is required.")
            }

            if (item?.price == null) {
                throw NullPointerException("Item Price is required.")
            }

            if (item?.quantity == null) {
                throw NullPointerException("Item Quantity is required.")
            }

            if (item?.currency == null) {
                throw NullPointerException("Item Currency is required.")
            }

            if (item?.stockStatus == null) {
                throw NullPointerException("Item Stock Status is required.")
            }

            if (this.cart_id == null) {
                throw NullPointerException("Cart Id is required to provide context.")
            }
            if (this.cart_action == null) {
                throw NullPointerException("Cart Action is required to provide context.")
            }
            if (this.cart_price == null) {
                throw NullPointerException("Cart Price is required to provide context.")
            }
            if (this.currency == null) {
                throw NullPointerException("Currency is required to provide context.")
            }
            // Cart and item must use the same currency code, so one exchange rate covers both
            // prices.
            if (this.currency != item?.currency) {
                throw NullPointerException("Currency for cart and item should be same.")
            }
            val data = CartObject(
                id = this.cart_id!!,
                action = this.cart_action!!,
                item = this.item!!,
                price = this.cart_price!!,
                currency = this.currency!!,
                usd_rate = null,
                meta = this.meta
            )


            // USD needs no conversion, so the rate is fixed at 1.00 and the event is tracked
            // directly. Other currencies go through EComLog with the currency code.
            if(this.currency == CurrencyCode.USD.name) {
                data.usd_rate = 1.00f
                SolsanexLog.track(context!!, "e-commerce", EComEventType.cart.name, data, update_immediately)
            } else{
                //Process Currency
                val currencyAPIHandler = CurrencyAPIHandler()
                //Init Currency API
                currencyAPIHandler.initInterface()

                EComLog.track(context!!, this.currency!!, EComEventType.cart.name, data, update_immediately)
            }


        }

    }
}
