/*
 * Eight lowercase search item categories; multi-word ones use underscores, so a name reads
 * "medical_equipment".
 */
package ai.solsanex.android.sdk.core.event_types

enum class SearchItemType {
    blood,
    oxygen,
    drug,
    medical_equipment,
    electronics,
    clothing,
    book,
    misc
}
