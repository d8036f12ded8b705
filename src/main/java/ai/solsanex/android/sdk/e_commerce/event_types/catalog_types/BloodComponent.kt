/*
 * Lists blood components, each paired with a readable label that may contain spaces, unlike its
 * constant name.
 */
package ai.solsanex.android.sdk.e_commerce.event_types.catalog_types

enum class BloodComponent(var value: String?) {
    Platelets("Platelets"),
    Cryoprecipitate("Cryoprecipitate"),
    WholeBlood("Whole Blood"),
    FreshFrozenPlasma("Fresh Frozen Plasma"),
    PackedRedBloodCells("Packed Red Blood Cells"),
    Other("Other");
}
