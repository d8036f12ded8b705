/*
 * Turns media impression items into generic impression records and passes them to the core
 * impression listener. A RecyclerView is tracked through a provider lambda, and a collection view
 * through a list given directly. Both paths build each record the same way: the media id becomes
 * the element id, the media event name fills both the event and catalog subject, the action is set
 * to impression, and prepareCatalogObject builds the catalog part. prepareCatalogObject checks the
 * catalog model first and reports failures through ExceptionManager. An invalid item therefore
 * interrupts the mapping of the whole list.
 */
package ai.solsanex.android.sdk.core.impression_listener.media_impression_listener

import ai.solsanex.android.sdk.core.catalog_models.MediaCatalogModel
import ai.solsanex.android.sdk.core.catalog_models.internal_catalog_models.InternalMediaModel
import ai.solsanex.android.sdk.core.event_models.MediaObject
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.event_types.LanguageCode
import ai.solsanex.android.sdk.core.event_types.MediaAction
import ai.solsanex.android.sdk.core.impression_listener.BshCoreImpressionListener
import ai.solsanex.android.sdk.core.impression_listener.impression_model.RecyclerImpressionModel
import ai.solsanex.android.sdk.core.impression_listener.media_impression_listener.event_model.MediaImpressionModel
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.JvmStatic

object BshMediaImpressionListener {

    /**
     * Kotlin entry for RecyclerView tracking. It only delegates, so the Java entry below and this
     * method end in the same builder.
     */
    @JvmStatic
    fun trackRecyclerView(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<MediaImpressionModel>,
        searchId: String
    ) {
        callCoreImpressionListener(recyclerView, currentDataProvider, searchId)
    }

    private fun callCoreImpressionListener(
        recyclerView: RecyclerView,
        currentDataProvider: () -> List<MediaImpressionModel>,
        searchId: String
    ) {
        // The provider and its mapping run each time the core listener asks for data, so items
        // added later are seen. A validation failure in prepareCatalogObject comes out of that
        // call.
        BshCoreImpressionListener.trackRecyclerView(recyclerView, {
            currentDataProvider().map {
                // The item's media_id fills both elementId and the MediaObject. Its time is copied
                // unchanged, and the last MediaObject argument is left null.
                RecyclerImpressionModel(
                    elementId = it.itemProperties.media_id,
                    contentBlock = CoreConstants.contentBlockName,
                    eventName = CoreEventType.media.name,
                    catalogSubject = CoreEventType.media.name,
                    itemProperties = MediaObject(
                        media_id = it.itemProperties.media_id,
                        media_type = it.itemProperties.media_type,
                        media_action = MediaAction.impression.name,
                        time = it.itemProperties.time,
                        null
                    ),
                    catalogProperties = prepareCatalogObject(
                        mediaId = it.itemProperties.media_id,
                        mediaType = it.itemProperties.media_type,
                        mediaCatalogModel = it.catalogProperties
                    )
                )
            }
        }, searchId = searchId, null)
    }

    internal fun prepareCatalogObject(
        mediaId: String, mediaType: String, mediaCatalogModel: MediaCatalogModel
    ): InternalMediaModel {
        // A missing length is reported as a required media_total_duration. When length is null,
        // the else branch and its language check are skipped.
        if (mediaCatalogModel.length == null) ExceptionManager.throwIsRequiredException("media_total_duration")
        else if (mediaCatalogModel.language.isNullOrEmpty().not()) {
            // A language is valid only when it equals a LanguageCode constant name exactly. The
            // comparison is case-sensitive, and nothing is trimmed or normalized.
            val matchedValue = LanguageCode.values()
                .firstOrNull { it.name == mediaCatalogModel.language }
            if (matchedValue == null)
                ExceptionManager.throwEnumException(LanguageCode::class.java.simpleName)
        }

        // A null or empty language passes the check above without validation and is sent empty.
        return mediaCatalogModel.let {
            // Optional text fields pass through CoreConstants.checkIfNull. The length is turned
            // into text with toString, and the language goes through getLanguageValue after null
            // is replaced with an empty string.
            InternalMediaModel(
                media_id = mediaId,
                media_name = CoreConstants.checkIfNull(it.media_name),
                media_description = CoreConstants.checkIfNull(it.media_description),
                type = CoreConstants.checkIfNull(mediaType),
                length = it.length.toString(),
                resolution = CoreConstants.checkIfNull(it.resolution),
                language = CoreConstants.getLanguageValue(it.language.orEmpty())
            )
        }
    }

    /**
     * Java entry point that wraps the interface in a lambda, invoked whenever trackRecyclerView's
     * provider is.
     */
    @JvmStatic
    fun startTrackingForJavaClass(
        recyclerView: RecyclerView,
        currentDataProvider: CurrentDataProvider,
        searchId: String
    ) = trackRecyclerView(
        recyclerView = recyclerView,
        currentDataProvider = { currentDataProvider.provideCurrentData() },
        searchId = searchId
    )

    /**
     * Java callers implement this instead of passing a Kotlin lambda. startTrackingForJavaClass
     * calls it each time the provider lambda is invoked, so the list can change between calls.
     */
    interface CurrentDataProvider {
        fun provideCurrentData(): List<MediaImpressionModel>
    }

    /**
     * For tracking Impressions in case of collectionView
     * */
    @JvmStatic
    fun onCollectionUpdated(
        collectionViewKey: String,
        searchId: String,
        currentDataProvider: List<MediaImpressionModel>
    ) {
        // Unlike the RecyclerView path, the list is mapped once, right here. A validation failure
        // therefore comes out of this call itself, and later changes to the collection need
        // another onCollectionUpdated call.
        val contentImpressionModel = currentDataProvider.map {
            RecyclerImpressionModel(
                elementId = it.itemProperties.media_id,
                contentBlock = CoreConstants.contentBlockName,
                eventName = CoreEventType.media.name,
                catalogSubject = CoreEventType.media.name,
                itemProperties = MediaObject(
                    media_id = it.itemProperties.media_id,
                    media_type = it.itemProperties.media_type,
                    media_action = MediaAction.impression.name,
                    time = it.itemProperties.time,
                    null
                ),
                catalogProperties = prepareCatalogObject(
                    mediaId = it.itemProperties.media_id,
                    mediaType = it.itemProperties.media_type,
                    mediaCatalogModel = it.catalogProperties
                )
            )
        }

        // The core listener gets the finished records rather than a provider. activity is passed
        // as null.
        BshCoreImpressionListener.onCollectionUpdated(
            activity = null,
            collectionViewKey = collectionViewKey,
            searchId = searchId,
            currentDataProvider = contentImpressionModel
        )
    }
}
