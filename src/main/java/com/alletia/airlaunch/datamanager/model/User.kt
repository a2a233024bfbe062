/*
 * Holds a user record read by Gson, with each SerializedName mapping a JSON key to a Kotlin
 * property, while id keeps its own name. The two date strings stay raw, and the getters turn them
 * into Date objects on every access using a fourteen-digit year-to-second pattern.
 */
package com.alletia.airlaunch.datamanager.model

import com.google.gson.annotations.SerializedName
import com.alletia.skotlinextensions.toDate
import java.util.Date

/**
 * Equality, hashCode and copy cover all eleven constructor properties; the two derived dates are
 * not part of them.
 */
@SuppressWarnings("ConstructorParameterNaming")
data class User(
        var id: String,
        @SerializedName(value = "strPlatform") var platform: String,
        @SerializedName(value = "strLang") var lang: String,
        @SerializedName(value = "strUsername") var username: String,
        @SerializedName(value = "app_version") var appVersion: String,
        @SerializedName(value = "device_model") var deviceModel: String,
        @SerializedName(value = "device_os") var deviceOs: String,
        @SerializedName(value = "strDateCreated") var dateCreated: String,
        @SerializedName(value = "strDateLastActive") var dateLastActive: String,
        @SerializedName(value = "session_count") var sessionCount: Int,
        @SerializedName(value = "usage_time") var usageTime: Int) {

    // Falls back to the current date when the string can't be parsed
    val dateCreatedObject: Date
        get() = dateCreated.toDate("yyyyMMddHHmmss") ?: Date()
    /**
     * An unparsable value yields the moment of access, so repeated reads can return different
     * times.
     */
    val dateLastActiveObject: Date
        get() = dateLastActive.toDate("yyyyMMddHHmmss") ?: Date()
}
