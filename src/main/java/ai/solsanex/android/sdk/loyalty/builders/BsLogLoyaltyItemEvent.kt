/*
 * Collects the fields of a loyalty item event through chained setters, and on build() wraps them
 * in a LoyaltyItemObject and hands it to SolsanexLog().track with the loyalty module name and the
 * loyalty_item event type. Setters may be called in any order, but init, a loyalty type, an action
 * and an item id must all be set before build(). The String overloads only accept enum constant
 * names, so both overloads store the same form.
 */
package ai.solsanex.android.sdk.loyalty.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.loyalty.event_models.LoyaltyItemObject
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyEventType
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyItemAction
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyType
import ai.solsanex.android.sdk.loyalty.utils.LoyaltyConstants

import android.content.Context

class BsLogLoyaltyItemEvent {

    /**
     * Fields start null and are private, so only the setters fill them; update_immediately
     * defaults to CoreConstants.updateImmediately unless updateImmediately() overrides it.
     */
    data class Builder(
        private var context: Context? = null,
        private var item_id: String? = null,
        private var type: String? = null,
        private var action: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        fun setLoyaltyType(type: LoyaltyType): Builder {
            this.type = type.name
            return this
        }

        /**
         * The match against LoyaltyType constant names is exact and case-sensitive; on a mismatch
         * it throws before assigning, so any type set earlier is kept.
         */
        fun setLoyaltyType(type: String): Builder {

            // check if loyaltyType Valid or not
            if (LoyaltyType.values().any { it.name == type }) {
                this.type = type
                return this
            } else {
                throw IllegalArgumentException("Invalid loyalty_type provided")
            }
        }

        fun setAction(itemAction: LoyaltyItemAction): Builder {
            this.action = itemAction.name
            return this
        }

        /**
         * Same exact-name check against LoyaltyItemAction; an invalid string throws and leaves the
         * current action unchanged.
         */
        fun setAction(action: String): Builder {
            // check if action is Valid or not
            if (LoyaltyItemAction.values().any { it.name == action }) {
                this.action = action
                return this
            } else {
                throw IllegalArgumentException("Invalid loyalty_action_type provided")
            }
        }

        fun setItemId(item_id: String): Builder {
            this.item_id = item_id
            return this
        }

        fun setMeta(meta: Any?): Builder {
            this.meta = meta
            return this
        }

        fun updateImmediately(update_immediately: Boolean): Builder {
            this.update_immediately = update_immediately
            return this
        }

        /**
         * Required fields are checked in the order context, type, action, item id; the first
         * missing one throws NullPointerException before anything is tracked. It returns this same
         * builder, so each further build() call tracks another event.
         */
        fun build(): Builder {

            // safety checks for required initializers
            if (context == null) throw NullPointerException("init is required to provide context.")
            if (type == null) throw NullPointerException("loyaltyType is required.")
            if (action == null) throw NullPointerException("loyaltyAction is required.")
            if (item_id == null) throw NullPointerException("itemId is required.")

            // The !! assertions rely on the null checks just above; meta is passed through and may
            // still be null.
            val loyaltyItemObject =
                LoyaltyItemObject(
                    id = item_id!!,
                    loyaltyType = type!!,
                    loyaltyAction = action!!,
                    meta = meta,
                )

            SolsanexLog().track(
                context = context!!,
                contentBlockName = LoyaltyConstants.moduleName,
                eventType = LoyaltyEventType.loyalty_item.name,
                logObject = loyaltyItemObject,
                updateImmediately = update_immediately
            )
            return this
        }

    }

}
