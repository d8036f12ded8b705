/*
 * Holds view, the only module action, as an enum constant.
 */
package ai.solsanex.android.sdk.e_learning.event_types

enum class ModuleLogAction {
    view;
}
