/*
 * Collects a track action, item id, free-form meta and an update flag through chained setters,
 * then build checks them and passes a TrackObject to SolsanexLog.track. init must be called before
 * build, because build checks the Context first. Checks run in order: context, then a non-empty
 * action, then a non-empty item_id only when the action is view_item. A failing check calls
 * ExceptionManager and skips tracking.
 */
package ai.solsanex.android.sdk.core.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.event_models.TrackObject
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.event_types.TrackAction
import ai.solsanex.android.sdk.core.event_types.TrackType
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.content.Context

class BsLogTrackEvent {
    data class Builder(
        private var context: Context? = null,
        var action: String? = null,
        var item_id: String? = null,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {
        fun init(context: Context): Builder = apply { this.context = context }

        fun setTrackAction(action: TrackAction): Builder = apply { this.action = action.name}
        fun setTrackAction(action: String): Builder = apply {
            // Only exact TrackAction constant names are accepted, so "View_Item" fails; on a
            // rejected name, action keeps its previous value.
            if (TrackAction.values().any { e -> e.name == action })
                this.action = action
            else
                ExceptionManager.throwEnumException(TrackAction::class.java.simpleName)
        }

        fun setItemId(item_id: String?): Builder = apply { this.item_id = item_id }
        fun setMeta(meta: Any?): Builder = apply { this.meta = meta }

        fun updateImmediately(update_immediately: Boolean): Builder = apply { this.update_immediately = update_immediately }

        fun build(): Builder = this.apply {
            context?.let { _context ->
                this.action.takeIf { !it.isNullOrEmpty() }?.let { _action ->
                    if (_action == TrackAction.view_item.name)
                        this.item_id.takeIf { !it.isNullOrEmpty() } ?: kotlin.run {
                            ExceptionManager.throwIsRequiredException("For view_item Track Type, item_id")
                            // This returns from the inner action let with Unit, which is non-null,
                            // so the outer elvis does not fire; for example, view_item with
                            // item_id "" reports once and never tracks.
                            return@let
                        }
                    // TrackType is always reference_guide here, and item_id may still be null for
                    // actions other than view_item.
                    val data = TrackObject(
                        TrackType.reference_guide.name,
                        _action,
                        item_id,
                        meta
                    )
                    SolsanexLog().track(_context, CoreConstants.contentBlockName, CoreEventType.track.name, data, update_immediately)
                } ?: ExceptionManager.throwIsRequiredException(TrackAction::class.java.simpleName)
            } ?: ExceptionManager.throwInitException()
        }
    }
}
