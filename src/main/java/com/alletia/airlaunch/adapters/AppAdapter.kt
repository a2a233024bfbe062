/*
 * Shows a fixed list of App rows, each with a circular logo and a title, and reports a tapped row
 * to the AppListener after a short delay. The list comes in through the constructor and has no
 * setter, so getItemCount and getItem read the same list for the adapter's whole life. Every
 * ViewHolder is an inner class, so all rows share the adapter's one main-thread handler. That
 * shared handler is what lets a new tap cancel a pending click from any row.
 */
package com.alletia.airlaunch.adapters

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alletia.airlaunch.R
import com.alletia.airlaunch.databinding.RowAppBinding
import com.alletia.airlaunch.datamanager.App
import com.alletia.skotlinextensions.delayed
import com.alletia.skotlinextensions.loadUrlCircular

internal class AppAdapter(private val items: List<App>, private val listener: AppListener) : RecyclerView.Adapter<AppAdapter.ViewHolder>() {

    /**
     * Created on the first tap and bound to the main looper, so the delayed listener call runs on
     * the UI thread.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    interface AppListener {
        fun onClick(item: App)
    }

    internal inner class AppDiffCallback(private val oldList: List<App>, private val newList: List<App>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // A matching token means the same row even if the title or image changed;
            // areContentsTheSame then compares whole App objects with equals to decide whether the
            // row needs a rebind.
            return oldList[oldItemPosition].token == newList[newItemPosition].token
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    internal inner class ViewHolder(private val b: RowAppBinding) : RecyclerView.ViewHolder(b.root) {

        fun bind(item: App) {
            b.logo.loadUrlCircular(item.urlImage)
            b.appName.text = item.title
            b.card.setOnClickListener {
                // Clears callbacks queued from any row, so of several taps within 160 ms only
                // the last row's click reaches the listener.
                handler.removeCallbacksAndMessages(null)
                handler.delayed(160) {
                    listener.onClick(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<RowAppBinding>(LayoutInflater.from(parent.context), R.layout.row_app, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int = items.size

    private fun getItem(position: Int) = items[position]
}
