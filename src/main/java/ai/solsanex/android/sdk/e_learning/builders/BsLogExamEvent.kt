/*
 * Collects exam event fields through a chain of Builder setters, each returning the same builder
 * through apply, and build() checks them before passing an ExamObject to SolsanexLog().track under
 * the exam event type and the e-learning content block name. init must be called before build,
 * because a null context is the first case build reports. Which other fields are required depends
 * on the action string: submit needs a duration, and result needs both a score and a pass flag.
 * The builder keeps its values, so calling build again tracks another event with whatever is set
 * at that moment.
 */
package ai.solsanex.android.sdk.e_learning.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_learning.event_models.ExamObject
import ai.solsanex.android.sdk.e_learning.event_types.ELearnEventType
import ai.solsanex.android.sdk.e_learning.event_types.ExamAction
import ai.solsanex.android.sdk.e_learning.utils.ELearningConstants

import android.content.Context

/**
 * class for logging/tracking Exam events
 */
class BsLogExamEvent {
    /**
     * Fields are data class constructor parameters, so equals, hashCode and copy cover them;
     * update_immediately starts from CoreConstants.updateImmediately unless changed.
     */
    data class Builder(
        private var context: Context? = null,
        var exam_id: String? = null,
        var action: String? = null,
        var duration_value: Int? = null,
        var score_value: Float? = null,
        var is_passed: Boolean? = null,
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
         * Set Exam Identifier
         */
        fun setExamId(exam_id: String) = apply {
            this.exam_id = exam_id
        }

        /**
         * Set Exam Action
         */
        fun setExamAction(action: ExamAction) = apply { this.action = action.name }

        /**
         * Set Exam Action
         */
        fun setExamAction(action: String) = apply {
            // The string is matched against ExamAction names exactly and case-sensitively. For
            // example "submit" is stored, while "Submit" is reported as an enum error and any
            // earlier action is kept.
            if (ExamAction.values().any { it.name == action }) {
                this.action = action
            } else {
                ExceptionManager.throwEnumException(ExamAction::class.java.simpleName)
            }
        }

        /**
         * Set Exam Duration
         * Used for Action Submit
         */
        fun setDuration(duration: Int?) = apply {
            // Null is accepted here; for a submit action, build() reports the missing duration
            // later.
            this.duration_value = duration
        }

        /**
         * Set Exam Score
         * Used for Action Result
         */
        fun setScore(score: Float?) = apply {
            // Null is allowed; only a result action makes build() require a score.
            this.score_value = score
        }

        /**
         * Set result of exam (Passed/Failed)
         * Used for Action Result
         */
        fun isPassed(is_passed: Boolean?) = apply {
            this.is_passed = is_passed
        }

        /**
         * Set meta data of exam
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
            // The first matching branch wins, so each call reports at most one problem. For
            // example, with context set, exam_id "" and no action, only the exam_id error is
            // reported. Because the branches are exclusive, tracking happens only when every check
            // passes.
            when {
                context == null -> ExceptionManager.throwInitException()
                exam_id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("exam_id")
                action.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    ExamAction::class.java.simpleName
                )
                // These checks compare the stored string, so they apply only when action equals
                // the enum name exactly.
                action == ExamAction.submit.name && duration_value == null ->
                    ExceptionManager.throwIsRequiredException("duration_value")
                action == ExamAction.result.name && score_value == null ->
                    ExceptionManager.throwIsRequiredException("score")
                // For actions other than submit and result, duration, score and is_passed may all
                // be null and are passed on unchanged. In the tracking branch, the non-null
                // assertions rely on the earlier branches having ruled out a null context, exam_id
                // and action.
                action == ExamAction.result.name && is_passed == null ->
                    ExceptionManager.throwIsRequiredException("is_passed")
                else -> SolsanexLog().track(
                    context!!,
                    ELearningConstants.contentBlockName,
                    eventType = ELearnEventType.exam.name,
                    logObject = ExamObject(
                        exam_id!!,
                        action!!,
                        duration_value,
                        score_value,
                        is_passed,
                        meta
                    ),
                    updateImmediately = update_immediately
                )
            }
        }

    }
}
