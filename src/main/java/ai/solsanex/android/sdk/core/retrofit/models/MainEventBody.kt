package ai.solsanex.android.sdk.core.retrofit.models

import com.google.gson.annotations.SerializedName

/**
 * The body of POST data/ingest/log: one batch of events.
 */
data class MainEventBody(
    @SerializedName("events")
    var events: ArrayList<MainTrackEventBody>
)
