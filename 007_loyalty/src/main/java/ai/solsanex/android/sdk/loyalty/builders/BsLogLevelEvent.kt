package ai.solsanex.android.sdk.loyalty.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.loyalty.event_models.LevelObject
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyEventType

import android.content.Context

class BsLogLevelEvent {
    /**
     * update_immediately falls back to CoreConstants.updateImmediately unless updateImmediately()
     * is called.
     */
    data class Builder(
        private var context: Context? = null,
        var prev_level: Int? = null,
        var new_level: Int? = null,
        var module_id: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately,
    ) {
        fun init(context: Context) = apply { this.context = context }

        fun setPreviousLevel(prev_level: Int?) =
            apply { this.prev_level = prev_level }

        fun setNewLevel(new_level: Int?) =
            apply { this.new_level = new_level }

        fun setModuleId(module_id: String?) =
            apply { this.module_id = module_id }

        fun setMeta(meta: Any?) = apply { this.meta = meta }

        fun updateImmediately(update_immediately: Boolean) =
            apply { this.update_immediately = update_immediately }

        /**
         * Each call checks the required fields, then tracks one loyalty event and returns this
         * builder, so calling build twice tracks the event twice.
         */
        fun build() = apply {
            // Checks run in this order, so a missing context is reported first; module_id and meta
            // may stay null.
            if (context == null) {
                throw NullPointerException("init is required to provide context.")
            }
            if (prev_level == null) {
                throw NullPointerException("Previous Level is required.")
            }
            if (new_level == null) {
                throw NullPointerException("New Level is required.")
            }

            val eventObject = LevelObject(prev_level!!, new_level!!, module_id, meta)
            SolsanexLog.track(
                context = context!!,
                module_name = "loyalty",
                event_type = LoyaltyEventType.level.name,
                event_data = eventObject,
                update_immediately = update_immediately
            )
        }
    }
}
