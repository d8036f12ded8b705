/*
 * Defines the contract for an ingest component that takes in app lifecycle startup, user identity,
 * tracked events and catalog changes, plus an asynchronous currency rate lookup. Only signatures
 * are given here.
 */
package ai.solsanex.android.sdk.core.interfaces

import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle

interface IngestInterface {

    /**
     * Takes the Application and a lifecycle event with three flags. What each flag does is left to
     * the implementing class.
     */
    fun init(
        application: Application,
        event: Lifecycle.Event,
        pauseSDK: Boolean,
        autoShowInAppNudge: Boolean,
        updateImmediately: Boolean
    )

    fun updateUserId(
        context: Context,
        appUserId: String
    )

    /**
     * logObject may be null. updateImmediately is passed as given to the implementation.
     */
    fun track(
        context: Context,
        contentBlockName: String,
        eventType: String,
        logObject: Any?,
        updateImmediately: Boolean
    )

    /**
     * The rate comes back through the callback.
     */
    fun getUSDRate(
        context: Context,
        fromCurrency: String,
        callback: (Float) -> Unit
    )

    fun updateCatalogItem(
        subject: CatalogSubject,
        catalogObject: Any?
    )

}
