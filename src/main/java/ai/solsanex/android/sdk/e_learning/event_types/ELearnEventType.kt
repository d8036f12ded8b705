/*
 * Names the three e-learning event kinds, and each constant's name() is its lowercase spelling.
 */
package ai.solsanex.android.sdk.e_learning.event_types

enum class ELearnEventType {
    module,
    exam,
    question,
}
