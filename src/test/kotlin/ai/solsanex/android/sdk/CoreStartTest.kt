/*
 * Checks SDK start-up: the stored open event carries the device id, and the application key is
 * taken from manifest meta-data when none is set in code.
 */
package ai.solsanex.android.sdk

import ai.solsanex.android.sdk.core.builders.BsLogAppEvent
import ai.solsanex.android.sdk.core.builders.Solsanex
import ai.solsanex.android.sdk.core.event_models.AppObject
import ai.solsanex.android.sdk.core.event_types.AppAction
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.utils.CoreConstants
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CoreStartTest : SdkTest() {

    @Test
    fun startStoresOpenEvent() {
        // At this point only the open event from start-up is stored.
        val stored = PaperObject.readEvents()!!
        assertEquals(listOf("open"), stored.map { (it.eventProperties as AppObject).action })
        assertEquals("device-1", stored[0].deviceId)
    }

    @Test
    fun keyComesFromManifestMetaDataWithoutSetSdkKey() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("ai.solsanex.android.sdk.APPLICATION_KEY", KEY) }
        // Cleared, so the manifest entry is the only source of the key.
        CoreConstants.sdkKey = ""
        Solsanex.Builder().init(app).setLifecycleEvent(Lifecycle.Event.ON_CREATE).build()
        BsLogAppEvent.Builder().init(app).setAppEvent(AppAction.close).updateImmediately(true).build()
        // An event accepted by the server shows that the manifest key was used.
        await("event accepted with the manifest key") { events("app").isNotEmpty() }
    }
}
