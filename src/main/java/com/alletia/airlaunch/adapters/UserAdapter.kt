/*
 * Shows User rows with name, app and OS version, device, platform icons, languages and session
 * stats. A tap passes the row's User to the UserListener. Assigning items runs DiffUtil against
 * the current rows, so only changed, added, moved or removed rows are redrawn rather than the
 * whole list. Rows count as the same User when their ids match, and they are rebound only when the
 * old and new Users are not equal.
 */
package com.alletia.airlaunch.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alletia.airlaunch.R
import com.alletia.airlaunch.databinding.RowUserBinding
import com.alletia.airlaunch.datamanager.model.User
import com.alletia.skotlinextensions.fromSecondsToMinutesSeconds
import com.alletia.skotlinextensions.setTextOrGone
import com.alletia.skotlinextensions.visibleIf

internal class UserAdapter(private val listener: UserListener) : RecyclerView.Adapter<UserAdapter.ViewHolder>() {

    private val mItems = mutableListOf<User>()

    /**
     * The getter returns the backing list itself, not a copy.
     */
    var items: List<User>
        get() = mItems
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // The diff must be computed before mItems is cleared, because UserDiffCallback holds
            // mItems as its old list; calculateDiff runs synchronously, so it sees the previous
            // rows. Updates are dispatched only after mItems holds the new rows, so any rebinding
            // reads the new data.
            val diffResult = DiffUtil.calculateDiff(UserDiffCallback(mItems, value))
            mItems.clear()
            mItems.addAll(value)
            diffResult.dispatchUpdatesTo(this)
        }

    interface UserListener {
        fun onClick(item: User)
    }

    internal inner class UserDiffCallback(private val oldList: List<User>, private val newList: List<User>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }

    internal inner class ViewHolder(private val b: RowUserBinding) : RecyclerView.ViewHolder(b.root) {

        fun bind(item: User) {
            b.name.setTextOrGone(item.username)
            // The app version is filled into the users_app_version string resource as its format
            // argument.
            b.appVersion.text = b.appVersion.context.getString(R.string.users_app_version, item.appVersion)
            b.osVersion.text = item.deviceOs
            b.device.text = item.deviceModel
            // Each icon shows when the platform value contains its name, so a value naming both
            // platforms shows both icons.
            b.apple.visibleIf(item.platform.contains("ios"), View.INVISIBLE)
            b.android.visibleIf(item.platform.contains("android"))
            b.langs.text = item.lang
            b.sessionCountValue.text = item.sessionCount.toString()
            b.sessionTimeValue.text = item.usageTime.fromSecondsToMinutesSeconds()
            b.card.setOnClickListener {
                listener.onClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<RowUserBinding>(LayoutInflater.from(parent.context), R.layout.row_user, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int = items.size

    private fun getItem(position: Int) = items[position]
}
