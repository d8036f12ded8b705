package ai.solsanex.android.sdk.loyalty.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.loyalty.event_models.MilestoneObject
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyEventType
import ai.solsanex.android.sdk.loyalty.event_types.MilestoneAction

import android.content.Context

class BsLogMilestoneEvent {
    data class Builder(
        private var context: Context? = null,
        var milestone_id: String? = null,
        var action_value: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {
        fun init(context: Context) = apply { this.context = context }

        fun setMilestoneId(milestone_id: String?) =
            apply { this.milestone_id = milestone_id }

        /**
         * Stores the entry name, the same form the String overload accepts.
         */
        fun setAction(action: MilestoneAction) =
            apply { this.action_value = action.name }

        /**
         * A null action clears the stored value, so a later build() throws.
         */
        fun setAction(action: String?) =
            apply {
                if (action != null) {
                    // only names of MilestoneAction entries are accepted
                    var found = false
                    // The match is exact and case-sensitive against MilestoneAction entry names.
                    for (event in MilestoneAction.values()) {
                        if (event.name == action) {
                            found = true
                            break
                        }
                    }

                    // An unknown name throws before assignment, leaving any previously set action
                    // in place.
                    if (!found) {
                        throw IllegalArgumentException("Invalid Milestone Action provided")
                    }
                    this.action_value = action
                } else {
                    this.action_value = action
                }
            }

        fun setMeta(meta: Any?) = apply { this.meta = meta }

        fun updateImmediately(update_immediately: Boolean) =
            apply { this.update_immediately = update_immediately }

        /**
         * Each call checks context, milestone_id and action in that order, then tracks one event
         * and returns this builder; meta may stay null.
         */
        fun build() = apply {
            if (context == null) {
                throw NullPointerException("init is required to provide context.")
            }
            if (milestone_id == null) {
                throw NullPointerException("Milestone Id is required.")
            }
            if (action_value == null) {
                throw NullPointerException("Milestone Action is required.")
            }

            val eventObject = MilestoneObject(milestone_id!!, action_value!!, meta)
            SolsanexLog.track(
                context = context!!,
                module_name = "loyalty",
                event_type = LoyaltyEventType.milestone.name,
                event_data = eventObject,
                update_immediately = update_immediately
            )
        }
    }
}
