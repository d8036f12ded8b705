package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.e_commerce.catalog_models.DrugModel
import ai.solsanex.android.sdk.e_commerce.currency_exchange.CurrencyAPIHandler
import ai.solsanex.android.sdk.e_commerce.currency_exchange.EComLog
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_models.ViewItemObject
import ai.solsanex.android.sdk.e_commerce.event_types.CurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemStockStatus
import ai.solsanex.android.sdk.e_commerce.event_types.ItemType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemViewAction

import android.content.Context

import com.google.gson.Gson

import kotlin.math.roundToInt

/**
 *`BsLogItemEvent` is used to log Item Events.
 */
class BsLogItemEvent {

    /**
     * Collects item event fields. build() validates them and sends the event, and can be called
     * again on the same instance.
     */
    data class Builder(
        private var context: Context? = null,
        private var item_action: String? = null,
        private var item: ItemModel? = null,
        private var search_id: String? = null,
        private var drug_model: DrugModel? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        fun setItemViewAction(item_viewAction: ItemViewAction): Builder {
            this.item_action = item_viewAction.name
            return this
        }

        fun setItemViewAction(item_viewAction: String): Builder {
            // The name must match an enum constant exactly, including case. Otherwise nothing is
            // stored and an exception is thrown.
            if (ItemViewAction.values().any { it.name == item_viewAction }) {
                this.item_action = item_viewAction
            } else {
                throw java.lang.IllegalArgumentException("Invalid Item View Action provided")
            }
            return this
        }

        /**
         * Like the other item setters, this does nothing unless setItem has set an item first.
         * Setting the id also resets quantity to 1.
         */
        fun setItemId(item_id: String): Builder {
            this.item?.id = item_id
            this.item?.quantity = 1
            return this
        }

        fun setItemPrice(item_price: Float): Builder {
            // Rounds to two decimals via Double: 19.999 becomes 1999.9, then 2000, then 20.0.
            this.item?.price = ((item_price * 100.0).roundToInt() / 100.0).toFloat()
            return this
        }

        fun setItemPrice(item_price: Int): Builder {
            this.item?.price = item_price.toFloat()
            return this
        }

        fun setItemPrice(item_price: Double): Builder {
            this.item?.price = ((item_price * 100.0).roundToInt() / 100.0).toFloat()
            return this
        }

        fun setItemCurrency(currency_code: CurrencyCode): Builder {
            this.item?.currency = currency_code.name
            return this
        }

        fun setItemCurrency(currency_code: String): Builder {
            if (CurrencyCode.values().any { it.name == currency_code }) {
                this.item?.currency = currency_code
            } else {
                throw java.lang.IllegalArgumentException("Invalid Currency Code provided")
            }
            return this
        }

        fun setItemType(item_type: ItemType): Builder {
            this.item?.type = item_type.name
            return this
        }

        fun setItemType(item_type: String): Builder {
            if (ItemType.values().any { it.name == item_type }) {
                this.item?.type = item_type
            } else {
                throw java.lang.IllegalArgumentException("Invalid Item Type provided")
            }
            return this
        }

        fun setItemStockStatus(stock_status: ItemStockStatus): Builder {
            this.item?.stockStatus = stock_status.name
            return this
        }

        fun setItemStockStatus(stock_status: String): Builder {
            if (ItemStockStatus.values().any { it.name == stock_status }) {
                this.item?.stockStatus = stock_status
            } else {
                throw java.lang.IllegalArgumentException("Invalid Stock Status provided")
            }
            return this
        }

        fun setItemPromoId(promo_id: String): Builder {
            this.item?.promoId = promo_id
            return this
        }

        /**
         * Quantity is always forced to 1, whatever the caller's model holds.
         */
        fun setItem(item: ItemModel): Builder {
            item.quantity = 1
            this.item = item
            return this
        }

        fun setItem(itemJsonString: String): Builder {
            // The JSON must map to ItemModel fields. Quantity is overwritten to 1 after parsing.
            val item: ItemModel = Gson().fromJson(itemJsonString, ItemModel::class.java)
            item.quantity = 1
            this.item = item
            return this
        }

        fun setSearchId(search_id: String?): Builder {
            this.search_id = search_id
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

        fun setDrugProperties(drugProperties: DrugModel): Builder {
            this.drug_model = drugProperties
            return this
        }

        fun setDrugProperties(drugProperties: String?): Builder {
            // A null string keeps any drug model set earlier rather than clearing it.
            if (drugProperties != null) {
                val drugModel: DrugModel = Gson().fromJson(drugProperties, DrugModel::class.java)
                this.drug_model = drugModel
            }
            return this
        }

        /**
         * Builds the item event and logs it
         */
        fun build(): Builder {
            // Checks run in this order, so the first missing value (context, action, id, price,
            // then currency) determines the message.
            if (this.context == null) {
                throw NullPointerException("init is required to provide context.")
            }
            if (this.item_action == null) {
                throw NullPointerException("Item Action is required.")
            }
            if (this.item?.id == null) {
                throw NullPointerException("Item Id is required.")
            }
            if (this.item?.price == null) {
                throw NullPointerException("Item Price is required.")
            }
            if (this.item?.currency == null) {
                throw NullPointerException("Item Currency is required.")
            }
            // The item action, item and price were checked above, so these non-null assertions
            // cannot fail at this point.
            val itemObject =
                ViewItemObject(this.item_action!!, this.item!!, search_id, meta = this.meta)

            // Catalog fields are checked only for view actions that carry drug properties. A
            // missing field throws here, so the item event is not tracked either.
            if (this.item_action == ItemViewAction.view.name && this.drug_model != null) {
                callCatalogAPI()
            }

            // A USD item gets a rate of 1.0 and is tracked directly. Any other currency goes
            // through the exchange path, which receives the currency code.
            if (this.item!!.currency == CurrencyCode.USD.name) {
                itemObject.usd_rate = 1.0f

                SolsanexLog.track(
                    this.context!!,
                    "e-commerce",
                    EComEventType.item.name,
                    itemObject,
                    (this.update_immediately)
                )
            } else {
                // The currency interface is initialised before EComLog.track is called, and this
                // order is kept.
                CurrencyAPIHandler().initInterface()

                EComLog.track(
                    context!!,
                    item!!.currency,
                    EComEventType.item.name,
                    itemObject,
                    (this.update_immediately)
                )
            }
            return this
        }

        /**
         * Calls the catalog API to update the catalog in the backend
         */
        private fun callCatalogAPI() {

            val supplier_id = this.drug_model?.supplier_id
            if (supplier_id == null || supplier_id.isEmpty()){
                throw IllegalArgumentException("supplier_id is required")
            }
            val supplier_name = this.drug_model?.supplier_name
            if (supplier_name == null || supplier_name.isEmpty()){
                throw IllegalArgumentException("supplier_name is required")
            }
            val active_ingredients = this.drug_model?.active_ingredients
            if (active_ingredients == null || active_ingredients.isEmpty()){
                throw IllegalArgumentException("active_ingredients is required")
            }
            val market_id = this.drug_model?.market_id
            if (market_id == null || market_id.isEmpty()){
                throw IllegalArgumentException("market_id is required")
            }

            // Example: ingredients ["a", "b"] become "a|·|b".
            val active_ingredients_list = active_ingredients.joinToString("|\u00b7|")

            // The order of these values is positional: item id first, then the drug fields in this
            // sequence. Reordering shifts every column of the catalog row.
            val drugPropertiesArray: MutableList<String?> = arrayListOf(
                this.item?.id,
                this.checkIfNull(this.drug_model?.name),
                this.checkIfNull(this.drug_model?.market_id),
                this.checkIfNull(this.drug_model?.description),
                this.checkIfNull(this.drug_model?.supplier_id),
                this.checkIfNull(this.drug_model?.supplier_name),
                this.checkIfNull(this.drug_model?.producer),
                this.checkIfNull(this.drug_model?.packaging),
                this.checkIfNull(active_ingredients_list),
                this.checkIfNull(this.drug_model?.drug_form),
                this.checkIfNull(this.drug_model?.drug_strength),
                this.checkIfNull(this.drug_model?.ATC_anatomical_group),
                this.checkIfNull(this.drug_model?.OTC_or_ethical)
            )

            SolsanexLog.updateDrugCatalog(context!!, drugPropertiesArray)
        }

        /**
         * Returns "" for both null and empty input, so catalog values are never null.
         */
        private fun checkIfNull(inputValue: String?): String? {
            if (inputValue == null || inputValue.isEmpty()) {
                return ""
            }
            return inputValue
        }
    }
}
