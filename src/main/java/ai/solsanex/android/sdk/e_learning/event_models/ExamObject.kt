/*
 * Exam event record that Gson maps to and from the snake_case keys given.
 */
package ai.solsanex.android.sdk.e_learning.event_models

import com.google.gson.annotations.SerializedName

/**
 * Only id and action must be passed; the other four properties default to null.
 */
data class ExamObject(
    @SerializedName("id")
    var id: String,

    @SerializedName("action")
    var action: String,

    @SerializedName("duration")
    var duration: Int? = null,

    @SerializedName("score")
    var score: Float? = null,

    @SerializedName("is_passed")
    var is_passed: Boolean? = null,

    @SerializedName("meta")
    var meta: Any? = null,
)
