/*
 * Small helpers for Context, Intent, Handler and AlertDialog.Builder: converting dp to pixels,
 * launching a typed activity, posting delayed work, and one-call dialogs, toasts and dialog
 * buttons.
 */
package com.alletia.skotlinextensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import kotlin.math.roundToInt

/**
 * Rounds to the nearest pixel. 16dp at density 2.625 is 42.0, so 42; 10dp at density 1.5 gives 15.
 */
fun Context.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).roundToInt()

/**
 * Makes the intent start its activity as the only one of a new task.
 */
fun Intent.clearTask(): Intent = addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

/**
 * Because T is reified, the intent can name the activity class without a Class argument. setup
 * runs on the intent before launch, for example to add extras or call clearTask.
 */
inline fun <reified T : Activity> Context.startActivity(setup: Intent.() -> Unit = {}) {
    startActivity(Intent(this, T::class.java).apply(setup))
}

fun Handler.delayed(millis: Long, action: () -> Unit) {
    postDelayed(action, millis)
}

/**
 * Without this JvmName, the top-level function and the Handler extension would compile to the same
 * static JVM signature.
 */
@JvmName("delayedOn")
fun delayed(handler: Handler, millis: Long, action: () -> Unit) = handler.delayed(millis, action)

/**
 * Shows this text in a dialog with an OK button; [onDismiss] runs when it closes.
 */
fun String?.alertDialog(context: Context, cancelable: Boolean = true, onDismiss: (() -> Unit)? = null) {
    AlertDialog.Builder(context)
        .setMessage(this)
        .setCancelable(cancelable)
        .setPositiveButton(android.R.string.ok, null)
        .setOnDismissListener { onDismiss?.invoke() }
        .show()
}

fun String?.toast(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_LONG).show()
}

fun AlertDialog.Builder.positive(text: Int, action: () -> Unit): AlertDialog.Builder =
    setPositiveButton(text) { _, _ -> action() }

fun AlertDialog.Builder.negative(text: Int, action: () -> Unit = {}): AlertDialog.Builder =
    setNegativeButton(text) { _, _ -> action() }
