package ai.solsanex.android.sdk.loyalty.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import ai.solsanex.android.sdk.loyalty.event_models.PromoItemObject
import ai.solsanex.android.sdk.loyalty.event_models.PromoObject
import ai.solsanex.android.sdk.loyalty.event_types.LoyaltyEventType
import ai.solsanex.android.sdk.loyalty.event_types.PromoAction
import ai.solsanex.android.sdk.loyalty.event_types.PromoType
import ai.solsanex.android.sdk.loyalty.utils.LoyaltyConstants

import android.content.Context

import com.google.gson.Gson

class BsLogPromoEvent {

    /**
     * Added items build up across calls until build. The required fields are promo_id,
     * promo_action and promo_type, plus a context set through init.
     */
    data class Builder(
        private var context: Context? = null,
        var promo_id: String? = null,
        var promo_action: String? = null,
        var promo_title: String? = null,
        var promo_type: String? = null,
        var promo_items_list: ArrayList<PromoItemObject> = arrayListOf(),
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ){

        fun init(context: Context) = apply {
            this.context = context
        }

        fun setPromoId(promo_id: String?) = apply {
            this.promo_id = promo_id
        }

        fun setPromoAction(promo_action: PromoAction) = apply {
            this.promo_action = promo_action.name
        }

        fun setPromoAction(promo_action: String) = apply {
            // The string must exactly match a PromoAction constant name, including case.
            if (PromoAction.values().any { it.name == promo_action }){
                this.promo_action = promo_action
            } else {
                ExceptionManager.throwEnumException(PromoAction::class.java.simpleName)
            }
        }

        fun setPromoTitle(promo_title: String?) = apply {
            this.promo_title = promo_title
        }

        fun setPromoType(promo_type: PromoType) = apply {
            this.promo_type = promo_type.name
        }

        fun setPromoType(promo_type: String) = apply {
            // The string must exactly match a PromoType constant name, including case.
            if (PromoType.values().any { it.name == promo_type }){
                this.promo_type = promo_type
            } else {
                ExceptionManager.throwEnumException(PromoType::class.java.simpleName)
            }
        }


        /*
         Method addItem to add the values to the list
         */
        fun addItem(itemModel: PromoItemObject) = apply {
            //Check if itemModel is valid
            LoyaltyConstants.isItemTypeObjectValid(itemModel)
            //Append to the internal list
            promo_items_list.add(itemModel)
        }

        /*
     * Method addItem to add the values to the list
     */
        fun addItem(itemJsonString: String) = apply {
            // Gson throws on malformed JSON, so nothing is appended in that case.
            val itemModel: PromoItemObject = Gson().fromJson(itemJsonString, PromoItemObject::class.java)
            //Check if itemModel is valid
            LoyaltyConstants.isItemTypeObjectValid(itemModel)
            //Append to the internal list
            promo_items_list.add(itemModel);
        }

        /*
     * Method to add all the items of the list
     */
        fun addItemList(itemList: ArrayList<PromoItemObject>) = apply {
            // Every item is checked before any of them is appended.
            for (item in itemList){
                //Check if item model is valid
                LoyaltyConstants.isItemTypeObjectValid(item)
            }
            promo_items_list.addAll(itemList)
        }


        /*
     * Method to add all the items of the list
     */
        fun addItemList(itemListString: String) = apply {
            // The string must be a JSON array of item objects. It is validated and appended the
            // same way as the list overload.
            val itemListObj: Array<PromoItemObject> = Gson().fromJson(itemListString, Array<PromoItemObject>::class.java)
            val itemList = ArrayList(itemListObj.toMutableList())
            for (item in itemList){
                //Check if item model is valid
                LoyaltyConstants.isItemTypeObjectValid(item)
            }
            promo_items_list.addAll(itemList)
        }

        fun setMeta(meta: Any?) = apply {
            this.meta = meta
        }


        fun updateImmediately(update_immediately: Boolean) = apply {
            this.update_immediately  = update_immediately
        }

        /*
        This method builds the request object and sends it to the Solsanex library for further processing
         */
        fun build(): Builder {
            // The checks run in this order and stop at the first one that fails, so only one
            // missing field is reported per call. The event is tracked only when all of them pass.
            if (context == null){
                // Throw an init exception
                ExceptionManager.throwInitException()
            } else if (promo_id.isNullOrEmpty()){
                // Throw that promo_id is required
                ExceptionManager.throwIsRequiredException("promo_id")
            } else if  (promo_action.isNullOrEmpty()){
                // Throw that promo_action is required
                ExceptionManager.throwIsRequiredException("promo_action")
            } else if  (promo_type.isNullOrEmpty()){
                // Throw that promo_type is required
                ExceptionManager.throwIsRequiredException("promo_type")
            } else {
                // Items are de-duplicated by item_id, keeping the first of each. For example,
                // items with ids A, B, A are sent as A, B.
                val promoObject = PromoObject(
                    promo_id = promo_id!!,
                    promo_action = promo_action!!,
                    promo_title = CoreConstants.checkIfNull(promo_title),
                    promo_type  = promo_type!!,
                    promo_items_list = promo_items_list.distinctBy { it.item_id },
                    meta = meta
                )

                // Create logger instance
                val loggerInstance = SolsanexLog()
                // Log the loyalty promo event
                loggerInstance.track(
                    context = context!!,
                    contentBlockName = LoyaltyConstants.moduleName,
                    eventType = LoyaltyEventType.promo.name,
                    logObject = promoObject,
                    updateImmediately = update_immediately
                )
            }
            // The builder's state is not cleared after tracking, so calling build again sends the
            // same promo and items a second time.
            return this
        }
    }
}
