package ai.solsanex.android.sdk.core.event_models

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Data class used to describe the page data object used within the Event Protocol model.
 * Register a page visit when the user has landed on a page view within your system or individual screen within you application. Allow duration
 * and sub_pages properties to be used to recursive in order to define a series of pages visited
 *
 * @param path – The relative path of this page in the system.
 * @param title – The title of this page or screen in the system.
 * @param duration – A float representing how long (in seconds) this page was open for. This helps in generating analytics models/charts.
 * @param sub_pages – any child pages you might have within this page to help you register a series of pages visited
 * @param meta – key-value metadata related to this page
 */

data class PageObject(
        @SerializedName("path")
        var path: String,

        @SerializedName("title")
        var title: String,

        @SerializedName("duration")
        var duration: Float,

        @SerializedName("sub_pages")
        var sub_pages: ArrayList<PageObject>? = null,

        @SerializedName("meta")
        var meta: Any? = null
)
