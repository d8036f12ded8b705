package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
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

@Suppress("unused")
class BsLogItemEvent {
    data class Builder(
        private var context: Context? = null,
        var item_action: String? = null,
        var item_value: ItemModel? = null,
        private var item_id: String? = null,
        private var item_quantity: Int = 1,
        private var item_price: Float? = null,
        private var item_currency: String? = null,
        private var item_type: String? = null,
        private var item_stockStatus: String? = null,
        private var item_promoId: String? = null,

        var search_id: String? = null,
        var drug_model: DrugModel? = null,

        private var meta : Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately,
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
            // Only an exact, case-sensitive enum name is accepted; otherwise the previous value is
            // kept.
            if (ItemViewAction.values().any { it.name == item_viewAction }){
                this.item_action = item_viewAction
            }else{
                ExceptionManager.throwEnumException(ItemViewAction::class.java.simpleName)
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
            // Rounds to two decimals, e.g. 19.999 becomes 1999.9, then 2000, then 20.0. roundToInt
            // clamps at Int.MAX_VALUE, so prices above about 21474836.47 are capped, and NaN
            // throws.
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
            if (CurrencyCode.values().any { it.name == currency_code }) {
                this.item_currency = currency_code
            }else{
                ExceptionManager.throwEnumException(CurrencyCode::class.java.simpleName)
            }
            return this
        }

        fun setItemType(item_type: ItemType): Builder {
            this.item_type = item_type.name
            return this
        }

        fun setItemType(item_type: String): Builder {
            if (ItemType.values().any { it.name == item_type }){
                this.item_type = item_type
            }else{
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
            }else{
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
            // Gson returns null for empty input, and build then falls back to the separate item
            // fields.
            val item = Gson().fromJson(itemJsonString, ItemModel::class.java)
            this.item_value = item
            return this
        }

        fun setSearchId(search_id: String?): Builder {
            this.search_id = search_id
            return this
        }

        fun setMeta(meta: Any?): Builder{
            this.meta = meta
            return this
        }

        fun updateImmediately(update_immediately: Boolean): Builder {
            this.update_immediately = update_immediately
            return this
        }

        fun setDrugProperties(drugProperties: DrugModel): Builder{
            this.drug_model = drugProperties
            return this
        }

        /**
         * A null argument leaves any earlier drug model unchanged.
         */
        fun setDrugProperties(drugProperties: String?): Builder{
            if(drugProperties != null) {
                val drugProperties = Gson().fromJson(drugProperties, DrugModel::class.java)
                this.drug_model = drugProperties
            }
            return this
        }

        fun build(): Builder {
            // Each check returns early after its exception call, so if that call returns instead
            // of throwing, nothing is tracked.
            if (context == null) return this.also { ExceptionManager.throwInitException() }
            if (item_action == null) return this.also { ExceptionManager.throwIsRequiredException(ItemViewAction::class.java.simpleName) }

            if(item_value == null) { //if item_value is not set
                if (item_id == null) return this.also { ExceptionManager.throwIsRequiredException("item_id") }
                if (item_price == null) return this.also { ExceptionManager.throwIsRequiredException("item_price") }
                if (item_currency == null) return this.also { ExceptionManager.throwIsRequiredException("item_currency") }
                // Quantity defaults to 1; zero is accepted and only a negative quantity is
                // rejected.
                if (item_quantity < 0) return this.also { ExceptionManager.throwItemQuantityException() }
                if (item_type == null) return this.also{ ExceptionManager.throwIsRequiredException("item_type") }

                // The separate item fields are used only when no whole item was set; an item from
                // setItem always wins. This build also stores the item, so later field setters on
                // the same builder have no effect.
                item_value = ItemModel(item_id!!,
                    item_quantity,
                    item_price!!,
                    item_currency!!,
                    item_type!!,
                    item_stockStatus,
                    item_promoId)
            }
            // usd_rate is set later on this same object, so it must be built before the currency
            // branch.
            val itemObject = ViewItemObject(item_action!!, item_value!!, search_id, null, meta)

            // The catalog row goes out only for view actions that carry drug properties, and it is
            // sent before the event itself.
            if (item_action == ItemViewAction.view.name && drug_model != null) {
                callCatalogAPI()
            }
            //check if currency == USD
            if (this.item_value!!.currency == CurrencyCode.USD.name){
                // A USD price needs no exchange, so the rate is 1 and the event is tracked
                // directly.
                itemObject.usd_rate = 1f //sets usd_rate
                SolsanexLog.track(this.context!!, module_name = "e-commerce", event_name = EComEventType.item.name, params = itemObject, updateImmediately = update_immediately)
            }else {
                CurrencyAPIHandler().initInterface() // initiate currency exchange interface
                // Other currencies are tracked through EComLog with the item's currency code.
                EComLog.track(this.context!!, this.item_value!!.currency,  event_name = EComEventType.item.name, params = itemObject, updateImmediately = update_immediately)
            }
            return this
        }
        /**
         * If a required drug field is missing, no catalog row is sent, but build still tracks the
         * item event.
         */
        private fun callCatalogAPI(){
            //check required items are present
            if(drug_model!!.supplier_id.isNullOrEmpty()) { ExceptionManager.throwIsRequiredException("supplier_id"); return }
            if(drug_model!!.supplier_name.isNullOrEmpty()) { ExceptionManager.throwIsRequiredException("supplier_name"); return }
            if(drug_model!!.active_ingredients.isNullOrEmpty()) { ExceptionManager.throwIsRequiredException("active_ingredients"); return }
            if(drug_model!!.market_id.isNullOrEmpty()) { ExceptionManager.throwIsRequiredException("market_id"); return }

            // Ingredients become a single cell, e.g. ["a", "b"] gives "a|·|b".
            val activeIngredients = drug_model!!.active_ingredients!!.joinToString("|·|")
            // The column order is fixed: id, name, market, description, supplier id and name,
            // producer, packaging, ingredients, form, strength, ATC group, OTC or ethical.
            val row = arrayListOf(
                item_value!!.id, //id
                checkIfNull(drug_model!!.name),
                checkIfNull(drug_model!!.market_id),
                checkIfNull(drug_model!!.description),
                checkIfNull(drug_model!!.supplier_id),
                checkIfNull(drug_model!!.supplier_name),
                checkIfNull(drug_model!!.producer),
                checkIfNull(drug_model!!.packaging),
                checkIfNull(activeIngredients),
                checkIfNull(drug_model!!.drug_form),
                checkIfNull(drug_model!!.drug_strength),
                checkIfNull(drug_model!!.ATC_anatomical_group),
                checkIfNull(drug_model!!.OTC_or_ethical)
            )
            SolsanexLog.updateDrugCatalog(this.context!!, row)
        }
        /**
         * Null and empty both become "", so every cell in the row is a string.
         */
        private fun checkIfNull(inputValue: String?): String{
            return if (inputValue.isNullOrEmpty()) ""
            else inputValue
        }
    }
}
