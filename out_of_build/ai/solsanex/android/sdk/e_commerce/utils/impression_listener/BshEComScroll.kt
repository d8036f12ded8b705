/*
 * Offers a static entry point for setting up the impression SDK, reporting when a keyed item
 * collection is visible, updated or hidden, and tracking RecyclerViews. Setup calls go to one
 * shared SdkManager. Event and tracking calls go to whatever instance that manager exposes at the
 * moment of the call. @JvmStatic lets Java callers invoke each function directly on the class.
 */
package ai.solsanex.android.sdk.e_commerce.utils.impression_listener

import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.utils.impression_listener.sdk.BshRecyclerInterface
import ai.solsanex.android.sdk.e_commerce.utils.impression_listener.sdk.SdkManager
import ai.solsanex.android.sdk.e_commerce.utils.impression_listener.ui.ImpressionThreshold

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application

import androidx.recyclerview.widget.RecyclerView

object BshEComScroll {
    /**
     * One SdkManager is shared by every overload below for as long as the object lives; the lint
     * suppression covers the warning that a static field may hold Android context.
     */
    @SuppressLint("StaticFieldLeak")
    private val manager = SdkManager()

    /**
     * The getter is read through on each access rather than cached, so calls made after initialize
     * or configure reach the instance the manager holds at that moment.
     */
    private val sdk: BshRecyclerInterface
        get() = manager.sdkInstance

    @JvmStatic
    fun initialize(application: Application, block: (ClientConfig.Builder) -> Unit): Unit =
        manager.initialize(application, block)

    @JvmStatic
    fun initialize(application: Application, config: ClientConfig): Unit =
        manager.initialize(application, config)

    @JvmStatic
    fun configure(application: Application, block: (ClientConfig.Builder) -> Unit): Unit =
        manager.configure(application, block)

    @JvmStatic
    fun configure(application: Application, config: ClientConfig): Unit =
        manager.configure(application, config)

    /**
     * The visible, updated and hidden calls pass collectionViewKey and searchId through unchanged,
     * and sourceActivity may be null.
     */
    @JvmStatic
    fun onCollectionVisible(
        sourceActivity: Activity?,
        collectionViewKey: String,
        searchId: String,
        model: List<ItemModel>
    ) = sdk.onCollectionVisible(sourceActivity, collectionViewKey, searchId, model)


    @JvmStatic
    fun onCollectionUpdated(
        sourceActivity: Activity?,
        collectionViewKey: String,
        searchId: String,
        model: List<ItemModel>
    ) = sdk.onCollectionUpdated(sourceActivity, collectionViewKey, searchId, model)


    @JvmStatic
    fun onCollectionHidden(sourceActivity: Activity?, collectionViewKey: String, searchId: String) =
        sdk.onCollectionHidden(sourceActivity, collectionViewKey, searchId)


    /**
     * A null threshold block, which is the default, is forwarded as is, and the data provider may
     * return a null list.
     */
    @JvmStatic
    fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<ItemModel>?,
        searchId: String,
        impressionThresholdBlock: ((ImpressionThreshold.Builder) -> Unit)? = null,
    ) {
        sdk.trackRecyclerView(recyclerView, currentDataProvider, searchId, impressionThresholdBlock)
    }

    @JvmStatic
    fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<ItemModel>?,
        searchId: String,
        impressionThreshold: ImpressionThreshold
    ) {
        sdk.trackRecyclerView(recyclerView, currentDataProvider, searchId, impressionThreshold)
    }

    /**
     * The builder is bound to the shared manager, and nothing is applied until its initialize or
     * configure is called.
     */
    @JvmStatic
    fun buildConfiguration(): SdkBuilder {
        return SdkBuilder(manager)
    }

    /**
     * The builder captures the sdk instance current at this call, so later setup changes do not
     * redirect a builder that already exists.
     */
    @JvmStatic
    fun buildRecyclerViewTracking(): RecyclerViewTrackingBuilder {
        return RecyclerViewTrackingBuilder(sdk)
    }
}
