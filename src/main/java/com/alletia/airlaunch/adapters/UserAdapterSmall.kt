/*
 * Shows a compact, selectable list of users in a RecyclerView. setItems diffs the new list against
 * the current one by id and sends fine-grained updates. Each row binds one User and, when tapped,
 * toggles that user's username in the shared selectedUsers list. Because selection is keyed by
 * username, it survives list replacement, and users who share a username are selected together.
 */
package com.alletia.airlaunch.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alletia.airlaunch.R
import com.alletia.airlaunch.databinding.RowUserSmallBinding
import com.alletia.airlaunch.datamanager.model.User
import com.alletia.airlaunch.objects.ALApp
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.fromSecondsToMinutesSeconds
import com.alletia.skotlinextensions.setVisibleIf
import com.alletia.skotlinextensions.visibleIf

class UserAdapterSmall : RecyclerView.Adapter<UserAdapterSmall.ViewHolder>() {
  private val mItems = mutableListOf<User>()
  /**
   * Holds the usernames of tapped rows. Bind reads it to show the check mark, and setItems leaves
   * it untouched.
   */
  val selectedUsers = mutableListOf<String>()

  /**
   * Returns the backing list itself, typed as read-only, so later setItems calls show through to
   * anyone holding the reference.
   */
  fun getItems(): List<User> = mItems

  /**
   * Empties only the selection; the items stay, and every row is rebound so its check mark is
   * dropped.
   */
  fun clear() {
    selectedUsers.clear()
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val binding = DataBindingUtil.inflate<RowUserSmallBinding>(
      LayoutInflater.from(parent.context),
      R.layout.row_user_small, parent, false
    )
    return ViewHolder(binding)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bind(getItem(position))
  }

  override fun getItemCount() = getItems().size

  private fun getItem(position: Int) = getItems()[position]

  inner class ViewHolder(val b: RowUserSmallBinding) : RecyclerView.ViewHolder(b.root) {

    fun bind(item: User) {
      b.checked.visibleIf(item.username.isNotEmpty() && selectedUsers.contains(item.username))
      b.name.text = if (item.username.isEmpty()) ALApp.app.getString(R.string.user_no_username) else item.username
      b.appVersion.text = b.appVersion.context.getString(R.string.users_app_version, item.appVersion)
      b.osVersion.text = item.deviceOs
      b.device.text = item.deviceModel
      b.apple.visibleIf(item.platform.contains("ios"), View.INVISIBLE)
      b.android.visibleIf(item.platform.contains("android"))
      b.langs.text = item.lang
      b.sessionCountValue.text = item.sessionCount.toString()
      b.sessionTimeValue.text = item.usageTime.fromSecondsToMinutesSeconds()

      // Users without a username cannot be selected
      b.constraint.setOnClickListener {
        // Rows with an empty username never enter the selection. The check mark is animated in
        // place instead of rebinding the row.
        if (item.username.isNotEmpty()) {
          if (selectedUsers.contains(item.username)) {
            selectedUsers.remove(item.username)
          } else {
            selectedUsers.add(item.username)
          }
          b.constraint.animateSetChanges {
            setVisibleIf(selectedUsers.contains(item.username), R.id.checked)
          }
        }
      }
    }
  }

  inner class UserDiffCallback(
    private val oldList: List<User>,
    private val newList: List<User>
  ) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    /**
     * Rows count as the same user when their ids match; areContentsTheSame then uses User's equals
     * to decide whether the row rebinds.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
      oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
      oldList[oldItemPosition] == newList[newItemPosition]
  }

  fun setItems(items: List<User>) {
    // The diff must run before mItems is cleared, because the callback holds that same list as its
    // old list.
    val result: DiffUtil.DiffResult = DiffUtil.calculateDiff(UserDiffCallback(mItems, items))
    mItems.clear()
    mItems.addAll(items)
    result.dispatchUpdatesTo(this)
  }
}
