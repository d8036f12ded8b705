/*
 * Converts values between types with a Gson round trip: serialize to JSON, then parse the text as
 * the target type.
 */
package ai.solsanex.android.sdk.core.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal fun <T> T.serializeToMap(): Map<String, Any?> {
    val json = Gson().toJson(this)
    // Gson parses untyped JSON numbers as Double, so an Int field of 3 comes back as 3.0.
    return Gson().fromJson(json, object : TypeToken<Map<String, Any?>>() {}.type)
}
internal inline fun <reified T> Map<String, Any?>.toDataClass(): T {
    val json = Gson().toJson(this)
    return Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)
}

internal inline fun <I, reified O> I.convert(): O {
    val json = Gson().toJson(this)
    return Gson().fromJson<O>(json, object : TypeToken<O>() {}.type)
}
