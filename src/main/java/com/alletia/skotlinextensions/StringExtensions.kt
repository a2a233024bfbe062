/*
 * Logging, try-catch, date and number formatting, and multipart upload helpers built on
 * android.util.Log, SimpleDateFormat and OkHttp.
 */
package com.alletia.skotlinextensions

import android.content.Context
import android.util.Log
import java.io.File
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

fun dlog(message: String, tag: String) {
    Log.d(tag, message)
}

/**
 * Without this JvmName, the String extension and the top-level dlog would both compile to static
 * dlog(String, String).
 */
@JvmName("dlogThis")
fun String.dlog(tag: String) = dlog(this, tag)

fun elog(e: Throwable, tag: String) {
    Log.e(tag, e.message, e)
}

@JvmName("elogThis")
fun Throwable.elog(tag: String) = elog(this, tag)

/**
 * Try-catch: runs [block] and logs what it throws instead of passing it on.
 */
fun Any?.tc(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        // The tag is the receiver's simple class name, or "tc" when the receiver is null. Errors,
        // as opposed to Exceptions, are not caught.
        elog(e, this?.javaClass?.simpleName ?: "tc")
    }
}

/**
 * Parses the text with the given date format; null when it does not match.
 */
fun String.toDate(format: String): Date? = try {
    // A new formatter is made on each call and uses the device locale. Any parse failure becomes
    // null.
    SimpleDateFormat(format, Locale.getDefault()).parse(this)
} catch (e: Exception) {
    null
}

fun Date.toString(format: String): String = SimpleDateFormat(format, Locale.getDefault()).format(this)

fun String.capitalizeFirst(): String = replaceFirstChar { it.titlecase(Locale.getDefault()) }

/**
 * For example 125 seconds gives "2:05".
 */
fun Int.fromSecondsToMinutesSeconds(): String = String.format(Locale.US, "%d:%02d", this / 60, this % 60)

/**
 * The file as a multipart form part named [name], typed from its extension.
 */
fun File.toPart(context: Context, name: String): MultipartBody.Part {
    // The type is guessed from the file extension: "photo.png" gives image/png. An unknown
    // extension falls back to application/octet-stream.
    val type = URLConnection.guessContentTypeFromName(this.name) ?: "application/octet-stream"
    // name is the form field, and the file's own name is sent as the part's filename.
    return MultipartBody.Part.createFormData(name, this.name, RequestBody.create(MediaType.parse(type), this))
}
