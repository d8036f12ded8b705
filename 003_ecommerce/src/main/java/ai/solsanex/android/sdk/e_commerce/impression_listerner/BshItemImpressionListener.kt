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

object BshItemImpressionListener {
    /**
     * Shared by every call on this object. The last stored rate is applied to all items of the
     * next tracked list.
     */
    private var usdRateValue: Float = 1.00f
    private lateinit var recyclerViewValue: RecyclerView
    private lateinit var currentDataProviderValue: List<ItemImpressionModel>
    private var searchIdValue: String = ""
    private var collectionViewId: String = ""

    //for android
    @JvmStatic
    fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<ItemImpressionModel>,
        searchId: String
    ) {
        recyclerViewValue = recyclerView
        // The provider is called here and again for the currency check, up to three times per
        // call. Tracking maps only this stored snapshot, so later changes behind the provider are
        // not seen until this method runs again.
        currentDataProviderValue = currentDataProvider()
        searchIdValue = searchId

        // The first item's currency sets the rate for the whole list. An empty list makes [0]
        // throw here.
        if (currentDataProvider()[0].itemProperties.currency != InternalCurrencyCode.USD.name)
            // Tracking starts only inside the callback, after the rate is stored. A USD list skips
            // the lookup and uses the rate 1.
            SolsanexLog().getUSDRate(
                CoreConstants.context!!,
                currentDataProvider()[0].itemProperties.currency
            ) { usdRate ->
                getUSDRateAndLogEvent(usdRate)
            }
        else {
            getUSDRateAndLogEvent(1f)
        }
    }

    private fun callCoreImpressionListenerTrackRecyclerView() {
       BshCoreImpressionListener.trackRecyclerView(
           recyclerViewValue,
           {
               // Reads the object fields each time the lambda runs, so a newer call's list, search
               // id and rate replace earlier ones.
               currentDataProviderValue.map {
                   RecyclerImpressionModel(
                       it.itemProperties.id,
                       "e-commerce",
                       EComEventType.item.name,
                       it.itemProperties.type,
                       ViewItemObject(
                           ItemAction.impression.name,
                           it.itemProperties,
                           searchIdValue,
                           usdRateValue,
                           null
                       ),
                       prepareCatalogObject(it.itemProperties.id, it.itemProperties.type, it.catalogProperties)
                   )
               }
           },
           searchIdValue,
           null
       )
    }

    private fun getUSDRateAndLogEvent(usdRate: Float) {
        this.usdRateValue = usdRate
        callCoreImpressionListenerTrackRecyclerView()
    }

    /**
     * Each branch casts the catalog to the model for its type. A mismatched or null catalog for a
     * known type throws. Unknown types send no catalog.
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
     * at least twice per tracking call.
     */
    interface CurrentDataProvider {
        fun provideCurrentData(): List<ItemImpressionModel>
    }

    //for react native
    @JvmStatic
    fun onCollectionUpdated(
        collectionViewKey: String,
        searchId: String,
        currentDataProvider: List<ItemImpressionModel>
    ) {
        // No RecyclerView is kept on this path. The collection is identified by collectionViewKey
        // instead.
        this.currentDataProviderValue = currentDataProvider
        this.searchIdValue = searchId
        this.collectionViewId = collectionViewKey

        // As on the Android path, an empty list throws at [0].
        if (currentDataProvider[0].itemProperties.currency != InternalCurrencyCode.USD.name)
            SolsanexLog().getUSDRate(
                CoreConstants.context!!,
                currentDataProvider[0].itemProperties.currency
            ) { usdRate ->
                getUSDRateAndLogRNEvent(usdRate)
            }
        else getUSDRateAndLogRNEvent(1f)
    }

    @JvmStatic
    fun onCollectionUpdatedRN(
        collectionViewKey: String,
        searchId: String,
        currentDataProvider: String
    ) {
        // Gson leaves catalogProperties untyped at this point, so it is converted per item type
        // below.
        val mutable = ArrayList(Gson().fromJson(currentDataProvider, Array<ItemImpressionModel>::class.java).toMutableList())
        mutable.forEach {
            try {
                // Round-trip the untyped catalog through a map to get the typed catalog model
                when (it.itemProperties.type) {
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
                // Any failure while converting the catalog is reported with the same message,
                // whatever the cause.
                ExceptionManager.throwIllegalStateException("Invalid catalog object provided")
            }
            // Runs for every item, including those whose type matched no branch and kept an
            // untyped catalog.
            ECommerceConstants.isItemValueObjectValid(it.itemProperties, EComEventType.item)
        }

        this.currentDataProviderValue = mutable
        this.searchIdValue = searchId
        this.collectionViewId = collectionViewKey

        // An empty JSON array stores the empty list but reports nothing.
        if (mutable.isNotEmpty())
            if (mutable[0].itemProperties.currency != InternalCurrencyCode.USD.name)
                SolsanexLog().getUSDRate(
                    CoreConstants.context!!,
                    mutable[0].itemProperties.currency
                ) { usdRate ->
                    getUSDRateAndLogRNEvent(usdRate)
                }
            else getUSDRateAndLogRNEvent(1f)
    }

    private fun getUSDRateAndLogRNEvent(usdRate: Float) {
        this.usdRateValue = usdRate
        callCoreCollectionUpdated()
    }

    private fun callCoreCollectionUpdated() {
        // The list is mapped once at call time here, unlike the Android path, which maps inside a
        // lambda.
        BshCoreImpressionListener.onCollectionUpdated(
            null,
            collectionViewId,
            searchIdValue,
            currentDataProviderValue.map {
                RecyclerImpressionModel(
                    it.itemProperties.id,
                    "e-commerce",
                    EComEventType.item.name,
                    it.itemProperties.type,
                    ViewItemObject(
                        ItemAction.impression.name,
                        it.itemProperties,
                        searchIdValue,
                        usdRateValue,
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
