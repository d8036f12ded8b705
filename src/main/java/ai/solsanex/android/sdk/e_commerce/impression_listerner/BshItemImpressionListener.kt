/*
 * Turns lists of e-commerce items into impression tracking for the core impression listener,
 * either by watching an Android RecyclerView or by taking a React Native collection identified by
 * a key. Every entry point first settles one USD rate from the first item's currency, fetched
 * asynchronously through SolsanexLog for non-USD lists, and hands the list on only after that.
 * Each item becomes a RecyclerImpressionModel holding an impression ViewItemObject and a catalog
 * object chosen by item type. The JSON entry point also parses the items with Gson and converts
 * each untyped catalog into its typed model first, so the type-based casts can succeed.
 */
package ai.solsanex.android.sdk.e_commerce.impression_listerner

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.impression_listener.BshCoreImpressionListener
import ai.solsanex.android.sdk.core.impression_listener.impression_model.RecyclerImpressionModel
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.core.utils.serializeToMap
import ai.solsanex.android.sdk.e_commerce.catalog_models.BloodCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.DrugCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.MedicalEquipmentCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.OxygenCatalogModel
import ai.solsanex.android.sdk.e_commerce.event_models.InternalCurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_models.ViewItemObject
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemAction
import ai.solsanex.android.sdk.e_commerce.event_types.ItemType
import ai.solsanex.android.sdk.e_commerce.impression_listerner.event_model.ItemImpressionModel
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Each call hands its own list, search id and rate on, so a list tracked later changes none of an
 * earlier one's.
 */
object BshItemImpressionListener {

    //for android
    @JvmStatic
    fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<ItemImpressionModel>,
        searchId: String
    ) {
        // The first item's currency sets the rate for the whole list. Like onCollectionUpdatedRN,
        // an empty list reports nothing, so tracking starts once the host tracks the loaded list.
        val items = currentDataProvider()
        if (items.isEmpty()) return
        // A non-USD list needs CoreConstants.context set beforehand, because the `!!` throws on
        // null. The currency is compared as a string against the enum name, so a lower-case "usd"
        // still triggers a lookup.
        if (items[0].itemProperties.currency != InternalCurrencyCode.USD.name)
            // Tracking starts only inside the callback, once the rate is known. A USD list skips
            // the lookup and uses the rate 1.
            SolsanexLog().getUSDRate(
                CoreConstants.context!!,
                items[0].itemProperties.currency
            ) { usdRate ->
                getUSDRateAndLogEvent(recyclerView, currentDataProvider, searchId, usdRate)
            }
        else {
            // For example, a list whose items are in USD and then EUR gets rate 1 for both items,
            // because only items[0] is checked.
            getUSDRateAndLogEvent(recyclerView, currentDataProvider, searchId, 1f)
        }
    }

    /**
     * Binds the resolved rate and searchId into the mapping lambda given to the core listener. The
     * rate stays fixed for as long as this tracking lasts, even if the provider later returns
     * items in another currency.
     */
    private fun callCoreImpressionListenerTrackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<ItemImpressionModel>,
        searchId: String,
        usdRate: Float
    ) {
       BshCoreImpressionListener.trackRecyclerView(
           recyclerView,
           {
               // The provider runs each time the lambda does, so items added later are seen.
               currentDataProvider().map {
                   // Each row becomes one model: the item id, the shared content block name, event
                   // type "item", the item's own type string, an impression ViewItemObject
                   // carrying the rate, and the catalog object picked by type.
                   RecyclerImpressionModel(
                       it.itemProperties.id,
                       ECommerceConstants.contentBlockName,
                       EComEventType.item.name,
                       it.itemProperties.type,
                       ViewItemObject(
                           ItemAction.impression.name,
                           it.itemProperties,
                           searchId,
                           usdRate,
                           null
                       ),
                       prepareCatalogObject(it.itemProperties.id, it.itemProperties.type, it.catalogProperties)
                   )
               }
           },
           searchId,
           null
       )
    }

    /**
     * Takes the rate that trackRecyclerView has already resolved and forwards every argument
     * unchanged. No lookup happens here.
     */
    private fun getUSDRateAndLogEvent(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<ItemImpressionModel>,
        searchId: String,
        usdRate: Float
    ) {
        callCoreImpressionListenerTrackRecyclerView(recyclerView, currentDataProvider, searchId, usdRate)
    }

    /**
     * Picks the catalog check by matching itemType against ItemType enum names, case-sensitively.
     * For example, type "blood" casts catalogModel to BloodCatalogModel. The cast throws if the
     * catalog is null or is a different model. An unmatched type returns null instead of raising
     * an error.
     */
    private fun prepareCatalogObject(itemId: String, itemType: String, catalogModel: Any?): Any? {
        return when (itemType) {
            ItemType.drug.name -> ECommerceConstants.verifyCatalogForDrug(
                itemId,
                catalogModel as DrugCatalogModel
            )

            ItemType.blood.name -> ECommerceConstants.verifyCatalogForBlood(
                itemId,
                catalogModel as BloodCatalogModel
            )

            ItemType.oxygen.name -> ECommerceConstants.verifyCatalogForOxygen(
                itemId,
                catalogModel as OxygenCatalogModel
            )

            ItemType.medical_equipment.name -> ECommerceConstants.verifyCatalogForMedicalEquipment(
                itemId,
                catalogModel as MedicalEquipmentCatalogModel
            )

            else -> null
        }
    }

    /**
     * Java entry point. It wraps provideCurrentData in a Kotlin lambda, so the provider is still
     * called afresh each time rows are mapped.
     */
    @JvmStatic
    fun startTrackingForJavaClass(
        recyclerView: RecyclerView,
        currentDataProvider: CurrentDataProvider,
        searchId: String
    ) {
        trackRecyclerView(
            recyclerView,
            { currentDataProvider.provideCurrentData() },
            searchId
        )
    }

    /**
     * Lets Java callers supply data without a Kotlin function type. provideCurrentData is invoked
     * once per tracking call and again each time visible rows are mapped.
     */
    interface CurrentDataProvider {
        /**
         * The first item of the first returned list sets the currency rate used for every later
         * call as well.
         */
        fun provideCurrentData(): List<ItemImpressionModel>
    }

    //for react native
    @JvmStatic
    fun onCollectionUpdated(
        collectionViewKey: String,
        searchId: String,
        currentDataProvider: List<ItemImpressionModel>
    ) {
        // No RecyclerView is used on this path. The collection is identified by collectionViewKey
        // instead. As on the other paths, an empty list reports nothing.
        if (currentDataProvider.isEmpty()) return
        // This path receives a fixed list rather than a provider, so the items are mapped once per
        // call. Unlike onCollectionUpdatedRN, it runs no catalog conversion or item check, so
        // catalogProperties must already hold the typed models.
        if (currentDataProvider[0].itemProperties.currency != InternalCurrencyCode.USD.name)
            SolsanexLog().getUSDRate(
                CoreConstants.context!!,
                currentDataProvider[0].itemProperties.currency
            ) { usdRate ->
                getUSDRateAndLogRNEvent(collectionViewKey, searchId, currentDataProvider, usdRate)
            }
        else getUSDRateAndLogRNEvent(collectionViewKey, searchId, currentDataProvider, 1f)
    }

    /**
     * Entry point for a JSON array string of items. It parses the items, converts their catalogs
     * and checks each one, then follows the same rate path as onCollectionUpdated.
     */
    @JvmStatic
    fun onCollectionUpdatedRN(
        collectionViewKey: String,
        searchId: String,
        currentDataProvider: String
    ) {
        // Gson returns an array, which is copied into an ArrayList. The items are then changed in
        // place, so the list that is later mapped sees the converted catalogs.
        val items = ArrayList(Gson().fromJson(currentDataProvider, Array<ItemImpressionModel>::class.java).toMutableList())
        items.forEach {
            // A failure while converting any single item's catalog goes to ExceptionManager with a
            // fixed message. The caught exception itself is not passed on.
            try {
                // Round-trip the untyped catalog through a map to get the typed catalog model
                when (it.itemProperties.type) {
                    // Each branch writes the parsed catalog back to JSON through serializeToMap
                    // and reads it in again as the model that prepareCatalogObject casts to later.
                    // A type with no branch keeps its catalog as parsed, and prepareCatalogObject
                    // returns null for it.
                    ItemType.drug.name -> {
                        it.catalogProperties = Gson().fromJson<DrugCatalogModel>(
                            Gson().toJson(it.catalogProperties.serializeToMap()),
                            object : TypeToken<DrugCatalogModel>() {}.type
                        )
                    }

                    ItemType.blood.name -> {
                        it.catalogProperties = Gson().fromJson<BloodCatalogModel>(
                            Gson().toJson(it.catalogProperties.serializeToMap()),
                            object : TypeToken<BloodCatalogModel>() {}.type
                        )
                    }

                    ItemType.oxygen.name -> {
                        it.catalogProperties = Gson().fromJson<OxygenCatalogModel>(
                            Gson().toJson(it.catalogProperties.serializeToMap()),
                            object : TypeToken<OxygenCatalogModel>() {}.type
                        )
                    }

                    ItemType.medical_equipment.name -> {
                        it.catalogProperties = Gson().fromJson<MedicalEquipmentCatalogModel>(
                            Gson().toJson(it.catalogProperties.serializeToMap()),
                            object : TypeToken<MedicalEquipmentCatalogModel>() {}.type
                        )
                    }
                }

            } catch (ex: Exception) {
                ExceptionManager.throwIllegalStateException("Invalid catalog object provided")
            }
            // Runs for each item against the item event type, after that item's catalog has been
            // converted and before the empty check.
            ECommerceConstants.isItemValueObjectValid(it.itemProperties, EComEventType.item)
        }

        // An empty JSON array reports nothing.
        if (items.isNotEmpty())
            // For example, if the first item's currency is "INR", one lookup runs and every item
            // is reported with that single rate, whatever its own currency.
            if (items[0].itemProperties.currency != InternalCurrencyCode.USD.name)
                SolsanexLog().getUSDRate(
                    CoreConstants.context!!,
                    items[0].itemProperties.currency
                ) { usdRate ->
                    getUSDRateAndLogRNEvent(collectionViewKey, searchId, items, usdRate)
                }
            else getUSDRateAndLogRNEvent(collectionViewKey, searchId, items, 1f)
    }

    /**
     * Forwards the resolved rate unchanged. Both React Native entry points share this method.
     */
    private fun getUSDRateAndLogRNEvent(
        collectionViewKey: String,
        searchId: String,
        currentDataProvider: List<ItemImpressionModel>,
        usdRate: Float
    ) {
        callCoreCollectionUpdated(collectionViewKey, searchId, currentDataProvider, usdRate)
    }

    /**
     * Maps the whole list once and passes the result to the core listener under collectionViewKey,
     * with null as the first argument.
     */
    private fun callCoreCollectionUpdated(
        collectionViewKey: String,
        searchId: String,
        currentDataProvider: List<ItemImpressionModel>,
        usdRate: Float
    ) {
        BshCoreImpressionListener.onCollectionUpdated(
            null,
            collectionViewKey,
            searchId,
            currentDataProvider.map {
                // Builds the same fields as the Android mapping, so an item is reported
                // identically on both paths.
                RecyclerImpressionModel(
                    it.itemProperties.id,
                    ECommerceConstants.contentBlockName,
                    EComEventType.item.name,
                    it.itemProperties.type,
                    ViewItemObject(
                        ItemAction.impression.name,
                        it.itemProperties,
                        searchId,
                        usdRate,
                        null
                    ),
                    prepareCatalogObject(
                        it.itemProperties.id,
                        it.itemProperties.type,
                        it.catalogProperties
                    )
                )
            }
        )
    }
}
