/*
 * Keeps the content block name as a compile-time constant visible only inside this module.
 */
package ai.solsanex.android.sdk.e_learning.utils

internal class ELearningConstants {
    companion object {
        const val contentBlockName = "e-learning"
    }
}
