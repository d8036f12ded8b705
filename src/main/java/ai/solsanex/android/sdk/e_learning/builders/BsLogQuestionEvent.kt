package ai.solsanex.android.sdk.e_learning.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_learning.event_models.QuestionObject
import ai.solsanex.android.sdk.e_learning.event_types.ELearnEventType
import ai.solsanex.android.sdk.e_learning.event_types.QuestionAction
import ai.solsanex.android.sdk.e_learning.utils.ELearningConstants
import android.content.Context

/**
 * Holder of the question event Builder.
 */
class BsLogQuestionEvent {

    /**
     * Builder data class to create the QuestionObject object and call
     * SolsanexLog's `track` method to send the event.
     *
     * @property context Context
     * @property question_id String
     * @property exam_id String
     * @property action String
     * @property answer_id String?
     * @property meta Any?
     * @property update_immediately Boolean
     * @constructor
     */
    data class Builder(
        private var context: Context? = null,
        var question_id: String? = null,
        var exam_id: String? = null,
        var action: String? = null,
        var answer_id: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately,
    ) {

        /**
         * Init
         *
         * @return Builder
         */
        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        /**
         * Set question id
         *
         * @param question_id question_id: String - ID of the question
         * @return Builder
         */
        fun setQuestionId(
            question_id: String,
        ): Builder {
            this.question_id = question_id
            return this
        }

        /**
         * Set exam id
         *
         * @param exam_id exam_id: String - ID of the exam
         * @return Builder
         */
        fun setExamId(
            exam_id: String,
        ): Builder {
            this.exam_id = exam_id
            return this
        }

        /**
         * Set question action
         *
         * @param action action: QuestionAction - Action taken by user
         * @return Builder
         */
        fun setQuestionAction(
            action: QuestionAction,
        ): Builder {
            // Only the enum name is stored, so both overloads leave the same string form that
            // build compares against.
            this.action = action.name
            return this
        }

        /**
         * Set question action
         *
         * @param action action: String - Action taken by user, must be a QuestionAction name
         * @return Builder
         */
        fun setQuestionAction(
            action: String?,
        ): Builder {
            if (action != null) {
                // The string must match a QuestionAction name exactly, with the same case, so the
                // stored value always equals an enum name.
                if (QuestionAction.values().any { item -> item.name == action }) {
                    this.action = action
                } else {
                    ExceptionManager.throwEnumException(QuestionAction::class.java.simpleName)
                }
            } else {
                // A null action clears any earlier value, and build then reports the action as
                // missing.
                this.action = action
            }
            return this
        }

        /**
         * Set answer id
         *
         * @param answer_id answer_id: String - ID of answer (required if action is
         * QuestionAction.answer)
         * @return Builder
         */
        fun setAnswerId(
            answer_id: String?,
        ): Builder {
            this.answer_id = answer_id
            return this
        }

        /**
         * Set meta
         *
         * @param meta meta: This is an optional parameter that allows you to add additional metadata.
         * You can pass anything you want in here.
         * @return Builder
         */
        fun setMeta(
            meta: Any?,
        ): Builder {
            this.meta = meta
            return this
        }

        /**
         * Update immediately
         *
         * @param update_immediately update_immediately: Boolean - Passed to SolsanexLog's `track`
         * to request that the event is sent immediately.
         * @return Builder
         */
        fun updateImmediately(
            update_immediately: Boolean,
        ): Builder {
            // Without this call, the value defaults to CoreConstants.updateImmediately.
            this.update_immediately = update_immediately
            return this
        }

        /**
         * Build
         *
         * @return Builder
         */
        fun build(): Builder {
            // Checks run in this order, so the first missing field is the one reported; an event
            // is tracked only when every check passes.
            if (context == null) {
                ExceptionManager.throwInitException()
            } else if (question_id.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException("question_id")
            } else if (action.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException(QuestionAction::class.java.simpleName)
            } else if (exam_id.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException("exam_id")
            } else if (action == QuestionAction.answer.name && answer_id.isNullOrEmpty()) {
                ExceptionManager.throwIsRequiredException("answer_id")
            } else {
                // Each !! holds because the earlier branches handle null or empty values of these
                // fields.
                val questionObject = QuestionObject(
                    id = question_id!!,
                    exam_id = exam_id!!,
                    action = action!!,
                    answer_id = answer_id,
                    meta = meta
                )
                // Every successful build call tracks the event again, so calling build twice sends
                // two events.
                val solsanexLog = SolsanexLog()
                solsanexLog.track(
                    context = context!!,
                    contentBlockName = ELearningConstants.contentBlockName,
                    eventType = ELearnEventType.question.name,
                    logObject = questionObject,
                    updateImmediately = update_immediately
                )
            }
            // Returns the builder itself, not the QuestionObject, so calls can still be chained.
            return this
        }
    }
}
