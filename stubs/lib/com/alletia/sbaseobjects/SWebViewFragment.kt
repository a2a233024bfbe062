// Stand-in for the maker's base-objects library (not served by any registry): the web view's settings.
package com.alletia.sbaseobjects

import android.content.Context
import android.graphics.Color
import java.io.Serializable

class SWebViewFragment {

    /** What SWebViewActivity shows around the page; travels in an Intent as the "config" extra. */
    class Config(context: Context) : Serializable {
        val headers = HashMap<String, String>()
        @JvmField var txtColor = Color.BLACK
        @JvmField var showUrl = false
        @JvmField var showMenu = true
        @JvmField var backImage = 0

        fun addHeader(name: String, value: String) {
            headers[name] = value
        }

        fun setTxtColor(color: Int) {
            txtColor = color
        }

        fun setShowUrl(show: Boolean) {
            showUrl = show
        }

        fun setShowMenu(show: Boolean) {
            showMenu = show
        }

        fun setBackImage(resource: Int) {
            backImage = resource
        }
    }
}
