// Stand-in for the maker's photo-picker library (not served by any registry).
package com.alletia.choosephotohelper.callback

/** Receives what the user picked. */
interface ChoosePhotoCallback<T> {
    fun onChoose(photo: T)
}
