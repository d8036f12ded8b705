package ai.solsanex.android.sdk.loyalty.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.loyalty.event_models.LevelObject
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyEventType
import ai.solsanex.android.sdk.loyalty.utils.LoyaltyConstants
import android.content.Context

class BsLogLevelEvent {

    /**
     * update_immediately takes its CoreConstants default when the builder is created, so
     * updateImmediately only needs calling to override it.
     */
    data class Builder(
        private var context: Context? = null,
        var prev_level: Int? = null,
        var new_level: Int? = null,

        var module_id: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {


        ///////////////////////////////
        /////////Builder Methods///////
        ///////////////////////////////

        /**
         *   Required: initialize with a context via {@param  init}
         */
        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        /**
         *   Required: the previous level of the user.
         */
        fun setPreviousLevel(prev_level: Int?): Builder {
            this.prev_level = prev_level
            return this
        }

        /**
         *   Required: the new level of the user.
         */
        fun setNewLevel(new_level: Int?): Builder {
            this.new_level = new_level
            return this
        }


        /**
         *   Optional: module identifier.
         */
        fun setModuleId(module_id: String?): Builder {
            this.module_id = module_id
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
         * Optional metadata attached to the event.
         */
        fun setMeta(meta: Any?): Builder {
            this.meta = meta
            return this
        }


        /**
         * Validates the required fields and tracks the level event.
         */
        fun build(): Builder {
            // Checks run in order and only the first missing field is reported; if the
            // ExceptionManager call returns, the builder comes back unchanged and nothing is
            // tracked.
            return when {
                context == null -> {
                    ExceptionManager.throwInitException()
                    this
                }
                // Only null is rejected; zero, negative levels and a new level equal to the
                // previous one all pass.
                prev_level == null -> {
                    ExceptionManager.throwIsRequiredException("previous_level")
                    this
                }
                new_level == null -> {
                    ExceptionManager.throwIsRequiredException("new_level")
                    this
                }
                else -> {
                    // The earlier cases already ruled out null for these fields, so the !! below
                    // rely on that order.
                    val levelObj = LevelObject(
                        prev_level = prev_level!!,
                        new_level = new_level!!,
                        module_id = module_id,
                        meta = meta
                    )
                    // A new SolsanexLog is made on each call, so building the same builder twice
                    // tracks the event twice.
                    SolsanexLog().track(
                        context = context!!,
                        contentBlockName = LoyaltyConstants.moduleName,
                        eventType = LoyaltyEventType.level.name,
                        logObject = levelObj,
                        updateImmediately = update_immediately
                    )
                    this
                }
            }
        }
    }


}
