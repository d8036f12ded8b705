/*
 * Names the two question actions, answer and skip, as enum constants.
 */
package ai.solsanex.android.sdk.e_learning.event_types

enum class QuestionAction {
    answer,
    skip;
}
