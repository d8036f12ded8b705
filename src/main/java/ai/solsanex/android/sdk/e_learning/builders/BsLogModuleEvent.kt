/*
 * Collects module event fields through a chain of Builder setters, each returning the same builder
 * through apply, and build() checks them before handing a ModuleObject to SolsanexLog().track
 * under the module event type and the e-learning content block name. init must come first, since a
 * null context is reported before anything else. Only module_id and action are required. Progress
 * and meta are optional and are passed through as set, including null.
 */
package ai.solsanex.android.sdk.e_learning.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_learning.event_models.ModuleObject
import ai.solsanex.android.sdk.e_learning.event_types.ELearnEventType
import ai.solsanex.android.sdk.e_learning.event_types.ModuleLogAction
import ai.solsanex.android.sdk.e_learning.utils.ELearningConstants

import android.content.Context

/**
 * class for logging/tracking Module events
 */
class BsLogModuleEvent {

    /**
     * As a data class, the builder's fields take part in equals and copy; update_immediately
     * defaults to CoreConstants.updateImmediately.
     */
    data class Builder(
        private var context: Context? = null,
        var module_id: String? = null,
        var progress: Int? = null,
        var action: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        /**
         * Set Context for Initializing Builder
         * @param context Context of activity/fragment
         */
        fun init(context: Context) = apply {
            this.context = context
        }

        /**
         * Set Module Identifier
         */
        fun setModuleId(module_id: String) = apply {
            this.module_id = module_id
        }

        /**
         * Set Module Progress
         */
        fun setModuleProgress(progress: Int?) = apply { this.progress = progress }

        /**
         * Set Module Action
         */
        fun setModuleAction(action: ModuleLogAction) = apply { this.action = action.name }

        /**
         * Set Module events
         */
        fun setModuleAction(action: String?) = apply {
            // A null action skips the enum check and clears any action set earlier, so build()
            // then reports the action as missing.
            if (action != null) {
                // Names are matched exactly and case-sensitively. When a string does not match,
                // the error is reported and the previous action stays in place.
                if (ModuleLogAction.values().any { it.name == action }) {
                    this.action = action
                } else {
                    ExceptionManager.throwEnumException(ModuleLogAction::class.java.simpleName)
                }
            } else {
                this.action = action
            }
        }

        /**
         *  Set meta data for module
         */
        fun setMeta(meta: Any?) = apply {
            this.meta = meta
        }

        /**
         * Set boolean value to sync immediately instead of batch sync
         */
        fun updateImmediately(update_immediately: Boolean) = apply {
            this.update_immediately = update_immediately
        }

        /**
         * Build track event
         * Reports an error through ExceptionManager if required arguments are not passed.
         */
        fun build() = apply {
            // Checks run in order and stop at the first failure, so one call reports at most one
            // problem. Tracking happens only when context, module_id and action are all present;
            // an empty module_id or action string counts as missing.
            when {
                context == null -> ExceptionManager.throwInitException()
                module_id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("module_id")
                action.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    ModuleLogAction::class.java.simpleName
                )
                else -> SolsanexLog().track(
                    context!!,
                    ELearningConstants.contentBlockName,
                    eventType = ELearnEventType.module.name,
                    logObject = ModuleObject(
                        module_id!!, progress, action!!, meta
                    ),
                    updateImmediately = update_immediately
                )
            }
        }


    }
}
