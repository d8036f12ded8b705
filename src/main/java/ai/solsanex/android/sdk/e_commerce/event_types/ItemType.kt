/*
 * Lists eight item categories, from blood and oxygen through drugs and equipment to general goods.
 */
package ai.solsanex.android.sdk.e_commerce.event_types

enum class ItemType {
    blood, oxygen, drug, medical_equipment, electronics, clothing, book, misc;
}
