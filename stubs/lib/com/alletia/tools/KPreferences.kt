// Stand-in for the maker's tools library (not served by any registry): string preferences kept in
// SharedPreferences.
package com.alletia.tools

import android.content.Context
import android.content.SharedPreferences

abstract class KPreferences {

    abstract val preferencesName: String

    abstract val appContext: Context

    private val preferences: SharedPreferences
        get() = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    /** Stores the value, or removes the key when the value is null. */
    fun putOrRemove(key: String, value: String?) {
        if (value == null) preferences.edit().remove(key).apply() else preferences.edit().putString(key, value).apply()
    }
}
