package ai.solsanex.android.sdk.core.utils

import ai.solsanex.android.sdk.core.event_types.ContentBlock

/**
 * This file have all library's global variable
 * which is live till app process is live
 */
class BsPageEvent {
    companion object {
        // Global variables
        @JvmField
        var pageTitle: String = ""

        @JvmField
        var fragmentTitle: String = ""

        @JvmField
        var pageMeta: HashMap<String, String>? = null

        /**
         * Resolved once at class load from contentBlockName, and it throws if no ContentBlock has
         * that name. Later changes to the name are not picked up.
         */
        @JvmField
        var pageContentBlock: ContentBlock =
            ContentBlock.values().firstOrNull { it.name == CoreConstants.contentBlockName }!!
    }
}
