/*
 * Enumerates eight educational levels as lowercase constants, with declaration order (ordinal)
 * running from primary to doctorate.
 */
package ai.solsanex.android.sdk.core.event_types

enum class EducationalLevel {
    primary,
    lower_secondary,
    upper_secondary,
    non_tertiary,
    tertiary,
    bachelors,
    masters,
    doctorate
}
