/*
 * Collects page-view details through a chained builder and, on build, checks that a context, path,
 * title and duration are set before wrapping them in a PageObject and passing it to
 * SolsanexLog.track as a page event. Each setter returns the same builder, so init and the
 * required setters must run before build. A missing value goes to ExceptionManager instead of
 * being tracked. Content block, meta and the update flag start from CoreConstants and BsPageEvent
 * defaults.
 */
package ai.solsanex.android.sdk.core.builders

import ai.solsanex.android.sdk.core.SolsanexLog
import ai.solsanex.android.sdk.core.event_models.PageObject
import ai.solsanex.android.sdk.core.event_types.ContentBlock
import ai.solsanex.android.sdk.core.event_types.CoreEventType
import ai.solsanex.android.sdk.core.utils.BsPageEvent
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager

import android.content.Context

import java.util.ArrayList

import kotlin.math.roundToInt

class BsLogPageEvent {

    data class Builder(
        private var context: Context? = null,
        var path_value: String? = null,
        var title_value: String? = null,
        var duration_value: Float? = null,
        private var subpage_list: ArrayList<PageObject> = arrayListOf(),
        var content_block: String = CoreConstants.contentBlockName,
        private var meta: Any? = BsPageEvent.pageMeta,
        private var update_immediately: Boolean = CoreConstants.updateImmediately
    ) {

        fun init(context: Context): Builder {

            this.context = context

            return this
        }

        fun setPath(path: String): Builder {

            path_value = path

            return this
        }

        fun setTitle(title: String): Builder {

            title_value = title

            return this
        }

        /**
         * Scales by 100, rounds to the nearest whole number and scales back, so 3.14159 becomes
         * 314.159, then 314, then 3.14.
         */
        fun setDuration(duration: Float): Builder {

            // keep two decimal places
            val rounded = (duration * 100.0).roundToInt() / 100.0
            duration_value = rounded.toFloat()

            return this
        }

        fun setContentBlock(content_block: ContentBlock): Builder {

            this.content_block = content_block.name

            return this
        }

        fun setSubPageList(subPageList: ArrayList<PageObject>): Builder {

            // Stores the caller's list reference rather than a copy, so later changes to that list
            // show up in the event built from it.
            this.subpage_list = subPageList

            return this
        }

        fun setContentBlock(content_block: String): Builder {

            // Only an exact, case-sensitive match with a ContentBlock name is accepted; on no
            // match the field is not assigned.
            if (ContentBlock.values().any { it.name == content_block }) {
                this.content_block = content_block

            } else {

                ExceptionManager.throwEnumException(ContentBlock::class.java.simpleName)
            }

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


            // The checks run in the order context, path, title, duration, so only the first
            // missing one is reported; empty strings count as missing for path and title.
            if (context != null) {

                if (!path_value.isNullOrEmpty()) {

                    if (!title_value.isNullOrEmpty()) {

                        if (duration_value != null) {

                            val pageObject = PageObject(
                                path_value!!, title_value!!, duration_value!!,
                                subpage_list, meta
                            )

                            // A new SolsanexLog is created on every build call, so calling build
                            // twice tracks the page twice.
                            val solsanexLog = SolsanexLog()
                            solsanexLog.track(
                                context!!, content_block, CoreEventType.page.name,
                                pageObject, update_immediately
                            )

                        } else {

                            ExceptionManager.throwIsRequiredException("duration_value")
                        }

                    } else {

                        ExceptionManager.throwIsRequiredException("title_value")
                    }

                } else {

                    ExceptionManager.throwIsRequiredException("path_value")
                }

            } else {

                ExceptionManager.throwInitException()
            }

            return this
        }
    }
}
