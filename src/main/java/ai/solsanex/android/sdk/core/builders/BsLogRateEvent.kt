/*
 * Collects one rating: its value, rate type, subject id, optional meta, content block and upload
 * flag. Every setter returns the same builder, so calls can be chained. build validates the
 * collected fields, and only when they pass does it wrap them in a RateObject and give it to
 * SolsanexLog.track with the rate event type. The context set through init is needed only at that
 * last step, but build checks for it first.
 */
package ai.solsanex.android.sdk.core.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.event_models.RateObject
import ai.solsanex.android.sdk.core.event_types.ContentBlock
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.event_types.RateType
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.content.Context

public class BsLogRateEvent{
    /**
     * The defaults for content_block and update_immediately are read from CoreConstants when the
     * builder is created. A later change to those globals does not reach a builder that already
     * exists.
     */
    public data class Builder(
            private var context: Context? = null,
            internal var rate_value: Float? = null,
            internal var type: String? = null,
            internal var subject_id: String ? = null,
            internal var content_block: String = CoreConstants.contentBlockName,
            private var meta: Any? = null,
            private var update_immediately: Boolean = CoreConstants.updateImmediately) {
        /**
         * Must be called before build; without a context, build reports the init exception and
         * tracks nothing.
         */
        public fun init(context: Context): Builder {
            this.context = context
            return this
        }
        /**
         * Stores the enum's name, so this overload needs no name check.
         */
        public fun setContentBlock(content_block: ContentBlock): Builder {
            this.content_block = content_block.name
            return this
        }
        public fun setContentBlock(content_block: String): Builder {
            // Matches the exact, case-sensitive enum name; on a mismatch the previous content
            // block is kept.
            if(ContentBlock.values().any { it.name == content_block }){
                this.content_block = content_block
            } else {
                ExceptionManager.throwEnumException(ContentBlock::class.java.simpleName)
            }
            return this
        }
        /**
         * The range is not checked here; build rejects any value below 0 or above 5, such as 5.5.
         */
        public fun setRateValue(rate_value: Float): Builder {
            this.rate_value = rate_value
            return this
        }
        public fun setRateType(type: RateType): Builder {
            this.type = type.name
            return this
        }
        public fun setRateType(type: String): Builder {
            // Matches the exact, case-sensitive enum name; on a mismatch the previous rate type is
            // kept.
            if(RateType.values().any { it.name == type }){
                this.type = type
            } else {
                ExceptionManager.throwEnumException(RateType::class.java.simpleName)
            }
            return this
        }
        public fun setSubjectId(subject_id: String): Builder {
            this.subject_id = subject_id
            return this
        }
        /**
         * Passed unchanged into the RateObject and may stay null.
         */
        public fun setMeta(meta: Any?): Builder {
            this.meta = meta
            return this
        }

        /**
         * Overrides the CoreConstants default for this builder only.
         */
        public fun updateImmediately(update_immediately: Boolean): Builder {
            this.update_immediately = update_immediately
            return this
        }


        /**
         * Checks run in order and only the first failing one is reported; the event is tracked
         * only when all pass, and the builder is returned either way.
         */
        public fun build(): Builder {
            if(this.context == null) {
                ExceptionManager.throwInitException()
            } else if(rate_value == null) {
                ExceptionManager.throwIsRequiredException("Rate Value")
            } else if(rate_value!! < 0f){
                // Both bounds are inclusive: 0 and 5 pass, while -0.1 ends here.
                ExceptionManager.throwIllegalStateException("Rate Value should be 0 to 5 (both inclusive)")
            } else if(rate_value!! > 5f){
                ExceptionManager.throwIllegalStateException("Rate Value should be 0 to 5 (both inclusive)")
            } else if(this.type.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException(RateType::class.java.simpleName)
            } else if(this.subject_id.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException("subject_id")
            } else {
                // The non-null assertions hold because the branches above already handle every
                // null case.
                val rateObject = RateObject(this.rate_value!!, this.type!!, this.subject_id!!, this.meta)
                // A new SolsanexLog is created for each event that passes the checks.
                val solsanexLog = SolsanexLog()
                solsanexLog.track(
                        this.context!!,
                        this.content_block,
                        CoreEventType.rate.name,
                        rateObject,
                        this.update_immediately
                )
            }
            // The builder keeps its state, so a second build repeats the checks and, if they pass,
            // tracks another event.
            return this
        }
    }
}
