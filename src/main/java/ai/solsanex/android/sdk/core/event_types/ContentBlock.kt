package ai.solsanex.android.sdk.core.event_types

/**
 * All content related events (analytics and otherwise) may be tagged
 * with one of these strings to designate data belonging to various
 * blocks of the system
 */
enum class ContentBlock {
    /**
     * Each constant's name is the tag string itself, so renaming a constant changes the tag.
     */
    core,
    e_learning,
    e_commerce,
    payment,
    social,
    loyalty,
}
