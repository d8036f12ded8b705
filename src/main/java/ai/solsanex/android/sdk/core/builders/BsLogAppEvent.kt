/*
 * Collects an app action, optional meta and an update flag through chained setters that each
 * return the builder. build() must come last: it checks that a context and a non-empty action are
 * set, wraps them in an AppObject and passes it to SolsanexLog.track with the app-level content
 * block name and the app event type. A missing value is reported through ExceptionManager instead.
 */
package ai.solsanex.android.sdk.core.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.event_models.AppObject
import ai.solsanex.android.sdk.core.event_types.AppAction
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.content.Context

class BsLogAppEvent {

    data class Builder(
        private var context: Context? = null,
        private var action: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        // init with context

        fun init(context: Context) = apply { this.context = context }

        // pass app action

        fun setAppEvent(appAction: AppAction) = apply {action = appAction.name}

        /**
         * The string is stored without checking it against AppAction, so an empty string is only
         * rejected in build().
         */
        fun setAppEvent(appAction: String) = apply {action = appAction}

        // pass event meta

        fun setMeta(meta: Any?) = apply { this.meta = meta }

        // update inmediately

        fun updateImmediately(update_immediately: Boolean) = apply { this.update_immediately = update_immediately }

        /**
         * If an ExceptionManager call returns instead of throwing, nothing is tracked and the
         * builder is still returned.
         */
        fun build() = apply {
            // check if init is called
            if(context==null) {
                // throw init exception
                ExceptionManager.throwInitException()
            }
            else {
                //check if action is set
                if(action.isNullOrEmpty()) {
                    //throw no actions
                    ExceptionManager.throwIsRequiredException(AppAction::class.java.simpleName)
                }
                else {
                    val app_object = AppObject(action!!,meta)
                    // pass to track method
                    val log = SolsanexLog()
                    // Unless updateImmediately() was called, the flag holds the CoreConstants
                    // value read when the Builder was constructed.
                    log.track(context!!,CoreConstants.contentBlockName,CoreEventType.app.name,app_object,update_immediately)
                }
            }
        }
    }

}
