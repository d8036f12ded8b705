/*
 * Four lowercase rating targets; ordinals follow declaration order, from order (0) to app (3).
 */
package ai.solsanex.android.sdk.core.event_types

enum class RateType {
    order, media, exam, app
}
