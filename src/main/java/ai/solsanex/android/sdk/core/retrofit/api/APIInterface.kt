/*
 * Declares the Retrofit endpoints the SDK calls, each taking the Authorization header value as its
 * first argument. Two JSON POSTs send catalog and event data and expect no body back, one GET
 * fetches nudges for a subject id, and one GET fetches a currency exchange object for a source
 * currency.
 */
package ai.solsanex.android.sdk.core.retrofit.api

import ai.solsanex.android.sdk.core.nudge.models.BackendNudgeMainObject
import ai.solsanex.android.sdk.core.retrofit.models.CurrencyObject
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface APIInterface {

    /**
     * The subject fills the path segment, so a subject of "user" posts to
     * data/ingest/catalog/user.
     */
    @Headers("Content-Type: application/json")
    @POST("data/ingest/catalog/{subject}")
    fun updateCatalog(
        @Header("Authorization") authHeader: String,
        @Path("subject") subject: String,
        @Body trackEventRequestBodyObject: RequestBody
    ): Call<Void>

    @Headers("Content-Type: application/json")
    @POST("data/ingest/log")
    fun trackEvent(@Header("Authorization") authHeader: String, @Body trackEventRequestBodyObject: RequestBody): Call<Void>

    /**
     * Gson decodes the response body as a JSON array of nudge objects.
     */
    @GET("nudge/sdk/get")
    fun getNudge(@Header("Authorization") authHeader: String,@Query("subject_id") userID : String): Call<ArrayList<BackendNudgeMainObject>>

    @GET("data/ingest/currency-exchange")
    fun getUsdRate(@Header("Authorization") authHeader: String, @Query("from") fromCurrency: String): Call<CurrencyObject>
}
