package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_commerce.currency_exchange.CurrencyAPIHandler
import ai.solsanex.android.sdk.e_commerce.currency_exchange.EComLog
import ai.solsanex.android.sdk.e_commerce.event_models.CartObject
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_types.CartAction
import ai.solsanex.android.sdk.e_commerce.event_types.CurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemStockStatus
import ai.solsanex.android.sdk.e_commerce.event_types.ItemType

import android.content.Context

import com.google.gson.Gson

import kotlin.math.roundToInt

class BsLogCartEvent {

    data class Builder(
        private var context: Context? = null,
        var cart_id: String? = null,
        var cart_action: String? = null,
        var item_value: ItemModel? = null,

        // item info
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
         * This is required. build rejects a Builder without a Context before checking any other
         * field.
         */
        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        fun setCartId(cart_id: String?): Builder {
            this.cart_id = cart_id
            return this
        }

        fun setCartAction(cart_action: CartAction): Builder {
            this.cart_action = cart_action.name
            return this
        }

        fun setCartAction(cart_action: String): Builder {
            // The name must match a CartAction name exactly, including case. Any other string
            // leaves cart_action unchanged.
            if (CartAction.values().any { it.name == cart_action }) {
                this.cart_action = cart_action
            } else {
                ExceptionManager.throwEnumException(CartAction::class.java.simpleName)
            }
            return this
        }

        fun setItemId(item_id: String): Builder {
            this.item_id = item_id
            return this
        }

        fun setItemQuantity(item_quantity: Int): Builder {
            this.item_quantity = item_quantity
            return this
        }

        fun setItemPrice(item_price: Float): Builder {
            // Rounds to two decimals, for example 19.996 becomes 1999.6, then 2000, then 20.0.
            // Because roundToInt clamps to Int.MAX_VALUE, prices above 21474836.47 come out as
            // 21474836.47, and NaN throws IllegalArgumentException.
            this.item_price = ((item_price * 100.0).roundToInt() / 100.0).toFloat()
            return this
        }

        /**
         * Whole numbers need no rounding.
         */
        fun setItemPrice(item_price: Int): Builder {
            this.item_price = item_price.toFloat()
            return this
        }

        fun setItemPrice(item_price: Double): Builder {
            this.item_price = ((item_price * 100.0).roundToInt() / 100.0).toFloat()
            return this
        }

        fun setItemCurrency(currency_code: CurrencyCode): Builder {
            this.item_currency = currency_code.name
            return this
        }

        fun setItemCurrency(currency_code: String): Builder {
            // Only exact CurrencyCode names are accepted. USD is the one that skips the EComLog
            // path in build.
            if (CurrencyCode.values().any { it.name == currency_code }) {
                this.item_currency = currency_code
            } else {
                ExceptionManager.throwEnumException(CurrencyCode::class.java.simpleName)
            }
            return this
        }

        fun setItemType(item_type: ItemType): Builder {
            this.item_type = item_type.name
            return this
        }

        fun setItemType(item_type: String): Builder {
            if (ItemType.values().any { it.name == item_type }) {
                this.item_type = item_type
            } else {
                ExceptionManager.throwEnumException(ItemType::class.java.simpleName)
            }
            return this
        }

        fun setItemStockStatus(stock_status: ItemStockStatus): Builder {
            this.item_stockStatus = stock_status.name
            return this
        }

        fun setItemStockStatus(stock_status: String): Builder {
            if (ItemStockStatus.values().any { it.name == stock_status }) {
                this.item_stockStatus = stock_status
            } else {
                ExceptionManager.throwEnumException(ItemStockStatus::class.java.simpleName)
            }
            return this
        }

        fun setItemPromoId(promo_id: String): Builder {
            this.item_promoId = promo_id
            return this
        }

        fun setItem(item: ItemModel): Builder {
            this.item_value = item
            return this
        }

        fun setItem(itemJsonString: String): Builder {
            // Malformed JSON throws from Gson. Whatever this parses replaces any item fields set
            // separately.
            val item: ItemModel = Gson().fromJson(itemJsonString, ItemModel::class.java)
            this.item_value = item
            return this
        }

        fun setCartPrice(cart_price: Int): Builder {
            this.cart_price = cart_price.toFloat()
            return this
        }

        fun setCartPrice(cart_price: Float): Builder {
            // Rounds to two decimals in the same way as setItemPrice, with the same clamp at
            // 21474836.47.
            this.cart_price = ((cart_price * 100.0).roundToInt() / 100.0).toFloat()
            return this
        }

        fun setCartPrice(cart_price: Double): Builder {
            this.cart_price = ((cart_price * 100.0).roundToInt() / 100.0).toFloat()
            return this
        }

        fun setCurrency(currency_code: CurrencyCode): Builder {
            this.currency_value = currency_code.name
            return this
        }

        fun setCurrency(currency_code: String): Builder {
            if (CurrencyCode.values().any { it.name == currency_code }) {
                this.currency_value = currency_code
            } else {
                ExceptionManager.throwEnumException(CurrencyCode::class.java.simpleName)
            }
            return this
        }

        fun setMeta(meta: Any?): Builder {
            this.meta = meta
            return this
        }

        /**
         * When this is not called, the value defaults to CoreConstants.updateImmediately.
         */
        fun updateImmediately(update_immediately: Boolean): Builder {
            this.update_immediately = update_immediately
            return this
        }

        /**
         * Sends the cart event and returns this same Builder. The checks run in this order and
         * stop at the first missing field, so nothing is tracked when one of them fails.
         */
        fun build(): Builder {
            if (context == null) {
                ExceptionManager.throwInitException()
            } else if (cart_id == null) {
                ExceptionManager.throwIsRequiredException("cart_id")
            } else if (cart_action == null) {
                ExceptionManager.throwIsRequiredException(CartAction::class.java.simpleName)
            } else if (cart_price == null) {
                ExceptionManager.throwIsRequiredException("cart_price")
            } else if (currency_value == null) {
                ExceptionManager.throwIsRequiredException(CurrencyCode::class.java.simpleName)
            } else {
                // An item given through setItem takes precedence: the separate item_* fields are
                // then ignored and not validated.
                if (item_value == null) {
                    if (item_id == null) {
                        ExceptionManager.throwIsRequiredException("item_id")
                    } else if (item_price == null) {
                        ExceptionManager.throwIsRequiredException("item_price")
                    } else if (item_currency == null) {
                        ExceptionManager.throwIsRequiredException("item_currency")
                    } else if (item_quantity < 0) {
                        ExceptionManager.throwItemQuantityException()
                    } else if (item_type == null) {
                        ExceptionManager.throwIsRequiredException("item_type")
                    } else {
                        this.item_value = ItemModel(
                            item_id!!, item_quantity, item_price!!, item_currency!!, item_type!!, item_stockStatus,
                            item_promoId
                        )
                    }
                }

                // The cart currency must equal the item currency, so the cart price and the item
                // price are in the same unit.
                if (currency_value != item_value!!.currency) {
                    ExceptionManager.throwCurrencyNotSameException("cart")
                }

                // The sixth argument is left null here and is set to 1.0 below only for USD.
                val cartObject = CartObject(
                    cart_id!!,
                    cart_action!!,
                    item_value!!,
                    cart_price!!,
                    currency_value!!,
                    null,
                    meta
                )

                // A USD cart gets a rate of 1.0 and is tracked directly. Any other currency is
                // passed with its code to EComLog.track instead.
                if (currency_value == CurrencyCode.USD.name) {
                    cartObject.usd_rate = 1.0f
                    SolsanexLog.track(context!!, "e-commerce", EComEventType.cart.name, cartObject, update_immediately)
                } else {
                    CurrencyAPIHandler().initInterface()
                    EComLog.track(context!!, currency_value!!, EComEventType.cart.name, cartObject, update_immediately)
                }
            }
            return this
        }
    }

}
