package ai.solsanex.android.sdk.core

import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import android.app.Application
import android.content.Context
import androidx.lifecycle.Lifecycle

/**
 * Forwards every override unchanged to SolsanexSetup, so all behaviour lives in the base class. A
 * change made here only has effect if it is placed before or after the super call.
 */
internal class SolsanexLog : SolsanexSetup() {

    override fun init(
        application: Application,
        event: Lifecycle.Event,
        pauseSDK: Boolean,
        autoShowInAppNudge: Boolean,
        updateImmediately: Boolean
    ) {
        // Flags and the lifecycle handling are applied in the super call.
        super.init(application, event, pauseSDK, autoShowInAppNudge, updateImmediately)
    }

    override fun track(context: Context, contentBlockName: String, eventType: String, logObject: Any?, updateImmediately: Boolean) {
        super.track(context = context, contentBlockName = contentBlockName, eventType = eventType, logObject = logObject, updateImmediately = updateImmediately)
    }

    override fun updateUserId(context: Context, appUserId: String) {
        super.updateUserId(context = context, appUserId = appUserId)
    }

    override fun updateCatalogItem(subject: CatalogSubject, catalogObject: Any?) {
        super.updateCatalogItem(subject = subject, catalogObject = catalogObject)
    }

    override fun getUSDRate(context: Context, fromCurrency: String, callback: (Float) -> Unit) {
        super.getUSDRate(context = context, fromCurrency = fromCurrency, callback = callback)
    }

}
