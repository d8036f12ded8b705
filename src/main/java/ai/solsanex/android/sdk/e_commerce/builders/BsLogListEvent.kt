/*
 * Builds and sends a list event. The setters store values on a chained Builder, and build() checks
 * which fields the chosen list type and action need. It then fills in defaults, wraps the values
 * in a ListObject and passes it to SolsanexLog().track with the e-commerce content block name and
 * the list event type. init must be called before build(), or build() throws.
 */
package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.e_commerce.event_models.ListObject
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.event_types.ListAction
import ai.solsanex.android.sdk.e_commerce.event_types.ListType
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants
import android.content.Context

class BsLogListEvent {

    /**
     * Collects a list event; only build() validates the fields and sends them to SolsanexLog under
     * the "e-commerce" track.
     */
    data class Builder(
        private var context: Context? = null,
        private var list_type: String? = null,
        private var list_id: String? = null,
        private var item_id: String? = null,
        private var list_action: String? = null,
        private var quantity: Int? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        fun init(context: Context): Builder {
            this.context = context
            return this
        }

        fun setListType(list_type: ListType): Builder {
            this.list_type = list_type.name
            return this
        }

        /**
         * The name must exactly match a ListType constant, case included, or
         * IllegalArgumentException is thrown. setListAction(String) stores its text without any
         * such check.
         */
        fun setListType(list_type: String): Builder {
            if (ListType.values().any { it.name == list_type }) {
                this.list_type = list_type
            } else throw IllegalArgumentException("Invalid list_type provided")

            return this
        }

        fun setListId(list_id: String?): Builder {
            this.list_id = list_id
            return this
        }

        fun setItemId(item_id: String?): Builder {
            this.item_id = item_id
            return this
        }

        fun setListAction(list_action: ListAction): Builder {
            this.list_action = list_action.name
            return this
        }

        /**
         * An unrecognised action is not rejected here. In build() it fails only when item_id is
         * null; with an item it is treated like an add, remove or edit action and needs a quantity
         * unless the list type is favourite or reminder.
         */
        fun setListAction(list_action: String): Builder {
            this.list_action = list_action
            return this
        }

        fun setQuantity(quantity: Int): Builder {
            this.quantity = quantity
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

        fun build(): Builder {
            // context validation
            if (context == null) {
                throw NullPointerException("init is required to provide context.")
            }
            if (list_type == null) {
                throw NullPointerException("listType is required.")
            }
            // Without an item, only view or discard may be sent, and a null action also fails
            // here. With an item, an action is required, and quantity is also required unless the
            // type is favourite or reminder or the action is view or discard. For example, a
            // favourite list with an item and any action passes without a quantity.
            if (item_id == null) {
                if (list_action != ListAction.view.name && list_action != ListAction.discard.name) {
                    throw NullPointerException("itemId is required.")
                }
            } else {
                if (list_action == null) {
                    throw NullPointerException("listAction is required.")
                }
                if (list_type != ListType.favourite.name && list_type != ListType.reminder.name) {
                    if (list_action != ListAction.view.name
                        && list_action != ListAction.discard.name
                    ) {
                        if (quantity == null) {
                            throw NullPointerException("quantity is required for add_item, remove_item and edit_item action events")
                        }
                    }
                }
            }
            // set list_id equals to item_id if list_id is not present
            if (list_id == null && item_id != null) list_id = item_id

            // A missing quantity is sent as 0. This and the list_id default above are written into
            // the builder itself, so a later build() call reuses them.
            if (quantity == null) {
                quantity = 0
            }

            // The !! on list_type and list_action cannot fail here. list_type was checked above,
            // and list_action is either checked in the item branch or, with no item, must already
            // be view or discard.
            val listObject = ListObject(
                list_type = list_type!!,
                list_id = list_id,
                item_id = item_id,
                list_action = list_action!!,
                quantity = quantity!!,
                meta = meta
            )

            // Track e-commerce event
            SolsanexLog().track(
                context = context!!,
                contentBlockName = ECommerceConstants.contentBlockName,
                eventType = EComEventType.list.name,
                logObject = listObject,
                updateImmediately = update_immediately
            )
            // The same builder is returned, so calling build() again tracks a second event with
            // the current values.
            return this
        }
    }
}
