/*
 * Builds a loyalty milestone event from a milestone identifier and a MilestoneAction name, then
 * passes it to SolsanexLog for tracking under the loyalty module. Each setter changes the builder
 * in place and returns it, so calls can be chained. init must supply a context before build, which
 * checks the required fields, wraps them in a MilestoneObject and tracks it.
 */
package ai.solsanex.android.sdk.loyalty.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.loyalty.event_models.MilestoneObject
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyEventType
import ai.solsanex.android.sdk.loyalty.event_types.MilestoneAction
import ai.solsanex.android.sdk.loyalty.utils.LoyaltyConstants
import android.content.Context

class BsLogMilestoneEvent {
    data class Builder(
        private var context: Context? = null,
        var milestone_id: String? = null,
        var action_value: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        ///////////////////////////////
        /////////Builder Methods///////
        ///////////////////////////////

        /**
         *   initialize with a context via {@param  init}
         */
        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        /**
         * The identifier of the milestone reached by the user.
         */
        fun setMilestoneId(milestone_id: String?): Builder {
            this.milestone_id = milestone_id
            return this
        }

        /**
         * The action performed on the milestone.
         */
        fun setAction(action: MilestoneAction): Builder {
            // Stores the enum's name, so both setAction overloads leave the same string form in
            // action_value.
            this.action_value = action.name
            return this
        }


        /**
         *   The action performed on the milestone, by name; must match a [MilestoneAction].
         */
        fun setAction(action: String?): Builder {
            if (action != null) {
                // The match is exact and case-sensitive against every MilestoneAction constant, so
                // a name that differs only in letter case does not match and goes to the enum
                // exception.
                val hasValue = MilestoneAction.values().any { it.name == action }
                if (hasValue) {
                    this.action_value = action
                } else {
                    // action_value is assigned only in the matching branch, so an unknown name
                    // leaves any earlier action in place.
                    ExceptionManager.throwEnumException(MilestoneAction::class.java.simpleName)
                }
            } else {
                // A null clears any action set before, and build then reports it as missing.
                this.action_value = action
            }
            return this
        }

        /**
         * ** OPTIONAL: whether the event is sent immediately.
         *
         * Leave this blank to use the default from `CoreConstants.updateImmediately`.
         *
         */
        fun updateImmediately(update_immediately: Boolean): Builder {
            this.update_immediately = update_immediately
            return this
        }

        /**
         * The metadata associated with the action object.
         */
        fun setMeta(meta: Any?): Builder {
            this.meta = meta
            return this
        }


        /**
         * Validates the required fields and tracks the milestone event.
         */
        fun build(): Builder {
            // The checks run in order, so only the first missing field is reported: context, then
            // milestone id, then action. An empty string counts as missing for id and action,
            // while a null meta is allowed.
            return when {
                context == null -> {
                    ExceptionManager.throwInitException()
                    this
                }
                milestone_id.isNullOrEmpty() -> {
                    ExceptionManager.throwIsRequiredException("milestone_id")
                    this
                }
                action_value.isNullOrEmpty() -> {
                    ExceptionManager.throwIsRequiredException(MilestoneAction::class.java.simpleName)
                    this
                }

                else -> {
                    // The non-null assertions rely on the earlier branches having ruled out null
                    // values.
                    val milestoneObj = MilestoneObject(
                        id = milestone_id!!,
                        action = action_value!!,
                        meta = meta
                    )
                    // Nothing marks the builder as used, so each build that passes the checks
                    // sends another event.
                    SolsanexLog().track(
                        context = context!!,
                        contentBlockName = LoyaltyConstants.moduleName,
                        eventType = LoyaltyEventType.milestone.name,
                        logObject = milestoneObj,
                        updateImmediately = update_immediately
                    )
                    // Every branch returns the same builder, so the caller cannot tell from the
                    // result whether tracking happened.
                    this
                }
            }
        }
    }
}
