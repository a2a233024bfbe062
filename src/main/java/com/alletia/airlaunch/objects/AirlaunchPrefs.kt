/*
 * Keeps the last login user in a named preferences file through KPreferences. Its context comes
 * from ALApp.app, so it works only after ALApp.onCreate.
 */
package com.alletia.airlaunch.objects

import android.content.Context

import com.alletia.tools.KPreferences

class AirlaunchPrefs : KPreferences() {

    override val preferencesName: String
        get() = "airlaunch_preferences.xml"

    override val appContext: Context
        get() = ALApp.app

    companion object {
        private val prefs = AirlaunchPrefs()
        /**
         * A missing value reads as ""; writes go through putOrRemove.
         */
        var lastLoginUser: String
            get() = prefs.getString("last_login_user") ?: ""
            set(value) = prefs.putOrRemove("last_login_user", value)
    }
}
