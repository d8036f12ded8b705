/*
 * Builds a new Retrofit instance on each call. It targets the base URL from CoreConstants, parses
 * with Gson, and uses an OkHttp client that logs full bodies and has 30-second connect, write and
 * read timeouts.
 */
package ai.solsanex.android.sdk.e_commerce.currency_exchange

import ai.solsanex.android.sdk.core.utils.CoreConstants
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CurrencyAPIClient {
    companion object {
        /**
         * This is a getter, so each getClient call reads the current base URL rather than one
         * fixed when the class loads.
         */
        private val baseUrl: String
            get() = CoreConstants.getApiBaseUrl()
        fun getClient(): Retrofit {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = (HttpLoggingInterceptor.Level.BODY)
            // Keep the API token out of the request logs
            interceptor.redactHeader("Authorization")
            val client = OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(interceptor).build()
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
        }
    }
}
