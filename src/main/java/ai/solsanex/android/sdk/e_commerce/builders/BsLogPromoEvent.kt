/*
 * Builds and sends a promo event. Chained setters store a context, promo id, item id, optional
 * meta and an update flag on one mutable builder. build() checks the required values, wraps the
 * ids and meta in a PromoObject and passes it to SolsanexLog().track under the e-commerce content
 * block. init, setPromoId and setItemId must each be called before build.
 */
package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.e_commerce.event_models.PromoObject
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants

import android.content.Context

class BsLogPromoEvent {


    /**
     * Every setter changes this instance and returns it, so calls can be chained in any order
     * before build.
     */
    data class Builder(
        private var context: Context? = null,
        private var promo_id: String? = null,
        private var item_id: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately // Optional
    ) {

        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        /**
         * Your unique id to identify the promo
         */
        fun setPromoId(promo_id: String): Builder {
            this.promo_id = promo_id
            return this
        }

        /**
         * Your unique id to identify the item
         */
        fun setItemId(item_id: String): Builder {
            this.item_id = item_id
            return this
        }

        /**
         * Place to place extra information
         */
        fun setMeta(meta: Any?): Builder {
            this.meta = meta
            return this
        }

        fun updateImmediately(update_immediately: Boolean): Builder {
            this.update_immediately = update_immediately
            return this
        }

        fun build(): Builder {
            // The checks run as context, then promo_id, then item_id. The first missing value
            // throws, and no event is tracked.
            val context = this.context ?: throw NullPointerException("init is required to provide context.")
            val promo_id = this.promo_id ?: throw NullPointerException("promo_id is required.")
            val item_id = this.item_id ?: throw NullPointerException("item_id is required.")
            val promoObject = PromoObject(
                id = promo_id,
                item_id = item_id,
                meta = meta
            )
            // The event type is sent as the enum constant's name string, not as the enum itself.
            SolsanexLog().track(
                context = context,
                contentBlockName = ECommerceConstants.contentBlockName,
                eventType = EComEventType.promo.name,
                logObject = promoObject,
                updateImmediately = update_immediately
            )
            // Returns the same builder, so each further build() call tracks another event with the
            // same values.
            return this
        }
    }
}
