/*
 * Sends catalog data to the ingest endpoint and falls back to local storage when no response
 * arrives. callCatalogAPI serializes the object with Gson and posts it asynchronously. On a
 * network failure it passes each list element to updateCatalogItem, which reads the stored list
 * for that subject through PaperObject, appends the element and writes the whole list back.
 */
package ai.solsanex.android.sdk.core.retrofit.api

import ai.solsanex.android.sdk.core.catalog_models.CatalogSubject
import ai.solsanex.android.sdk.core.retrofit.data.PaperObject
import ai.solsanex.android.sdk.core.utils.CoreConstants
import ai.solsanex.android.sdk.core.utils.ExceptionManager
import android.util.Log
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CatalogAPIHandler {

    fun updateCatalogItem(subject: CatalogSubject, catalogObject: Any?) {
        // A null object is ignored and nothing is written.
        catalogObject?.let {
            // readCatalog defaults to an empty list for a missing key, so the first saved item
            // starts a new list.
            val prevEvent: ArrayList<Any> = PaperObject.readCatalog(subject)!!
            prevEvent.add(it)
            PaperObject.writeCatalog(subject, prevEvent)
        }
    }

    fun callCatalogAPI(catalogMainObject: Any, catalogSubject: String, sdkToken: String) {
        val data: RequestBody = Gson().toJson(catalogMainObject).toRequestBody("application/json".toMediaTypeOrNull())
        val apiService: APIInterface = APIClient.getClient().create(APIInterface::class.java)
        val call: Call<Void> = apiService.updateCatalog(sdkToken, catalogSubject, data)
        call.enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                // A non-2xx status goes to ExceptionManager and is not saved locally; only
                // onFailure, where no response came back, stores the data.
                if (response.isSuccessful) Log.d(CoreConstants.SDKLogTag, response.message())
                else ExceptionManager.throwAPIFailException(response)
            }

            // The fallback casts catalogMainObject to List and needs catalogSubject to match a
            // CatalogSubject constant name exactly, or valueOf throws.
            override fun onFailure(call: Call<Void>, throwable: Throwable) {
                call.cancel()
                (catalogMainObject as List<*>).forEach { updateCatalogItem(CatalogSubject.valueOf(catalogSubject), it) }
            }
        })
    }
}
