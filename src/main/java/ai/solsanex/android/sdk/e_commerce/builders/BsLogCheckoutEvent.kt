/*
 * Collects checkout details through a chainable builder, validates them, and hands a
 * CheckoutObject to SolsanexLog for tracking under the e-commerce content block. Each setter
 * returns the builder itself, and init must supply a Context before build. build checks the
 * required fields in a fixed order and goes no further after the first one ExceptionManager
 * reports. Items are validated as they are added and checked for currency in build, then
 * deduplicated by id. USD checkouts are tracked at once; other currencies are tracked from the
 * callback of a USD rate lookup.
 */
package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_commerce.event_models.CheckoutObject
import ai.solsanex.android.sdk.e_commerce.event_models.InternalCurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_models.meta_models.BloodMetaModel
import ai.solsanex.android.sdk.e_commerce.event_models.meta_models.OxygenMetaModel
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemType
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants

import android.content.Context

import com.google.gson.Gson

import kotlin.math.roundToLong

class BsLogCheckoutEvent {
    /**
     * As a data class, equals, hashCode and copy cover every constructor field, including the item
     * list. order_id, cart_id, is_successful, price_value, currency_value and item_list are public
     * vars, so they can also be set without going through the setters.
     */
    data class Builder(
        private var context: Context? = null,
        var order_id: String? = null,
        var cart_id: String? = null,
        var is_successful: Boolean = true,
        var price_value: Float? = null,
        var currency_value: String? = null,
        var item_list: ArrayList<ItemModel> = arrayListOf(),
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        /**
         * context is only checked in build; without this call, build reports an init exception.
         */
        fun init(context: Context) = apply { this.context = context }

        fun setOrderId(order_id: String) = apply { this.order_id = order_id }

        fun setCartId(cart_id: String) = apply { this.cart_id = cart_id }

        fun isSuccessful(is_successful: Boolean) = apply { this.is_successful = is_successful }

        /**
         * Rounds to two decimals via a Double: 19.999 becomes about 1999.9, rounds to 2000, and is
         * stored as 20.0.
         */
        fun setPrice(price: Float) = apply {
            this.price_value = ((price * 100.0).roundToLong() / 100.0).toFloat()
        }

        /**
         * The Int is stored without rounding; null clears price_value, so build then reports
         * price_value as required.
         */
        fun setPrice(price: Int?) = apply {
            this.price_value = price?.toFloat()
        }

        /**
         * Same two-decimal rounding as the Float overload, then narrowed to Float: 9.876 becomes
         * 987.6, rounds to 988, and is stored as 9.88.
         */
        fun setPrice(price: Double) = apply {
            this.price_value = ((price * 100.0).roundToLong() / 100.0).toFloat()
        }

        /**
         * Passes the enum constant's name, so the String overload's check always matches.
         */
        fun setCurrency(currency: InternalCurrencyCode) = setCurrency(currency.name)

        fun setCurrency(currency: String) = apply {
            //To ensure only enums currency code should be used
            if (InternalCurrencyCode.values().any { it.name == currency }) {
                this.currency_value = currency
            } else {
                // If this returns instead of throwing, currency_value keeps its previous value and
                // chaining continues.
                ExceptionManager.throwEnumException("CurrencyCode")
            }
        }

        fun addItem(itemModel: ItemModel) = apply {
            // The check's return value is ignored; only a thrown exception keeps the item out of
            // item_list.
            ECommerceConstants.isItemValueObjectValid(itemModel, EComEventType.checkout)
            this.item_list.add(itemModel)
        }

        fun addItem(itemJsonString: String) = apply {
            // A fresh Gson instance maps the JSON straight onto ItemModel.
            val item = Gson().fromJson(itemJsonString, ItemModel::class.java)
            //manually casting meta property of item
            if (item.type == ItemType.blood.name)
                // Without a typed target, meta is parsed generically, so it is serialised again and
                // parsed into the model for its item type; other types keep the generic value.
                item.meta =
                    Gson().fromJson(Gson().toJson(item.meta), BloodMetaModel::class.java)
            else if (item.type == ItemType.oxygen.name)
                item.meta =
                    Gson().fromJson(Gson().toJson(item.meta), OxygenMetaModel::class.java)
            // Runs after the meta conversion, so the check sees typed meta for blood and oxygen
            // items.
            ECommerceConstants.isItemValueObjectValid(item, EComEventType.checkout)
            this.item_list.add(
                item
            )
        }

        /**
         * Every item is checked before any is added, so a throw partway through leaves item_list
         * unchanged.
         */
        fun addItemList(itemList: ArrayList<ItemModel>) = apply {
            itemList.forEach {
                ECommerceConstants.isItemValueObjectValid(it, EComEventType.checkout)
            }
            this.item_list.addAll(itemList)
        }

        fun addItemList(itemListString: String) = apply {
            // The parsed array is copied into an ArrayList so addAll can append it.
            val itemList = ArrayList(Gson().fromJson(itemListString, Array<ItemModel>::class.java).toMutableList())
            itemList.forEach {
                try {
                    //manually casting meta property of item
                    if (it.type == ItemType.blood.name)
                        it.meta =
                            Gson().fromJson(Gson().toJson(it.meta), BloodMetaModel::class.java)
                    else if (it.type == ItemType.oxygen.name)
                        it.meta =
                            Gson().fromJson(Gson().toJson(it.meta), OxygenMetaModel::class.java)
                } catch (ex: Exception) {
                    // Any failure while converting one item's meta is reported as this single
                    // message.
                    ExceptionManager.throwIllegalStateException("Please use correct meta properties with provided item type")
                }
                ECommerceConstants.isItemValueObjectValid(it, EComEventType.checkout)
            }
            // As with the list overload, nothing is added until every item has been converted and
            // checked.
            this.item_list.addAll(itemList)
        }

        /**
         * meta goes to CheckoutObject as given, with no check or conversion.
         */
        fun setMeta(meta: Any?) = apply {
            this.meta = meta
        }


        /**
         * Starts from CoreConstants.updateImmediately and is passed to both track calls.
         */
        fun updateImmediately(update_immediately: Boolean) = apply {
            this.update_immediately = update_immediately
        }

        /**
         * Returns the builder, not an event; its effect is the tracking call. The early returns
         * stop the build when ExceptionManager returns instead of throwing.
         */
        fun build() = apply {
            if (context == null) {
                ExceptionManager.throwInitException()
                return@apply
            }

            if (order_id.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException("order_id")
                return@apply
            }
            if (cart_id.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException("cart_id")
                return@apply
            }
            if (price_value == null) {
                ExceptionManager.throwIsRequiredException("price_value")
                return@apply
            }
            if (currency_value.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException(InternalCurrencyCode::class.java.simpleName)
                return@apply
            }
            // item_list is never null here, so this only tests for an empty list.
            if (item_list.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException("item_list")
            } else {
                // Every item must be priced in the same currency as the checkout total; a mismatch is
                // reported and nothing is tracked.
                item_list.forEach { item ->
                    if (currency_value != item.currency) {
                        ExceptionManager.throwCurrencyNotSameException("checkout")
                        return@apply
                    }
                }
                //remove duplicate objects from list
                val distinctItemList = item_list.distinctBy { it.id }
                // order_id and cart_id were checked non-empty above, so the non-null assertions
                // hold.
                val checkoutObject =
                    CheckoutObject(
                        order_id = order_id!!,
                        cart_id = cart_id!!,
                        is_successful = is_successful,
                        cart_price = price_value,
                        currency = currency_value,
                        itemList = distinctItemList,
                        usd_rate = null,
                        meta = meta
                    )
                // A USD total needs no conversion, so the rate is fixed at 1.0 and tracking
                // happens straight away.
                if (currency_value == InternalCurrencyCode.USD.name) {
                    checkoutObject.usd_rate = 1.0f
                    SolsanexLog().track(
                        context = context!!,
                        contentBlockName = ECommerceConstants.contentBlockName,
                        eventType = EComEventType.checkout.name,
                        logObject = checkoutObject,
                        updateImmediately = update_immediately
                    )
                } else {
                    // Non-USD totals need a conversion rate first, so this build's checkoutObject
                    // is tracked from the callback, once that rate arrives.
                    SolsanexLog().getUSDRate(context!!, currency_value!!) { getUSDRateAndLogEvent(checkoutObject, it) }
                }
            }
        }

        /**
         * Callback for the non-USD path, with the checkoutObject that its build() made.
         */
        private fun getUSDRateAndLogEvent(checkoutObject: CheckoutObject, usdRate: Float) {
            // Sets the rate on the object build created, then tracks it. context and
            // update_immediately are read when the callback runs, so changes made to the builder
            // after build are used.
            checkoutObject.usd_rate = usdRate
            SolsanexLog().track(
                context = context!!,
                contentBlockName = ECommerceConstants.contentBlockName,
                eventType = EComEventType.checkout.name,
                logObject = checkoutObject,
                updateImmediately = update_immediately
            )
        }
    }
}
