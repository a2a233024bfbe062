/*
 * Lists string keys, each with an Int count, and lets the user toggle rows into a selection. It
 * also turns language or platform codes into display names. Row positions follow the key order of
 * the backing map, which mutableMapOf keeps in insertion order. The items setter replaces every
 * entry and redraws all rows, while selectedItems is read by bind for the check mark and changed
 * by row taps and selectAll.
 */
package com.alletia.airlaunch.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.alletia.airlaunch.R
import com.alletia.airlaunch.databinding.RowMapBinding
import com.alletia.skotlinextensions.anima
import com.alletia.skotlinextensions.capitalizeFirst
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.tc
import com.alletia.skotlinextensions.visible
import com.alletia.skotlinextensions.visibleIf
import java.util.Locale

internal class MapAdapter : RecyclerView.Adapter<MapAdapter.ViewHolder>() {

    private val mItems = mutableMapOf<String, Int>()
    var selectedItems: MutableList<String> = mutableListOf()

    /**
     * The getter returns the backing map itself, not a copy.
     */
    var items: Map<String, Int>
        get() = mItems
        set(value) {
            mItems.clear()
            mItems.putAll(value)
            notifyDataSetChanged()
        }

    fun selectAll() {
        if (mItems.isNotEmpty()) {
            // Clearing first keeps each key in the list only once; the range change then rebinds
            // every row so all check marks show.
            selectedItems.clear()
            selectedItems.addAll(mItems.keys)
            notifyItemRangeChanged(0, mItems.size)
        }
    }

    internal inner class ViewHolder(val b: RowMapBinding) : RecyclerView.ViewHolder(b.root) {

        fun bind(position: Int) {
            // Position maps to insertion order: after items = mapOf("en" to 3, "ios" to 1),
            // position 1 binds "ios" with count 1.
            val key = mItems.keys.toTypedArray()[position]
            b.name.text = key.fixLanguageOrPlatform()
            b.num.text = mItems[key].toString()
            b.checked.visibleIf(selectedItems.contains(key))
            b.root.setOnClickListener {
                b.root.anima()
                if (selectedItems.contains(key)) {
                    selectedItems.remove(key)
                    b.checked.gone()
                } else {
                    selectedItems.add(key)
                    b.checked.visible()
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<RowMapBinding>(LayoutInflater.from(parent.context), R.layout.row_map, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = items.size
}

internal fun String.fixLanguageOrPlatform(): String {
    return when (this) {
        "ios" -> "iOS"
        "android" -> "Android"
        else -> {
            var locale: Locale? = null
            tc { locale = Locale(this) }
            // Any other code is read as a language: with an English default locale, "fr" becomes
            // "French"; if locale stays null, the input is returned unchanged.
            locale?.displayLanguage?.capitalizeFirst() ?: this
        }
    }
}

internal fun String.fixLanguages(): String {
    // Each part is trimmed before lookup, so "en, ios" becomes "English, iOS" under an English
    // default locale.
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
