/*
 * Holds blood-order details: three yes/no flags defaulting to false and a free-text reason
 * defaulting to empty, each tagged with its Gson key.
 */
package ai.solsanex.android.sdk.e_commerce.event_models.meta_models

import com.google.gson.annotations.SerializedName

data class BloodMetaModel(
    @SerializedName("cross_matching")
    var cross_matching: Boolean = false,
    @SerializedName("temperature_strips")
    var temperature_strips: Boolean = false,
    @SerializedName("extra_tests")
    var extra_tests: Boolean = false,
    @SerializedName("reason")
    var reason: String = ""
)
