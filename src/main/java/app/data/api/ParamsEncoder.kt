package app.data.api

import com.google.gson.Gson
import store.UserInfoStore

/**
 * Builds the one string s that every request sends: a plain JSON object of the call's own params
 * plus the common user and device fields.
 */
object ParamsEncoder {
    private val gson = Gson()

    fun getParams(map: Map<String, String?>?): String {
        val store = UserInfoStore.getInstance()
        val params = linkedMapOf<String, String?>(
            "token" to store.token,
            "android_id" to store.androidId,
            "gaid" to store.googleAdId,
            "app_version" to store.appVersionName,
            "language" to store.language,
            "mac" to store.mac,
            "app_name" to store.appName,
            "screen_width" to store.screenWidth.toString(),
            "screen_height" to store.screenHeight.toString(),
        )
        map?.let { params.putAll(it) }
        return gson.toJson(params.mapValues { it.value ?: "" })
    }
}
