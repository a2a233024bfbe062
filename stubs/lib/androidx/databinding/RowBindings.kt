// Stand-in for the binding classes that androidx data binding would generate from the row layouts.
package com.alletia.airlaunch.databinding

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import com.alletia.airlaunch.R

/**
 * Generated bindings also have static inflate and bind methods, but these classes only look views
 * up by id when constructed.
 */
class RowAppBinding(root: View) : ViewDataBinding(root) {
    val card: CardView = root.findViewById(R.id.card)
    val logo: ImageView = root.findViewById(R.id.logo)
    val appName: TextView = root.findViewById(R.id.appName)
}

class RowMapBinding(root: View) : ViewDataBinding(root) {
    val name: TextView = root.findViewById(R.id.name)
    val num: TextView = root.findViewById(R.id.num)
    val checked: ImageView = root.findViewById(R.id.checked)
}

class RowNotificationBinding(root: View) : ViewDataBinding(root) {
    val card: CardView = root.findViewById(R.id.card)
    val constraint: ConstraintLayout = root.findViewById(R.id.constraint)
    val title: TextView = root.findViewById(R.id.title)
    val message: TextView = root.findViewById(R.id.message)
    val apple: ImageView = root.findViewById(R.id.apple)
    val android: ImageView = root.findViewById(R.id.android)
    val sent: TextView = root.findViewById(R.id.sent)
    val state: TextView = root.findViewById(R.id.state)
    val sentProgress: ProgressBar = root.findViewById(R.id.sentProgress)
    val creationDateValue: TextView = root.findViewById(R.id.creationDateValue)
    val sentDateValue: TextView = root.findViewById(R.id.sentDateValue)
    val langs: TextView = root.findViewById(R.id.langs)
    val image: ImageView = root.findViewById(R.id.image)
}

/** The user fields that row_user and row_user_small share. */
open class UserRowBinding(root: View) : ViewDataBinding(root) {
    val name: TextView = root.findViewById(R.id.name)
    val apple: ImageView = root.findViewById(R.id.apple)
    val android: ImageView = root.findViewById(R.id.android)
    val langs: TextView = root.findViewById(R.id.langs)
    val appVersion: TextView = root.findViewById(R.id.appVersion)
    val osVersion: TextView = root.findViewById(R.id.osVersion)
    val device: TextView = root.findViewById(R.id.device)
    val sessionCountValue: TextView = root.findViewById(R.id.sessionCountValue)
    val sessionTimeValue: TextView = root.findViewById(R.id.sessionTimeValue)
}

/**
 * Generated binding classes extend ViewDataBinding directly, but these two share UserRowBinding
 * instead.
 */
class RowUserBinding(root: View) : UserRowBinding(root) {
    val card: CardView = root.findViewById(R.id.card)
}

class RowUserSmallBinding(root: View) : UserRowBinding(root) {
    val constraint: ConstraintLayout = root.findViewById(R.id.constraint)
    val checked: ImageView = root.findViewById(R.id.checked)
}
