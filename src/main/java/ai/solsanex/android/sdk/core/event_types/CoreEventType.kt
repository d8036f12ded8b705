package ai.solsanex.android.sdk.core.event_types

/**
 * Different types of messages exchanged between SDK and the platform server
 */
enum class CoreEventType {
    /**
     * The constants are lowercase to match the message type strings; valueOf lookups are
     * case-sensitive.
     */
    identify,
    page,
    app,
    search,
    media,
    nudge_response,
    rate,
    track,
}
