/*
 * Builds the Retrofit instance for the SDK backend: a fresh OkHttp client with 30-second connect,
 * write and read timeouts and full-body request logging, pointed at the base URL from
 * CoreConstants and decoding JSON with Gson.
 */
package ai.solsanex.android.sdk.core.retrofit.api

import ai.solsanex.android.sdk.core.utils.CoreConstants
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class APIClient {

    companion object {

        /**
         * The getter reads CoreConstants on each access, so every getClient call uses the URL held
         * at that moment.
         */
        private val baseUrl: String
            get() = CoreConstants.apiBaseUrl

        /**
         * Nothing is cached; each call builds a new OkHttp client and Retrofit instance.
         */
        fun getClient(): Retrofit {

                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                // Keep the SDK token out of the request logs
                interceptor.redactHeader("Authorization")

                val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .build()

                return Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
        }
    }
}
