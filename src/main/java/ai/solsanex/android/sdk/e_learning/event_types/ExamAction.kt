/*
 * Names the three exam actions, start, submit and result, as enum constants.
 */
package ai.solsanex.android.sdk.e_learning.event_types

enum class ExamAction {
    start,
    submit,
    result;
}
