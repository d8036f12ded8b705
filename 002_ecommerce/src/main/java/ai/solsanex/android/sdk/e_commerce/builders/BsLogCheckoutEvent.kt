package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.e_commerce.currency_exchange.CurrencyAPIHandler
import ai.solsanex.android.sdk.e_commerce.currency_exchange.EComLog
import ai.solsanex.android.sdk.e_commerce.event_models.CheckoutObject
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_types.CurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType

import android.content.Context

import com.google.gson.Gson

import kotlin.math.roundToInt

class BsLogCheckoutEvent {

    data class Builder(
        private var context: Context? = null,
        private var order_id: String? = null,
        private var is_successful: Boolean? = null,
        private var price: Float? = null,
        private var currency: String? = null,
        private var item_list: ArrayList<ItemModel> = arrayListOf(),
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        fun setOrderId(order_id: String): Builder {
            this.order_id = order_id
            return this
        }

        fun isSuccessful(is_successful: Boolean): Builder {
            this.is_successful = is_successful
            return this
        }

        fun setPrice(price: Float): Builder {
            // Rounds to two decimals, e.g. 19.999 becomes 1999.9, which rounds to 2000 and gives
            // 20.0.
            this.price = ((price * 100.0).roundToInt() / 100.0).toFloat()
            return this
        }

        fun setPrice(price: Int?): Builder {
            // No rounding on this path. A null Int clears any earlier price, so build() then
            // throws.
            this.price = price?.toFloat()
            return this
        }

        fun setPrice(price: Double): Builder {
            this.price = ((price * 100).roundToInt() / 100.0).toFloat()
            return this
        }

        fun setCurrency(currency: String): Builder {
            // The match against CurrencyCode names is exact and case-sensitive, so "usd" is
            // rejected.
            if (CurrencyCode.values()
                    .any { it.name == currency }
            ) this.currency = currency
            else throw IllegalArgumentException("Invalid Currency Code provided")
            return this
        }

        fun setCurrency(currency: CurrencyCode): Builder {
            this.currency = currency.name
            return this
        }

        fun addItem(itemModel: ItemModel): Builder {
            this.item_list.add(itemModel)
            return this
        }

        /**
         * Malformed JSON makes Gson throw, and the item is not added.
         */
        fun addItem(itemJsonString: String): Builder {
            val itemModel: ItemModel = Gson().fromJson(itemJsonString, ItemModel::class.java)
            this.item_list.add(itemModel)
            return this
        }

        /**
         * Appends to the existing items rather than replacing them.
         */
        fun addItemList(itemList: ArrayList<ItemModel>): Builder {
            this.item_list.addAll(itemList)
            return this
        }

        fun addItemList(itemListString: String): Builder {
            val itemListArr: Array<ItemModel> = Gson().fromJson(itemListString, Array<ItemModel>::class.java)
            val itemList = ArrayList<ItemModel>(itemListArr.toList())
            this.item_list.addAll(itemList)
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
         * Sends the event as well as validating, and returns the same builder, so each extra call
         * tracks the checkout again. Checks run in the order listed, and only the first missing
         * field is reported.
         */
        fun build(): Builder {
            when {
                context == null -> throw NullPointerException("init is required to provide context.")
                order_id == null -> throw NullPointerException("Order Id is required.")
                is_successful == null -> throw NullPointerException("Is Successful is required.")
                price == null -> throw NullPointerException("Price is required.")
                currency == null -> throw NullPointerException("Currency is required.")
                // An empty cart is rejected even when every other field is set.
                item_list.isEmpty() -> throw NullPointerException("Cart Item List is required.")
                else -> {
                    run {
                        // Every item must carry exactly the checkout's currency string, or nothing
                        // is tracked.
                        for (item in item_list) {
                            if (currency != item.currency) {
                                throw NullPointerException("Currency for checkout and all items should be same.")
                            }
                        }
                    }
                    val checkoutObject = CheckoutObject(
                        order_id!!,
                        is_successful!!,
                        price,
                        currency,
                        item_list,
                        null,
                        meta
                    )

                    // USD gets a rate of 1 and is tracked directly. Other currencies keep usd_rate
                    // null here and go through EComLog with their code.
                    if (currency == CurrencyCode.USD.name) {
                        checkoutObject.usd_rate = 1f
                        SolsanexLog.track(
                            context!!,
                            "e-commerce",
                            EComEventType.checkout.name,
                            checkoutObject,
                            update_immediately
                        )
                    } else {
                        // Runs before EComLog.track, and only on the non-USD path.
                        CurrencyAPIHandler().initInterface()
                        EComLog.track(
                            context!!,
                            currency!!,
                            EComEventType.checkout.name,
                            checkoutObject,
                            update_immediately
                        )
                    }
                }
            }

            return this
        }
    }
}
