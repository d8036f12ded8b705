/*
 * One track type constant, reference_guide; the trailing comma adds no second constant.
 */
package ai.solsanex.android.sdk.core.event_types

enum class TrackType {
    reference_guide,
}
