/*
 * Collects the fields of a loyalty list event through chained setters, and on build() wraps them
 * in a LoyaltyListObject and passes it to SolsanexLog().track with the loyalty module name and the
 * loyalty_list event type. init, a loyalty type and a list type must be set before build(); the
 * list id is optional. The String setters accept only names of the matching enum constants, so
 * either overload stores the same form.
 */
package ai.solsanex.android.sdk.loyalty.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.loyalty.event_models.LoyaltyListObject
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyEventType
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyListType
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyType
import ai.solsanex.android.sdk.loyalty.utils.LoyaltyConstants

import android.content.Context

class BsLogLoyaltyListEvent {
    data class Builder(

        private var context: Context? = null,
        private var list_id: String? = null,
        private var type: String? = null,
        private var list_type: String? = null,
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
         * Only an exact, case-sensitive LoyaltyType constant name is accepted; otherwise it throws
         * before assigning, keeping any type set earlier.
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

        fun setListType(list_type: LoyaltyListType): Builder {

            this.list_type = list_type.name
            return this
        }

        /**
         * Only an exact LoyaltyListType constant name is accepted; an invalid string throws and
         * the previous list type stays.
         */
        fun setListType(list_type: String): Builder {
            // check if listType is Valid or not
            if (LoyaltyListType.values().any { it.name == list_type }) {
                this.list_type = list_type
                return this
            } else {
                throw IllegalArgumentException("Invalid list_type provided")
            }

        }

        /**
         * build() never checks list_id, so null here, or never calling this, gives the
         * LoyaltyListObject a null id.
         */
        fun setListId(list_id: String?): Builder {
            this.list_id = list_id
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
         * Only context, type and list type are checked, in that order; the first missing one
         * throws NullPointerException and nothing is tracked. Each call returns this builder and
         * tracks a new event.
         */
        fun build(): Builder {
            // safety checks for required initializers

            if (context == null) throw NullPointerException("init is required to provide context.")
            if (type == null) throw NullPointerException("loyaltyType is required.")
            if (list_type == null) throw NullPointerException("loyaltyListType is required.")

            // The list type goes in as subType; the !! assertions rest on the checks just above.
            val loyaltyItemObject =
                LoyaltyListObject(
                    id = list_id,
                    loyaltyType = type!!,
                    subType = list_type!!,
                    meta = meta
                )

            SolsanexLog().track(
                context = context!!,
                contentBlockName = LoyaltyConstants.moduleName,
                eventType = LoyaltyEventType.loyalty_list.name,
                logObject = loyaltyItemObject,
                updateImmediately = update_immediately
            )
            return this
        }
    }


}
