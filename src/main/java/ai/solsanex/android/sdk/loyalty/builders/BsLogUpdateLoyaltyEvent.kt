/*
 * Collects the fields of a loyalty update through chained setters. build then validates them and
 * passes an UpdateLoyaltyObject to SolsanexLog().track under the loyalty module name and the
 * update_loyalty event name. init and updateLoyaltyType must be called before build. A milestone
 * type also needs milestone_id and a points type needs points, and the field that does not match
 * the type is cleared before sending.
 */
package ai.solsanex.android.sdk.loyalty.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.loyalty.event_models.UpdateLoyaltyObject
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyEventType
import ai.solsanex.android.sdk.loyalty.event_types.UpdateLoyaltyType
import ai.solsanex.android.sdk.loyalty.utils.LoyaltyConstants

import android.content.Context

class BsLogUpdateLoyaltyEvent {

    data class Builder(
        private var context: Context? = null,
        private var milestone_id: String? = null,
        private var type: String? = null,
        private var points: Int? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        fun init(context: Context) = apply { this.context = context }
        fun updateLoyaltyType(type: UpdateLoyaltyType) = apply { this.type = type.name }
        /**
         * Only a string equal to an UpdateLoyaltyType constant name is accepted, compared
         * case-sensitively; any other value throws and the previous type stays unchanged.
         */
        fun updateLoyaltyType(type: String) = apply {
            if (UpdateLoyaltyType.values().any { it.name == type }) {
                this.type = type
            } else {
                throw IllegalArgumentException("Invalid update_loyalty_type provided")
            }
        }
        fun setMilestoneId(milestone_id: String?) = apply { this.milestone_id = milestone_id }
        fun setPoints(points: Int?) = apply { this.points = points }
        fun setMeta(meta: Any?) = apply { this.meta = meta }
        fun updateImmediately(update_immediately: Boolean) =
            apply { this.update_immediately = update_immediately }


        /**
         * build returns this Builder through apply rather than a separate event object, so its
         * real effect is the track call at the end.
         */
        @Throws(NullPointerException::class)
        fun build() = apply {
            if (context == null) throw NullPointerException("init is required to provide context.")
            if (type == null) throw NullPointerException("updateLoyaltyType is required.")
            if (type == UpdateLoyaltyType.milestone.name && milestone_id == null)
                throw NullPointerException("milestone_id is required.")
            if (type == UpdateLoyaltyType.points.name && points == null)
                throw NullPointerException("points are required.")

            // Only the field matching the type is sent: a milestone update sends null points, and
            // every other type sends a null milestone_id, even if the caller set it.
            if (type == UpdateLoyaltyType.milestone.name) {
                points = null
            } else {
                milestone_id = null
            }

            val updateLoyaltyObject = UpdateLoyaltyObject(
                milestone_id = milestone_id, loyaltyType = type!!, points = points, meta = meta
            )
            SolsanexLog().track(
                context!!, LoyaltyConstants.moduleName, LoyaltyEventType.update_loyalty.name,
                updateLoyaltyObject, update_immediately
            )
        }
    }
}
