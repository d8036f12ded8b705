/*
 * Gathers the details of one search through chained setters on a nested builder, then turns them
 * into a SearchObject that SolsanexLog tracks as a search event. Results can come from a ready
 * list, from a JSON array of items, or from ids, given as a JSON array or a list, that share one
 * item type. addResultItem appends to the held list, while every setResultItemsList overload
 * replaces it. The search id is shared through CoreConstants.previousSearchId, so the isNewSearch
 * flag decides which id this and later events carry.
 */
package ai.solsanex.android.sdk.core.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.event_models.SearchItemModel
import ai.solsanex.android.sdk.core.event_models.SearchObject
import ai.solsanex.android.sdk.core.event_types.ContentBlock
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.content.Context
import com.google.gson.Gson

class BsLogSearchEvent {
    /**
     * Each builder gets a fresh search_id when it is constructed, but that id is only used when
     * is_new_search stays true, which is the default.
     */
    data class Builder(
        private var context: Context? = null,
        var search_id: String = CoreConstants.createUUID(),
        var query_text: String? = null,
        var results_list: ArrayList<SearchItemModel> = arrayListOf(),
        var filter_value: Any? = null,
        var content_block: String = CoreConstants.contentBlockName,
        var page_value: Int = 1,
        var is_new_search: Boolean = true,
        private var meta: Any? = null,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {
        fun init(context: Context) = apply { this.context = context }

        fun setQuery(query: String) = apply { this.query_text = query }

        fun setContentBlock(content_block: ContentBlock) = apply {
            this.content_block = content_block.name
        }

        fun setContentBlock(content_block: String) = apply {
            // The match against the ContentBlock names is exact and case-sensitive; an unknown
            // name goes to ExceptionManager and is not stored.
            if (ContentBlock.values().any { it.name == content_block })
                this.content_block = content_block
            else
                ExceptionManager.throwEnumException(ContentBlock::class.java.simpleName)
        }

        fun addResultItem(results_object: SearchItemModel) = apply { this.results_list.add(results_object) }

        fun setResultItemsList(results_list: ArrayList<SearchItemModel>) = apply {
            // The caller's list is held by reference, so later addResultItem calls also change
            // that list.
            this.results_list = results_list
        }

        fun setResultItemsList(results_list: String) = apply {
            // Clearing first means an empty string leaves no results, rather than keeping items
            // from an earlier call.
            this.results_list.clear()
            if(results_list.isNotEmpty()){
                // The string must be a JSON array of item objects, and each parsed item goes
                // through the CoreConstants check before being added.
                val searchModels =  ArrayList(Gson().fromJson(results_list,  Array<SearchItemModel>::class.java).toMutableList())
                searchModels.forEach{
                    CoreConstants.isSearchItemModelObjectValid(it)
                }
                this.results_list.addAll(searchModels)
            }
        }

        fun setResultItemsList(resultListItemType: String, results_ids_list: String) = apply {
            this.results_list.clear()

            if(results_ids_list.isNotEmpty()) {
                // For example, type "product" with ids ["a","b"] yields two SearchItemModels, both
                // typed "product".
                val results_ids = ArrayList(Gson().fromJson(results_ids_list, Array<String>::class.java).toMutableList())
                results_ids.forEach {
                    val item = SearchItemModel(it,resultListItemType)
                    CoreConstants.isSearchItemModelObjectValid(item)
                    this.results_list.add(item)
                }
            }
        }

        fun setResultItemsList(resultListItemType: String, results_ids_list: ArrayList<String>) = apply {
            this.results_list.clear()

            // Same as the JSON overload, but the ids are already a list.
            if(results_ids_list.isNotEmpty()) {
                results_ids_list.forEach {
                    val item = SearchItemModel(it,resultListItemType)
                    CoreConstants.isSearchItemModelObjectValid(item)
                    this.results_list.add(item)
                }
            }

        }

        fun setFilter(filter: Any?) = apply { this.filter_value = filter }

        fun isNewSearch(is_new_search: Boolean) = apply { this.is_new_search = is_new_search }


        fun setPage(page: Int) = apply {
            // Page numbers start at 1; for 0 or a negative value, ExceptionManager is called and
            // the previous page, 1 by default, is kept.
            if (page < 1) ExceptionManager.throwPageNumberException()
            else this.page_value = page
        }

        fun setMeta(meta: Any?) = apply { this.meta = meta }

        fun updateImmediately(update_immediately: Boolean) = apply { this.update_immediately = update_immediately }

        // A new search stores its id as the current one; otherwise the last stored id is reused
        fun getSearchId(): String {
            // This call writes shared state, so build must call it only once per event to keep the
            // stored id consistent.
            if(this.is_new_search)
                CoreConstants.previousSearchId = this.search_id
            return CoreConstants.previousSearchId
        }

        fun build() = apply {
            // If init or setQuery was skipped, build reports through ExceptionManager and tracks
            // nothing.
            if (this.context == null) ExceptionManager.throwInitException()
            else if (this.query_text == null) ExceptionManager.throwIsRequiredException("query_text")
            else {
                val searchObject = SearchObject(
                    search_id = getSearchId(),
                    query = this.query_text!!,
                    // results with the same item id are logged once
                    results_list = this.results_list.distinctBy { it.item_id },
                    filter = this.filter_value,
                    page = this.page_value,
                    meta = this.meta
                )

                // Every successfully built search empties the shared impression list before the
                // event is tracked.
                CoreConstants.impressionItemsList.clear()
                SolsanexLog().track(this.context!!, this.content_block, CoreEventType.search.name, searchObject, this.update_immediately)
            }
        }
    }
}
