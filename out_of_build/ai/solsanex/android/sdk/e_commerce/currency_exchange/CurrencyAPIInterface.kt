/*
 * Declares a GET to data/ingest/currency-exchange, resolved against the client base URL, with the
 * token as the Authorization header and the source currency as the from query.
 */
package ai.solsanex.android.sdk.e_commerce.currency_exchange

import ai.solsanex.android.sdk.core.retrofit.CurrencyObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface CurrencyAPIInterface {

    @GET("data/ingest/currency-exchange")
    fun getUsdRate(
        @Header("Authorization") authHeader: String,
        @Query("from") fromCurrency: String
    ): Call<CurrencyObject>
}
