/*
 * Builds and sends a media tracking event, and can also push a media catalog item. Callers chain
 * setters on Builder, supplying a Context through init plus id, type, action, seek time, content
 * block, catalog model, meta and an immediacy flag. build() then checks the required fields, wraps
 * them in a MediaObject and passes it to SolsanexLog().track. String setters keep a value only if
 * it exactly matches an enum constant name, and otherwise report through ExceptionManager. When a
 * catalog model is set, build() first sends it as an InternalMediaModel via updateCatalogItem,
 * then tracks the event.
 */
package ai.solsanex.android.sdk.core.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import ai.solsanex.android.sdk.core.catalog_models.MediaCatalogModel
import ai.solsanex.android.sdk.core.catalog_models.internal_catalog_models.InternalMediaModel
import ai.solsanex.android.sdk.core.event_models.MediaObject
import ai.solsanex.android.sdk.core.event_types.ContentBlock
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.event_types.LanguageCode
import ai.solsanex.android.sdk.core.event_types.MediaAction
import ai.solsanex.android.sdk.core.event_types.MediaType
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager

import android.content.Context

import com.google.gson.Gson

class BsLogMediaEvent {
    /**
     * content_block and update_immediately start from CoreConstants defaults. Every setter returns
     * this same builder through apply, so calls can be chained.
     */
    data class Builder(
        private var context: Context? = null,
        var media_id : String? = null,
        var media_type :String? = null,
        var media_action :String? = null,
        var duration_value :Int? = null,
        var content_block :String = CoreConstants.contentBlockName,
        var mediaModel_value :MediaCatalogModel? = null,
        private var meta: Any? = null,
        private var update_immediately:Boolean = CoreConstants.updateImmediately
    ) {
        fun init(context: Context) = apply { this.context = context }
        fun setMediaId(media_id:String) = apply { this.media_id = media_id }
        fun setMediaType(media_type: MediaType) = apply {
            this.media_type = media_type.name
        }
        fun setMediaType(media_type: String) = apply {
            // The name match is exact and case-sensitive. An input differing only in case is
            // rejected and leaves the previous media_type unchanged.
            if(MediaType.values().any { it.name == media_type}){
                this.media_type = media_type
            }else{
                ExceptionManager.throwEnumException(MediaType::class.java.simpleName)
            }
        }
        fun setMediaAction(media_action: MediaAction) = apply {
            this.media_action = media_action.name
        }
        fun setMediaAction(media_action: String) = apply {
            // Same rule as for media type: "play" matches MediaAction.play, but "Play" does not.
            if(MediaAction.values().any { it.name == media_action}){
                this.media_action = media_action
            }else{
                ExceptionManager.throwEnumException(MediaAction::class.java.simpleName)
            }
        }

        /**
         * toInt truncates toward zero, so 12.9f is stored as 12 seconds of seek time.
         */
        fun setCurrentDuration(duration:Float) = apply {
            this.duration_value = duration.toInt()
        }

        /**
         * Passing null clears an earlier duration. build() then reports the missing seek time for
         * any non-image media.
         */
        fun setCurrentDuration(duration:Int?) = apply {
            this.duration_value = duration
        }

        /**
         * Same truncation as the Float overload: 7.99 becomes 7.
         */
        fun setCurrentDuration(duration:Double) = apply {
            this.duration_value = duration.toInt()
        }

        fun setContentBlock(content_block: ContentBlock) = apply {
            this.content_block = content_block.name
        }

        fun setContentBlock(content_block: String) = apply {
            if(ContentBlock.values().any { it.name == content_block}){
                this.content_block = content_block
            }else{
                ExceptionManager.throwEnumException(ContentBlock::class.java.simpleName)
            }
        }
        //Setting an object for the catalogs for this event
        fun setMediaModel(mediaModelValue: MediaCatalogModel) = apply {
            this.mediaModel_value = mediaModelValue
        }

        //Setting an object for the catalogs for this event, parsed from JSON
        fun setMediaModel(mediaModelValue: String?) = apply {
            // A null JSON string leaves any previously set model in place rather than clearing it.
            if(mediaModelValue != null){
                this.mediaModel_value = Gson().fromJson(mediaModelValue, MediaCatalogModel::class.java)
            }
        }

        fun setMeta( meta: Any?) = apply {
            this.meta = meta
        }


        fun updateImmediately(update_immediately:Boolean) = apply {
            this.update_immediately = update_immediately
        }

        /**
         * Returns the builder itself, not an event object. The event is sent as a side effect.
         */
        fun build() = apply {

            //check if context is initiated
            if(context == null){
                ExceptionManager.throwInitException()
            }else{
                if(media_id.isNullOrEmpty()){
                    ExceptionManager.throwIsRequiredException("media_id")
                }else if(media_type.isNullOrEmpty()){
                    ExceptionManager.throwIsRequiredException(MediaType::class.java.simpleName)
                }else{
                    //check if we are not dealing with an image, if not one of these is mandatory
                    if(media_type != MediaType.image.name){
                        if(media_action.isNullOrEmpty()){
                            ExceptionManager.throwIsRequiredException(MediaAction::class.java.simpleName)
                        }
                        if(duration_value == null){
                            ExceptionManager.throwIsRequiredException("Current Seek Time")
                        }
                    }else{
                        media_action = MediaAction.play.name
                        duration_value = 0
                    }

                    // The !! assertions rely on the checks above having stopped execution for
                    // missing values. Otherwise they raise NullPointerException here.
                    val media = MediaObject(media_id!!, media_type!!, media_action!!, duration_value!!, meta)

                    //We call the Catalog API if we have that object to be set
                    if(mediaModel_value != null){
                        // Runs before track, so the catalog item is sent ahead of the event that
                        // refers to it.
                        callCatalogAPI()
                    }

                    // The event type is always the media core type. update_immediately is
                    // forwarded unchanged to the logger.
                    SolsanexLog().track(context!!,
                        content_block, CoreEventType.media.name,
                        media, update_immediately)
                }
            }


        }

        private fun callCatalogAPI(){
            //We will only continue if length is set in the Object
            if(mediaModel_value!!.length == null){
                ExceptionManager.throwIsRequiredException("media_total_duration")
            }else{
                //Check if language included is within specs
                if(!mediaModel_value!!.language.isNullOrEmpty()){
                    // The language is checked only when non-empty, and it must exactly match a
                    // LanguageCode name.
                    if(LanguageCode.values().none { it.name == mediaModel_value!!.language!! }){
                        ExceptionManager.throwEnumException(LanguageCode::class.java.simpleName)
                    }
                }

                // media_id is passed without checkIfNull, while the other optional text fields go
                // through it. A null language becomes an empty string before getLanguageValue.
                val internalMedia = InternalMediaModel(
                    media_id,
                    CoreConstants.checkIfNull(mediaModel_value!!.media_name),
                    CoreConstants.checkIfNull(mediaModel_value!!.media_description),
                    CoreConstants.checkIfNull(media_type),
                    mediaModel_value!!.length.toString(),
                    CoreConstants.checkIfNull(mediaModel_value!!.resolution),
                    CoreConstants.getLanguageValue(mediaModel_value!!.language.orEmpty()),
                )


                //send the media item to the catalog
                SolsanexLog().updateCatalogItem(CatalogSubject.media, internalMedia)
            }
        }
    }

}
