package ai.solsanex.android.sdk

import ai.solsanex.android.sdk.core.event_models.AppObject
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import org.junit.Assert.assertEquals
import org.junit.Test

class CoreStartTest : SdkTest() {

    @Test
    fun startStoresOpenEvent() {
        val stored = PaperObject.readEvents()!!
        assertEquals(listOf("open"), stored.map { (it.eventProperties as AppObject).action })
        assertEquals("device-1", stored[0].deviceId)
    }
}
