/*
 * View helpers: visibility switches, a tap pulse, keyboard hiding, plain-string access to TextView
 * text, change and editor-action listeners, toolbar setup, and ConstraintLayout edits applied
 * either at once or animated through a copied ConstraintSet.
 */
package com.alletia.skotlinextensions

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Interpolator
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Shows the view when the condition holds, else gives it [otherwise] (GONE or INVISIBLE).
 */
fun View.visibleIf(condition: Boolean, otherwise: Int = View.GONE) {
    visibility = if (condition) View.VISIBLE else otherwise
}

/**
 * A short press-like pulse on the view.
 */
fun View.anima() {
    // The view shrinks to 95% over 80ms. withEndAction starts the return to full size only after
    // that, so the whole pulse takes 160ms.
    animate().scaleX(0.95f).scaleY(0.95f).setDuration(80).withEndAction {
        animate().scaleX(1f).scaleY(1f).setDuration(80).start()
    }.start()
}

/**
 * Hides the soft keyboard that this view holds.
 */
fun View.amagarTeclat() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

fun TextView.getString(): String = text.toString()

fun TextView.setString(value: String?) {
    setText(value)
}

var TextView.string: String
    /**
     * These JvmNames keep the property's accessors from clashing with getString and setString
     * above, which compile to the same static signatures.
     */
    @JvmName("stringOf") get() = text.toString()
    @JvmName("setStringOf") set(value) = setText(value)

fun TextView.setTextOrGone(value: String?) {
    text = value
    // Null and "" both hide the view as GONE. Any other text shows it.
    visibleIf(!value.isNullOrEmpty())
}

/**
 * Runs [action] with the new text on every change.
 */
fun TextView.onTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Runs after each edit, including programmatic setText. A null Editable is passed on as
        // "".
        override fun afterTextChanged(s: Editable?) = action(s?.toString() ?: "")
    })
}

/**
 * Runs [action] on the keyboard's action key; its result tells whether the action was handled.
 */
fun TextView.setOnEditorAction(action: () -> Boolean) {
    // Ignores which view, action id and key event fired. Any editor action, including an Enter key
    // event, runs action.
    setOnEditorActionListener { _, _, _ -> action() }
}

/**
 * Makes this toolbar the activity's action bar and lets [setup] configure it.
 */
fun Toolbar.setup(activity: AppCompatActivity, setup: ActionBar.() -> Unit) {
    activity.setSupportActionBar(this)
    // setup runs only when the activity actually has an action bar after the toolbar is set.
    activity.supportActionBar?.setup()
}

/**
 * Applies the changes that [update] makes to a copy of the layout's constraints.
 */
fun ConstraintLayout.cloneSet(update: ConstraintSet.() -> Unit) {
    val set = ConstraintSet()
    // The clone copies the current constraints of the layout's children. applyTo then writes the
    // edited set back, so views the update doesn't touch keep their constraints.
    set.clone(this)
    set.update()
    set.applyTo(this)
}

/**
 * Like [cloneSet], animating the views from the old constraints to the new ones.
 */
fun ConstraintLayout.animateSetChanges(duration: Long = 300, interpolator: Interpolator? = null, updateTransaction: ConstraintSet.() -> Unit) {
    val transition = AutoTransition().setDuration(duration)
    interpolator?.let { transition.interpolator = it }
    // The transition must start before the change so that it records the old layout. Started
    // afterwards, the change would apply without animation.
    TransitionManager.beginDelayedTransition(this, transition)
    cloneSet(updateTransaction)
}

fun ConstraintSet.setVisibilities(visibility: Int, vararg ids: Int) {
    // Each listed id gets the same visibility inside the set. It takes effect only when the set is
    // applied.
    for (id in ids) setVisibility(id, visibility)
}

fun ConstraintSet.setVisibleIf(condition: Boolean, vararg ids: Int) {
    setVisibilities(if (condition) View.VISIBLE else View.GONE, *ids)
}
