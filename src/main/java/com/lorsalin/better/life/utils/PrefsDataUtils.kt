/*
 * Wraps one private SharedPreferences file named after the app package, reached through a lazily
 * created singleton. Writes go through the androidx edit extension, which applies changes
 * asynchronously by default. Each getter supplies a fixed fallback for an absent key.
 */
package com.lorsalin.better.life.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.core.App

class PrefsDataUtils {
    /**
     * Read when the object is constructed, so App.instance must exist before instance is first
     * accessed.
     */
    private val packageName = App.instance.packageName
    private var prefs: SharedPreferences =
        App.instance.getSharedPreferences(packageName, Context.MODE_PRIVATE)

    companion object {
        val instance: PrefsDataUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PrefsDataUtils()
        }
    }

    fun putString(key: String?, value: String?) {
        prefs.edit() {
            putString(key, value)
        }
    }

    fun getString(key: String?): String? {
        return prefs.getString(key, "")
    }

    fun putBoolean(key: String?, value: Boolean) {
        prefs.edit() {
            putBoolean(key, value)
        }
    }

    fun getBoolean(key: String?): Boolean {
        return prefs.getBoolean(key, false)
    }

    /**
     * Same lookup as getBoolean, but an absent key reads as true.
     */
    fun getBooleanDefaultTrue(key: String?): Boolean {
        return prefs.getBoolean(key, true)
    }

    fun putInt(key: String?, value: Int) {
        prefs.edit() {
            putInt(key, value)
        }
    }

    fun getIntOrDefault(key: String?, default: Int): Int {
        return prefs.getInt(key, default)
    }

    /**
     * An absent key reads as 0, which cannot be told apart from a stored 0.
     */
    fun getInt(key: String?): Int {
        return prefs.getInt(key, 0)
    }
}
