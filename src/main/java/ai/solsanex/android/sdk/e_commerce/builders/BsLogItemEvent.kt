/*
 * Collects an item event through chained setters and sends it to SolsanexLog when build() is
 * called. The event holds an action name, an ItemModel, an optional search id, meta and catalog
 * properties. Setters that take a String check it against the names of the matching enum and pass
 * a mismatch to ExceptionManager, while the item setters write into the single ItemModel the
 * builder holds. build() needs a Context from init() and an action; for a view action with catalog
 * properties it first posts a catalog update, then tracks the event with a USD rate.
 * setCatalogProperties reads the item type, so the type must be set before it.
 */
package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_commerce.catalog_models.BloodCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.DrugCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.MedicalEquipmentCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.OxygenCatalogModel
import ai.solsanex.android.sdk.e_commerce.event_models.InternalCurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_models.ViewItemObject
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemAction
import ai.solsanex.android.sdk.e_commerce.event_types.ItemViewAction
import ai.solsanex.android.sdk.e_commerce.event_types.ItemStockStatus
import ai.solsanex.android.sdk.e_commerce.event_types.ItemType
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants

import android.content.Context

import com.google.gson.Gson

import kotlin.math.roundToLong

/**
 * Holds no state of its own; all the work is done by the nested Builder.
 */
class BsLogItemEvent {
    /**
     * Every field has a default so Builder() can be chained at once. item_value starts as a
     * placeholder ItemModel that the per-field setters change in place. update_immediately starts
     * from CoreConstants.updateImmediately and is handed to every track call.
     */
    data class Builder(
        private var context: Context? = null,
        var item_action_value: String? = null,
        var item_value: ItemModel = ItemModel("", 1, -1.0f, "", "", "", "", null),
        var search_id: String? = null,
        var catalog_model: Any? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {
        /**
         * Must run before build(), since this is the only place context becomes non-null and
         * build() stops at ExceptionManager.throwInitException without it.
         */
        fun init(context: Context):Builder {
            this.context = context
            return this
        }

        /// item_action
        fun setItemViewAction(item_viewAction: ItemViewAction) = setItemAction(item_viewAction.name)

        /**
         * Both setItemViewAction overloads go through the String check against ItemAction names,
         * so a view action whose name is not also an ItemAction name is refused.
         */
        fun setItemViewAction(item_viewAction: String) = setItemAction(item_viewAction)

        fun setItemAction(item_actionValue: ItemAction): Builder {
            this.item_action_value = item_actionValue.name
            return this
        }
        /**
         * Needs an exact, case-sensitive name match; on a mismatch item_action_value keeps its
         * previous value.
         */
        fun setItemAction(item_actionValue: String): Builder {
            if (ItemAction.values().any { it.name == item_actionValue }) {
                this.item_action_value = item_actionValue
            } else {
                ExceptionManager.throwEnumException(ItemAction::class.java.simpleName)
            }
            return this
        }

        /// item_id
        fun setItemId(item_id: String): Builder {
            this.item_value.id = item_id
            return this
        }

        /// item_quantity
        fun setItemQuantity(item_quantity: Int): Builder {
            // No range check is done here; quantity, like the other item fields, is only passed to
            // ECommerceConstants.isItemValueObjectValid during build().
            this.item_value.quantity = item_quantity
            return this
        }

        /// item_price
        fun setItemPrice(item_price: Float): Builder {
            // The Float is widened to Double before scaling, so this rounds to two decimals in
            // double precision: 19.999f gives 1999.9, then 2000, then 20.0f. roundToLong throws on
            // NaN.
            this.item_value.price = ((item_price * 100.0).roundToLong() / 100.0).toFloat()
            return this
        }
        fun setItemPrice(item_price: Int): Builder {
            // Int to Float is exact only up to 16777216; above that the stored price is the
            // nearest representable Float.
            this.item_value.price = item_price.toFloat()
            return this
        }
        fun setItemPrice(item_price: Double): Builder {
            // Rounds to two decimals, e.g. 19.999 gives 2000 / 100.0 = 20.0f. roundToLong throws on
            // NaN.
            this.item_value.price = ((item_price * 100).roundToLong() / 100.0).toFloat()
            return this
        }

        /// item_currency
        fun setItemCurrency(currency_code: InternalCurrencyCode) = setItemCurrency(currency_code.name)

        fun setItemCurrency(currency_code: String): Builder {
            // Only exact enum names pass, so a lowercase "usd" does not match
            // InternalCurrencyCode.USD; build() compares this same string with USD to choose its
            // tracking path.
            if (InternalCurrencyCode.values().any { it.name == currency_code }) {
                this.item_value.currency = currency_code
            } else {
                ExceptionManager.throwEnumException("CurrencyCode")
            }
            return this
        }

        /// item_type
        fun setItemType(item_type: ItemType): Builder {
            this.item_value.type = item_type.name
            return this
        }
        fun setItemType(item_type: String): Builder {
            // setCatalogProperties picks its model class from this value, so the type has to be
            // set before catalog properties are given as a String.
            if (ItemType.values().any { it.name == item_type }) {
                this.item_value.type = item_type
            } else {
                ExceptionManager.throwEnumException(ItemType::class.java.simpleName)
            }
            return this
        }

        /// item_stock_status
        fun setItemStockStatus(stock_status: ItemStockStatus): Builder {
            this.item_value.stockStatus = stock_status.name
            return this
        }
        fun setItemStockStatus(stock_status: String): Builder {
            if (ItemStockStatus.values().any { it.name == stock_status }) {
                this.item_value.stockStatus = stock_status
            } else {
                ExceptionManager.throwEnumException(ItemStockStatus::class.java.simpleName)
            }
            return this
        }

        /// item_promo_id
        fun setItemPromoId(promo_id: String): Builder {
            this.item_value.promoId = promo_id
            return this
        }

        /// item
        fun setItem(item: ItemModel): Builder {
            // Replaces the whole item, discarding earlier per-field changes including the type, so
            // per-field setters meant to refine it must come after this call.
            this.item_value = item
            return this
        }
        fun setItem(itemJsonString: String): Builder {
            // Same replacement as the ItemModel overload, with the object parsed from JSON by
            // Gson.
            this.item_value = Gson().fromJson(itemJsonString, ItemModel::class.java)
            return this
        }

        /// search_id
        fun setSearchId(search_id: String?): Builder {
            this.search_id = search_id
            return this
        }

        /// meta
        fun setMeta(meta: Any?): Builder {
            this.meta = meta
            return this
        }

        /// updateImmediately
        fun updateImmediately(update_immediately: Boolean): Builder {
            this.update_immediately = update_immediately
            return this
        }

        /// set catalog properties
        fun setCatalogProperties(catalogProperties: Any?): Builder {
            // Null and the empty string leave catalog_model unchanged. A String is parsed as JSON
            // into the model class for the current item type, e.g. type drug gives
            // DrugCatalogModel. Any other object is stored as given and its class is checked only
            // in build(). Any exception thrown inside the try, such as a Gson parse error, is
            // reported through throwIllegalStateException with the same message.
            try {
                if (catalogProperties != null && catalogProperties != "") {
                    when (catalogProperties) {
                        is String -> {
                            when (this.item_value.type) {
                                ItemType.drug.name -> {
                                    catalog_model = Gson().fromJson(catalogProperties, DrugCatalogModel::class.java)
                                }
                                ItemType.blood.name -> {
                                    catalog_model = Gson().fromJson(catalogProperties, BloodCatalogModel::class.java)
                                }
                                ItemType.oxygen.name -> {
                                    catalog_model = Gson().fromJson(catalogProperties, OxygenCatalogModel::class.java)
                                }
                                ItemType.medical_equipment.name -> {
                                    catalog_model = Gson().fromJson(catalogProperties, MedicalEquipmentCatalogModel::class.java)
                                }
                                else -> {
                                    // Reached for any item type other than the four with a catalog
                                    // model class.
                                    ExceptionManager.throwIllegalStateException("Please use correct catalog properties with provided item type")
                                }
                            }
                        }
                        else -> {
                            catalog_model = catalogProperties
                        }
                    }
                }
            } catch (ex: Exception) {
                ExceptionManager.throwIllegalStateException("Please use correct catalog properties with provided item type")
            }

            return this
        }

        /**
         * Returns the same builder, so calling build() again sends the event again. The steps run
         * in a fixed order: context check, action check, item validation, catalog update, then
         * tracking.
         */
        fun build(): Builder {
            if (context == null) {
                ExceptionManager.throwInitException()
            } else {
                if (this.item_action_value.isNullOrEmpty()) {
                    ExceptionManager.throwIsRequiredException(ItemAction::class.java.simpleName)
                } else {
                    ECommerceConstants.isItemValueObjectValid(this.item_value, EComEventType.item)
                    val itemObject = ViewItemObject(
                        item_action_value!!,
                        item_value,
                        search_id,
                        null,
                        meta
                    )
                    // call catalog api in case of view-item event
                    if (this.item_action_value == ItemAction.view.name && catalog_model != null) {
                        // The catalog update is sent before the currency branch below and does not
                        // depend on which branch is taken.
                        callCatalogAPI()
                    }
                    // USD needs no lookup, so the rate is 1 and tracking is called directly; any
                    // other currency is tracked only when getUSDRate invokes its callback.
                    if (item_value.currency == InternalCurrencyCode.USD.name) {
                        itemObject.usd_rate = 1f
                        SolsanexLog().track(
                            this.context!!,
                            ECommerceConstants.contentBlockName,
                            EComEventType.item.name,
                            itemObject,
                            this.update_immediately
                        )
                    } else {
                        // The lambda forwards the received rate together with the itemObject built
                        // above to getUSDRateAndLogEvent.
                        SolsanexLog().getUSDRate(this.context!!, item_value.currency) { getUSDRateAndLogEvent(itemObject, it) }
                    }
                }
            }
            return this
        }

        /**
         * Tracks the itemObject that build() made, once its rate is known.
         */
        internal fun getUSDRateAndLogEvent(itemObject: ViewItemObject, usdRate: Float) {
            // context is non-null here because build() checked it before requesting the rate, and
            // only init() assigns it.
            itemObject.usd_rate = usdRate
            SolsanexLog().track(
                this.context!!,
                ECommerceConstants.contentBlockName,
                EComEventType.item.name,
                itemObject,
                this.update_immediately
            )
        }

        /**
         * Both the type name and the model's class must agree, e.g. type blood with a
         * DrugCatalogModel falls to the else branch. This is the only check for a non-String
         * object given to setCatalogProperties.
         */
        private fun callCatalogAPI() {
            if (item_value.type == ItemType.drug.name && catalog_model is DrugCatalogModel) {
                verifyCatalogForDrugAndCallApi()
            } else if (item_value.type == ItemType.blood.name && catalog_model is BloodCatalogModel) {
                verifyCatalogForBloodAndCallApi()
            } else if (item_value.type == ItemType.oxygen.name && catalog_model is OxygenCatalogModel) {
                verifyCatalogForOxygenAndCallApi()
            } else if (item_value.type == ItemType.medical_equipment.name && catalog_model is MedicalEquipmentCatalogModel) {
                verifyCatalogForMedicalEquipmentAndCallApi()
            } else {
                ExceptionManager.throwIllegalStateException("Please use correct catalog properties with provided item type")
            }
        }

        /**
         * The cast relies on the is-check in callCatalogAPI. The item id and model go through
         * ECommerceConstants.verifyCatalogForDrug, and its result is sent under
         * CatalogSubject.drug.
         */
        private fun verifyCatalogForDrugAndCallApi() {
            SolsanexLog().updateCatalogItem(
                CatalogSubject.drug,
                ECommerceConstants.verifyCatalogForDrug(item_value.id, catalog_model as DrugCatalogModel)
            )
        }

        /**
         * Same pattern for blood, with the cast guarded by callCatalogAPI and the result sent
         * under CatalogSubject.blood.
         */
        private fun verifyCatalogForBloodAndCallApi() {
            SolsanexLog().updateCatalogItem(
                CatalogSubject.blood,
                ECommerceConstants.verifyCatalogForBlood(item_value.id, catalog_model as BloodCatalogModel)
            )
        }

        /**
         * Same pattern for oxygen, with the cast guarded by callCatalogAPI and the result sent
         * under CatalogSubject.oxygen.
         */
        private fun verifyCatalogForOxygenAndCallApi() {
            SolsanexLog().updateCatalogItem(
                CatalogSubject.oxygen,
                ECommerceConstants.verifyCatalogForOxygen(item_value.id, catalog_model as OxygenCatalogModel)
            )
        }

        /**
         * Same pattern for medical equipment, with the cast guarded by callCatalogAPI and the
         * result sent under CatalogSubject.medical_equipment.
         */
        private fun verifyCatalogForMedicalEquipmentAndCallApi() {
            SolsanexLog().updateCatalogItem(
                CatalogSubject.medical_equipment,
                ECommerceConstants.verifyCatalogForMedicalEquipment(item_value.id, catalog_model as MedicalEquipmentCatalogModel)
            )
        }
    }
}
