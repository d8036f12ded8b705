/*
 * Enumerates six catalog subject kinds, each named in lowercase.
 */
package ai.solsanex.android.sdk.core.catalog_models

enum class CatalogSubject {
    user,
    drug,
    media,
    blood,
    oxygen,
    medical_equipment
}
