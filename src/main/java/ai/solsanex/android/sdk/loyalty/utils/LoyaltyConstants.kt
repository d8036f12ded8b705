package ai.solsanex.android.sdk.loyalty.utils

import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.loyalty.event_models.PromoItemObject
import ai.solsanex.android.sdk.loyalty.event_models.PromoItemType

internal class LoyaltyConstants {
    companion object {
        /**
         * As a const val, this string is inlined into each use site at compile time.
         */
        const val moduleName: String = "loyalty"

        /**
         * Checks a promo item the way e-commerce checks an item: the id and the type are required,
         * and the type must be a PromoItemType name.
         */
        fun isItemTypeObjectValid(itemValue: PromoItemObject) {
            when {
                itemValue.item_id.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("item_id")
                itemValue.item_type.isNullOrEmpty() -> ExceptionManager.throwIsRequiredException("item_type")
                (!PromoItemType.values().any { it.name == itemValue.item_type }) -> ExceptionManager.throwEnumException(
                    "PromoItemType"
                )
            }
        }
    }
}
