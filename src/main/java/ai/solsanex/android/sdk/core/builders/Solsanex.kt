package ai.solsanex.android.sdk.core.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.event_types.ContentBlock
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.app.Application
import androidx.lifecycle.Lifecycle

class Solsanex {

    /**
     * The updateImmediately default is read from CoreConstants when the builder is created, so a
     * later change there does not reach an existing builder.
     */
    data class Builder(
        private var application: Application? = null,
        private var event: Lifecycle.Event? = null,
        private var showInAppNudge:Boolean = true,
        private var updateImmediately:Boolean = CoreConstants.updateImmediately,
        private var pauseSDK:Boolean =false
    ) {

        // pass application context

        fun init(application: Application) = apply { this.application = application }

        // pass application event for app logs

        fun setLifecycleEvent(event: Lifecycle.Event) = apply { this.event = event }

        fun setPauseSDK(pauseSDK: Boolean) = apply { this.pauseSDK = pauseSDK }

        // pass sdk key

        fun setSdkKey(sdkKey: String) = apply { CoreConstants.sdkKey = "Bearer $sdkKey" }

        // disable debug mode

        fun disableDebugMode() = apply { CoreConstants.debugMode = false }

        // set app level content

        fun setAppLevelContentBlock(contentBlock: ContentBlock) = apply { CoreConstants.contentBlockName = contentBlock.name }

        /**
         * Matching is exact and case-sensitive against ContentBlock names. Like the enum overload,
         * this writes the shared CoreConstants value at once rather than at build.
         */
        fun setAppLevelContentBlock(content_block: String) = apply {
            //check content block implemented
            if(ContentBlock.values().any { it.name ==content_block }) {
                CoreConstants.contentBlockName = content_block
            }
            else {
                // throw enum exception
                ExceptionManager.throwEnumException(ContentBlock::class.java.simpleName)
            }
        }

        //set show In- App Nudge

        fun setAutoShowInAppNudge(showInAppNudge: Boolean) = apply { this.showInAppNudge = showInAppNudge }

        //update inmediately
        fun updateImmediately(updateImmediately: Boolean) = apply { this.updateImmediately = updateImmediately }

        /**
         * The SDK starts only when both application and event are set. Otherwise ExceptionManager
         * is called and no SolsanexLog is created.
         */
        fun build() = apply {
            // check application
            if(application==null){
                // throw init Exception
                ExceptionManager.throwInitException()
            }
            else {
                //check lifecycle event
                if(event==null) {
                    // throw event Exception
                    ExceptionManager.throwIsRequiredException("Lifecycle.Event")
                }
                else {
                    // start the sdk
                    val log = SolsanexLog()
                    // The !! is needed because mutable properties cannot be smart-cast after the
                    // null checks.
                    log.init(application!!,event!!,pauseSDK,showInAppNudge,updateImmediately)
                }
            }
        }
    }
}
