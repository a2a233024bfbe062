// Stand-in for the maker's base-objects library (not served by any registry): its text field.
package com.alletia.sbaseobjects.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

open class SEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextInputEditText(context, attrs)
