/*
 * Validates e-commerce event items and catalog payloads, and turns catalog payloads into internal
 * catalog models, all through companion functions. Each check is a when whose branches test fields
 * in a fixed order and pass the name of the first failing field or enum to ExceptionManager. The
 * two item validators return nothing. Each of the four catalog functions runs such a check and
 * then copies the fields into an internal model keyed by the given itemId, passing most fields
 * through checkIfNull. getDateTime stands apart: it formats epoch milliseconds as a timestamp
 * string, and no mutable state is shared between any of these functions.
 */
package ai.solsanex.android.sdk.e_commerce.utils

import ai.solsanex.android.sdk.core.utils.CoreConstants.Companion.checkIfNull
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_commerce.catalog_models.BloodCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.DrugCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.MedicalEquipmentCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.OxygenCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.internal_catalog_models.InternalBloodCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.internal_catalog_models.InternalDrugModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.internal_catalog_models.InternalMedicalEquipmentCatalogModel
import ai.solsanex.android.sdk.e_commerce.catalog_models.internal_catalog_models.InternalOxygenCatalogModel
import ai.solsanex.android.sdk.e_commerce.event_models.InternalCurrencyCode
import ai.solsanex.android.sdk.e_commerce.event_models.ItemModel
import ai.solsanex.android.sdk.e_commerce.event_models.ItemTypeModel
import ai.solsanex.android.sdk.e_commerce.event_models.meta_models.BloodMetaModel
import ai.solsanex.android.sdk.e_commerce.event_models.meta_models.OxygenMetaModel
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ItemType

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Has no instance state, so callers use only the companion members.
 */
class ECommerceConstants {
    companion object {
        const val contentBlockName = "e-commerce"

        /**
         * Checks one item for an event of the given type and reports problems only through
         * ExceptionManager. Because when runs just the first matching branch, a call reports at
         * most one problem, in the order of the branches below.
         */
        fun isItemValueObjectValid(itemValue: ItemModel, eventType: EComEventType) {
            when {
                // Null and empty ids are both rejected, so an id of "" counts as missing.
                itemValue.id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("item_id")
                // A quantity of zero passes, and only negative values such as -1 reach this
                // branch.
                itemValue.quantity < 0 -> ExceptionManager.throwItemQuantityException()
                // Only the exact value -1.0f is reported as a missing price, so 0.0f or -2.0f pass
                // this branch.
                itemValue.price == -1.0f -> ExceptionManager.throwIsRequiredException("item_price")
                // The emptiness check comes before the enum lookup, so a missing currency is
                // reported as required rather than as an invalid CurrencyCode. The lookup compares
                // against the enum constant names exactly, including case.
                itemValue.currency.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("item_currency")
                (!InternalCurrencyCode.values().any { it.name == itemValue.currency }) -> ExceptionManager.throwEnumException(
                    "CurrencyCode"
                )
                // The type must equal an ItemType constant name such as ItemType.blood.name, which
                // is also what the checkout branches below compare against.
                itemValue.type.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("item_type")
                !ItemType.values().any { it.name == itemValue.type } -> ExceptionManager.throwEnumException(
                    "ItemType"
                )
                // Meta properties are checked only for checkout events, so for any other event
                // type a blood item with null meta passes. On checkout, null meta gives a required
                // error, and meta of any class other than BloodMetaModel gives an enum error.
                eventType == EComEventType.checkout && itemValue.type == ItemType.blood.name -> {
                    if (itemValue.meta == null) {
                        ExceptionManager.throwIsRequiredException("Blood Meta Properties")
                    } else if (itemValue.meta !is BloodMetaModel) {
                        ExceptionManager.throwEnumException("Blood Meta Properties")
                    }
                }
                // Oxygen items follow the same rule and must carry an OxygenMetaModel on checkout.
                eventType == EComEventType.checkout && itemValue.type == ItemType.oxygen.name -> {
                    if (itemValue.meta == null) {
                        ExceptionManager.throwIsRequiredException("Oxygen Meta Properties")
                    } else if (itemValue.meta !is OxygenMetaModel) {
                        ExceptionManager.throwEnumException("Oxygen Meta Properties")
                    }
                }
            }
        }

        /**
         * Uses the same first-failure scheme as isItemValueObjectValid for ItemTypeModel, which
         * has only an id and a type to check.
         */
        fun isItemTypeObjectValid(itemValue: ItemTypeModel) {
            when {
                itemValue.item_id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("item_id")
                itemValue.item_type.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("item_type")
                (!ItemType.values().any { it.name == itemValue.item_type }) -> ExceptionManager.throwEnumException(
                    "ItemType"
                )
            }
        }

        /**
         * Validates the required drug fields and then builds the internal model tied to itemId.
         * Fields outside the when, such as description, producer, packaging, drug_form and
         * drug_strength, are optional and only go through checkIfNull.
         */
        fun verifyCatalogForDrug(itemId: String, drugModel: DrugCatalogModel): InternalDrugModel {
            when {
                // The order matters: when several fields are missing, only the first in this list
                // is reported, so a drug missing both name and market_id reports name.
                drugModel.name.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("name")
                drugModel.supplier_id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("supplier_id")
                drugModel.supplier_name.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("supplier_name")
                // isNullOrEmpty rejects an empty ingredients list as well as a null one.
                drugModel.active_ingredients.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("active_ingredients")
                drugModel.market_id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("market_id")
            }

            // The !! relies on the active_ingredients check above having ended the call for a null
            // list. The ingredients are flattened into one string, so a list of a and b yields a,
            // the separator, then b, and a single ingredient comes out unchanged.
            val activeIngredients = drugModel.active_ingredients!!.joinToString("|\u00b7|")

            return InternalDrugModel(
                itemId,
                name = checkIfNull(drugModel.name),
                market_id = checkIfNull(drugModel.market_id),
                description = checkIfNull(drugModel.description),
                supplier_id = checkIfNull(drugModel.supplier_id),
                supplier_name = checkIfNull(drugModel.supplier_name),
                producer = checkIfNull(drugModel.producer),
                packaging = checkIfNull(drugModel.packaging),
                active_ingredients = checkIfNull(activeIngredients),
                drug_form = checkIfNull(drugModel.drug_form),
                drug_strength = checkIfNull(drugModel.drug_strength),
                atc_anatomical_group = checkIfNull(drugModel.ATC_anatomical_group),
                otc_or_ethical = checkIfNull(drugModel.OTC_or_ethical)
            )
        }

        /**
         * For blood catalog entries the supplier fields are not required and go through
         * checkIfNull unchecked, unlike for drugs and medical equipment.
         */
        fun verifyCatalogForBlood(
            itemId: String,
            bloodModel: BloodCatalogModel
        ): InternalBloodCatalogModel {
            when {
                bloodModel.blood_component.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    "blood_component"
                )
                bloodModel.blood_group.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("blood_group")
                bloodModel.packaging.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("packaging")
                // packaging_size is only checked for null, so zero or negative sizes pass. It is
                // passed on as it is, without checkIfNull.
                bloodModel.packaging_size == null -> ExceptionManager.throwIsRequiredException("packaging_size")
                bloodModel.packaging_unit.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    "packaging_unit"
                )
                bloodModel.market_id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("market_id")
            }

            return InternalBloodCatalogModel(
                itemId,
                market_id = checkIfNull(bloodModel.market_id),
                blood_component = checkIfNull(bloodModel.blood_component),
                blood_group = checkIfNull(bloodModel.blood_group),
                packaging = checkIfNull(bloodModel.packaging),
                packaging_size = bloodModel.packaging_size,
                packaging_unit = checkIfNull(bloodModel.packaging_unit),
                supplier_id = checkIfNull(bloodModel.supplier_id),
                supplier_name = checkIfNull(bloodModel.supplier_name)
            )
        }

        /**
         * An oxygen catalog entry needs only its packaging fields and market_id, and its supplier
         * fields are optional.
         */
        fun verifyCatalogForOxygen(
            itemId: String,
            oxygenModel: OxygenCatalogModel
        ): InternalOxygenCatalogModel {
            when {
                oxygenModel.packaging_size == null -> ExceptionManager.throwIsRequiredException("packaging_size")
                oxygenModel.packaging_unit.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    "packaging_unit"
                )
                oxygenModel.packaging.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("packaging")
                oxygenModel.market_id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("market_id")
            }

            return InternalOxygenCatalogModel(
                itemId,
                market_id = checkIfNull(oxygenModel.market_id),
                packaging = checkIfNull(oxygenModel.packaging),
                packaging_size = oxygenModel.packaging_size,
                packaging_unit = checkIfNull(oxygenModel.packaging_unit),
                supplier_id = checkIfNull(oxygenModel.supplier_id),
                supplier_name = checkIfNull(oxygenModel.supplier_name)
            )
        }

        /**
         * Medical equipment requires name, market_id, both supplier fields and the three packaging
         * fields, while description, producer and category are optional.
         */
        fun verifyCatalogForMedicalEquipment(
            itemId: String,
            medicalEquipmentModel: MedicalEquipmentCatalogModel
        ): InternalMedicalEquipmentCatalogModel {
            when {
                medicalEquipmentModel.name.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    "name"
                )
                medicalEquipmentModel.market_id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    "market_id"
                )
                medicalEquipmentModel.supplier_id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    "supplier_id"
                )
                medicalEquipmentModel.supplier_name.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    "supplier_name"
                )
                medicalEquipmentModel.packaging.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    "packaging"
                )
                medicalEquipmentModel.packaging_size == null -> ExceptionManager.throwIsRequiredException(
                    "packaging_size"
                )
                medicalEquipmentModel.packaging_unit.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException(
                    "packaging_unit"
                )
            }

            // packaging_size is copied directly, as for blood and oxygen.
            return InternalMedicalEquipmentCatalogModel(
                itemId,
                name = checkIfNull(medicalEquipmentModel.name),
                description = checkIfNull(medicalEquipmentModel.description),
                market_id = checkIfNull(medicalEquipmentModel.market_id),
                supplier_id = checkIfNull(medicalEquipmentModel.supplier_id),
                supplier_name = checkIfNull(medicalEquipmentModel.supplier_name),
                producer = checkIfNull(medicalEquipmentModel.producer),
                packaging = checkIfNull(medicalEquipmentModel.packaging),
                packaging_size = medicalEquipmentModel.packaging_size,
                packaging_unit = checkIfNull(medicalEquipmentModel.packaging_unit),
                category = checkIfNull(medicalEquipmentModel.category)
            )
        }

        /**
         * Formats epoch milliseconds as a timestamp string with milliseconds and a zone offset,
         * using the default time zone of the formatter.
         */
        fun getDateTime(milliSeconds: Long):String {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between callers. Locale.ENGLISH keeps the output format the same whatever the device
            // locale is.
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ", Locale.ENGLISH)
            // The Calendar only turns the millisecond count into a Date. The formatter, not the
            // calendar, decides which time zone the output uses.
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = milliSeconds
            return sdf.format(calendar.time)
        }
    }
}
