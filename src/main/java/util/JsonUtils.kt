package util

import com.google.gson.Gson

/**
 * JSON to and from the app's models through Gson, which reads their @SerializedName keys. Kotlin
 * calls the object itself, Java its [instance].
 */
object JsonUtils {
    @JvmField
    val instance: JsonUtils = this

    private val gson = Gson()

    fun toJson(obj: Any?): String = gson.toJson(obj)

    fun <T> fromJson(type: Class<T>, json: String?): T? = gson.fromJson(json, type)
}
