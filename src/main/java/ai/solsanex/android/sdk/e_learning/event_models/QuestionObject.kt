/*
 * Question event record for Gson, linked to an exam through exam_id; answer_id and meta are
 * optional and default to null.
 */
package ai.solsanex.android.sdk.e_learning.event_models

import com.google.gson.annotations.SerializedName

data class QuestionObject(
    @SerializedName("id")
    var id: String,

    @SerializedName("exam_id")
    var exam_id: String,

    @SerializedName("action")
    var action: String,

    @SerializedName("answer_id")
    var answer_id: String? = null,

    @SerializedName("meta")
    var meta: Any? = null,
)
