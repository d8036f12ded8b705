/*
 * Collects a cancelled checkout's id, cancel type, items, reason and meta through chained setters
 * on a nested Builder, then has build() check them and pass a CancelCheckoutObject to
 * SolsanexLog.track. Each setter returns the same Builder through apply, so calls chain in any
 * order before build(). A Context must be set with init first; otherwise build() calls
 * ExceptionManager.throwInitException instead of tracking. Item setters pass every item through
 * ECommerceConstants.isItemTypeObjectValid before storing it.
 */
package ai.solsanex.android.sdk.e_commerce.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.e_commerce.event_models.CancelCheckoutObject
import ai.solsanex.android.sdk.e_commerce.event_models.CartObject
import ai.solsanex.android.sdk.e_commerce.event_models.ItemTypeModel
import ai.solsanex.android.sdk.e_commerce.event_types.CancelType
import ai.solsanex.android.sdk.e_commerce.event_types.EComEventType
import ai.solsanex.android.sdk.e_commerce.utils.ECommerceConstants

import android.content.Context

import com.google.gson.Gson

class BsLogCancelCheckoutEvent {

    /**
     * As a data class, Builder gets equals, copy and toString from the constructor fields only;
     * cartObject, declared in the body, is left out of them.
     */
    data class Builder(
        private var context: Context? = null,
        internal var checkout_id: String? = null,
        internal var type: String? = null,
        internal var item_list: ArrayList<ItemTypeModel> = ArrayList(),
        internal var reason: String = "",
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately

    ) {

        private var cartObject: CartObject? = null

        fun init(context: Context) = apply {
            this.context = context
        }

        fun setCheckoutId(checkout_id: String) = apply {
            this.checkout_id = checkout_id
        }

        fun setCancelType(cancelType: CancelType) = apply {
            this.type = cancelType.name
        }

        fun setCancelType(cancelType: String) = apply {
            // Matching is by exact, case-sensitive constant name; a string matching no CancelType
            // constant leaves type unchanged and calls throwEnumException.
            if (CancelType.values().any { it.name == cancelType }) {
                this.type = cancelType

            } else {
                ExceptionManager.throwEnumException("CancelType")
            }
        }

        /**
         * Single adds accumulate, and duplicate item_id values are kept here; they are only
         * collapsed in build().
         */
        fun addItem(itemModel: ItemTypeModel) = apply {
            ECommerceConstants.isItemTypeObjectValid(itemModel)
            this.item_list.add(itemModel)
        }

        fun addItem(itemJsonString: String) = apply {
            // Gson maps the JSON object onto ItemTypeModel before validation, so malformed JSON
            // fails inside fromJson.
            val itemModel: ItemTypeModel =
                Gson().fromJson(itemJsonString, ItemTypeModel::class.java)

            ECommerceConstants.isItemTypeObjectValid(itemModel)

            this.item_list.add(itemModel)
        }

        fun addItemList(itemList: ArrayList<ItemTypeModel>) = apply {
            // Clearing first makes addItemList replace, not extend, items from earlier addItem or
            // addItemList calls.
            this.item_list.clear()
            for (item in itemList) {
                ECommerceConstants.isItemTypeObjectValid(item)
            }
            this.item_list.addAll(itemList)
        }

        fun addItemList(itemListString: String) = apply {
            this.item_list.clear()
            val itemArray: Array<ItemTypeModel> =
                Gson().fromJson(itemListString, Array<ItemTypeModel>::class.java)
            // The Gson array is copied into an ArrayList so it goes through the same validation
            // and addAll steps as the list overload.
            val itemList = ArrayList(itemArray.toMutableList())

            for (item in itemList) {
                ECommerceConstants.isItemTypeObjectValid(item)
            }
            this.item_list.addAll(itemList)
        }

        fun setCancelReason(reason: String) = apply {
            this.reason = reason
        }

        fun setMeta(meta: Any?) = apply {
            this.meta = meta
        }

        fun updateImmediately(update_immediately: Boolean) = apply {
            this.update_immediately = update_immediately
        }

        /**
         * build() returns this same Builder, so calling it again tracks a second event with the
         * same data.
         */
        fun build(): Builder = apply {

            // The branches are checked in order and only the first match runs, e.g. a missing id
            // with an empty item_list reports only "id".
            when {
                (context == null) -> {
                    ExceptionManager.throwInitException()
                }

                checkout_id.isNullOrEmpty() -> {
                    ExceptionManager.throwIsRequiredException("id")
                }

                type.isNullOrEmpty() -> {
                    ExceptionManager.throwIsRequiredException("cancel_type")
                }

                item_list.isEmpty() -> {
                    ExceptionManager.throwIsRequiredException("item_list")
                }

                else -> {
                    // The else branch is reached only when context, checkout_id and type are all
                    // non-null, which is what makes the !! below hold.
                    val cancelCheckoutObject = CancelCheckoutObject(
                        id = checkout_id!!,
                        type = type!!,
                        items = item_list.distinctBy { it.item_id },
                        reason = reason,
                        meta = meta
                    )

                    val solsanexLog = SolsanexLog()

                    // Every event from this builder is tracked under ECommerceConstants.contentBlockName, with the
                    // cancel_checkout constant name as the event name.
                    solsanexLog.track(
                        context!!,
                        ECommerceConstants.contentBlockName,
                        EComEventType.cancel_checkout.name,
                        cancelCheckoutObject,
                        update_immediately
                    )
                }
            }
        }
    }
}
