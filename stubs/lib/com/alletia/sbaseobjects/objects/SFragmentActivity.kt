// Stand-in for the maker's base-objects library (not served by any registry): the members the app calls.
package com.alletia.sbaseobjects.objects

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import kotlin.math.roundToInt

open class SFragmentActivity : AppCompatActivity() {

    companion object {
        fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).roundToInt()
    }
}
