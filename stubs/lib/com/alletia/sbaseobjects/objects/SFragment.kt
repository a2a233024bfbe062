// Stand-in for the maker's base-objects library (not served by any registry): the members the app calls.
package com.alletia.sbaseobjects.objects

import android.content.Context
import androidx.fragment.app.Fragment

open class SFragment : Fragment() {

    /** The context the fragment is attached to. */
    lateinit var mContext: Context

    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    /** Returns true when the fragment has handled back itself. */
    open fun onBackPressed(): Boolean = false
}
