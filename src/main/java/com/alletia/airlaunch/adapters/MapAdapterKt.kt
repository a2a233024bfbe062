package com.alletia.airlaunch.adapters

import com.alletia.skotlinextensions.capitalizeFirst
import com.alletia.skotlinextensions.tc
import java.util.Locale

/**
 * Maps "ios" and "android" to fixed names, and any other code to a language name where tc leaves a
 * Locale.
 */
internal fun String.fixLanguageOrPlatform(): String {
    return when (this) {
        "ios" -> "iOS"
        "android" -> "Android"
        else -> {
            var locale: Locale? = null
            tc { locale = Locale(this) }
            locale?.displayLanguage?.capitalizeFirst() ?: this
        }
    }
}

/**
 * Example: "ios, android" becomes "iOS, Android".
 */
internal fun String.fixLanguages(): String {
    return split(",").let {
        val sb = StringBuilder()
        for (str in it) {
            if (sb.length > 0) {
                sb.append(", ")
            }
            sb.append(str.trim().fixLanguageOrPlatform())
        }
        return sb.toString()
    }
}
