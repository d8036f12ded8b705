package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_commerce.currency_exchange.CurrencyAPIHandler
import ai.solsanex.android.sdk.e_commerce.currency_exchange.EComLog
import ai.solsanex.android.sdk.e_commerce.event_models.CheckoutObject
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_types.CurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType

import android.content.Context

import com.google.gson.Gson

import kotlin.math.roundToInt

/**
 *  A class used to log a checkout event.
 */
class BsLogCheckoutEvent {
    /**
     * A builder class used to create an object for log checkout api
     */
    data class Builder(
        private var context: Context? = null, var order_id: String? = null,
        var is_successful: Boolean = true, var price_value: Float? = null,
        var currency_value: String? = null,
        var item_list: ArrayList<ItemModel> = ArrayList(),
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately,
    ) {

        /**
         *Set the context of the application
         */
        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        /**
         *Set the order id of the checkout
         */
        fun setOrderId(order_id: String): Builder {
            this.order_id = order_id
            return this
        }

        /**
         *Set the status of the checkout. This is a boolean value.
         *If the checkout is successful, the value is true, otherwise false
         */
        fun isSuccessful(is_successful: Boolean): Builder {
            this.is_successful = is_successful
            return this
        }

        /**
         *Set the price of the checkout, rounded to two decimal places
         */
        fun setPrice(price: Float): Builder {
            // Rounds to cents: 19.999 becomes 1999.9, then 2000, then 20.0. roundToInt clamps at
            // Int.MAX_VALUE, so prices above about 21,474,836.47 are capped, and NaN throws.
            price_value = ((price * 100.0).roundToInt() / 100.0).toFloat()
            return this
        }

        /**
         * Whole numbers need no rounding. Passing null clears the price, so build reports
         * price_value as missing.
         */
        fun setPrice(price: Int?): Builder {
            price_value = price?.toFloat()
            return this
        }

        /**
         *Set the price of the checkout, rounded to two decimal places
         */
        fun setPrice(price: Double): Builder {
            // Same rounding and clamping as the Float overload.
            price_value = ((price * 100).roundToInt() / 100.0).toFloat()
            return this
        }

        /**
         *Set the currency of the checkout. this takes a currency code enum
         */
        fun setCurrency(currency: CurrencyCode): Builder {
            currency_value = currency.name
            return this
        }

        /**
         *Set the currency of the checkout by name; it must match a currency code enum
         */
        fun setCurrency(currency: String): Builder {
            // The name must match a CurrencyCode constant exactly, including case. On a mismatch
            // the earlier currency value is kept.
            if (CurrencyCode.values().any { it.name == currency }) {
                currency_value = currency
            } else {
                ExceptionManager.throwEnumException(CurrencyCode::class.java.simpleName)
            }
            return this
        }

        /**
         *Add an item (ItemModel) to the item list of the checkout
         */
        fun addItem(itemModel: ItemModel): Builder {
            item_list.add(itemModel)
            return this
        }

        /**
         *Pass a string representation of the item model and add it to the item list of the checkout
         */
        fun addItem(itemJsonString: String): Builder {
            val item = Gson().fromJson(itemJsonString, ItemModel::class.java)
            item_list.add(item)
            return this
        }

        /**
         *Add an array of items to the item list of the checkout
         */
        fun addItemList(itemList: ArrayList<ItemModel>): Builder {
            item_list.addAll(itemList)
            return this
        }

        /**
         *Pass a string representation of a list of items and add them to the item list of the checkout
         */
        fun addItemList(itemListString: String): Builder {
            // Expects a JSON array of items, which is appended after any items already added.
            val itemList = Gson().fromJson(itemListString, Array<ItemModel>::class.java).toMutableList()
            item_list.addAll(ArrayList(itemList))
            return this
        }

        /**
         *Set the meta data of the checkout
         */
        fun setMeta(meta: Any?): Builder {
            this.meta = meta
            return this
        }

        /**
         *Set whether the event should be sent immediately
         */
        fun updateImmediately(update_immediately: Boolean): Builder {
            this.update_immediately = update_immediately
            return this
        }

        /**
         *The final function to call. This validates the data and logs the checkout event
         */
        fun build(): Builder {
            // The checks run in this order and only the first failing one is reported. The event
            // is logged only when all of them pass.
            when {
                (context == null) -> {
                    ExceptionManager.throwInitException()
                }

                (order_id == null) -> {
                    ExceptionManager.throwIsRequiredException("order_id")
                }

                (price_value == null) -> {
                    ExceptionManager.throwIsRequiredException("price_value")
                }

                (currency_value == null) -> {
                    ExceptionManager.throwIsRequiredException(CurrencyCode::class.java.simpleName)
                }

                // An empty list is rejected here, so the currency loop below always sees at least
                // one item.
                item_list.isEmpty() -> {
                    ExceptionManager.throwIsRequiredException("item_list")
                }

                else -> {
                    // Every item must carry the checkout's currency as the exact same string, such
                    // as "EUR". Items without a currency fail this check.
                    for (item in item_list) {
                        if (currency_value != item.currency) {
                            ExceptionManager.throwCurrencyNotSameException("checkout")
                        }
                    }
                    val checkoutObject = CheckoutObject(
                        this.order_id!!, is_successful,
                        this.price_value, this.currency_value,
                        item_list, null, meta
                    )
                    // USD needs no conversion, so its rate is fixed at 1.0 and the event is
                    // tracked directly. Any other currency is handed to EComLog along with its
                    // code.
                    if (currency_value == CurrencyCode.USD.name) {
                        checkoutObject.setUsd_rate(1.0f)
                        SolsanexLog.track(
                            context!!, "e-commerce",
                            EComEventType.checkout.name, checkoutObject, update_immediately
                        )
                    } else {
                        // The currency API interface is initialised before EComLog.track, which
                        // gets the checkout object without a rate.
                        CurrencyAPIHandler().initInterface()
                        EComLog.track(
                            context!!, currency_value!!, EComEventType.checkout.name,
                            checkoutObject, update_immediately
                        )
                    }
                }
            }
            return this
        }
    }
}
