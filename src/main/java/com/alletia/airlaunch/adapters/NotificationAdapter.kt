/*
 * Shows notifications as cards in a RecyclerView. Assigning `items` diffs the current list against
 * the new one with NotificationDiffCallback, copies the new list into the adapter's own storage
 * and sends only the changes to the view. Each bind passes one Notification to ViewHolder.bind,
 * which fills texts, icons, progress and colours, styles the card by status, and rearranges the
 * layout constraints depending on whether the item has an image URL. Card taps go to the
 * NotificationListener, and image taps open SWebViewActivity; the colours are read from the app
 * context once and then reused.
 */
package com.alletia.airlaunch.adapters

import android.animation.AnimatorInflater
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.alletia.airlaunch.R
import com.alletia.airlaunch.databinding.RowNotificationBinding
import com.alletia.airlaunch.datamanager.model.Notification
import com.alletia.airlaunch.objects.ALApp
import com.alletia.sbaseobjects.SWebViewActivity
import com.alletia.sbaseobjects.SWebViewFragment
import com.alletia.skotlinextensions.cloneSet
import com.alletia.skotlinextensions.dpToPx
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.loadUrl
import com.alletia.skotlinextensions.toString
import com.alletia.skotlinextensions.visible
import java.util.Date

class NotificationAdapter(private val listener: NotificationListener) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    /**
     * Backing list owned by the adapter; `items` reads from it, and only the setter changes it.
     */
    private val mItems: MutableList<Notification> = mutableListOf()

    var items: List<Notification>
        set(value) {
            // The callback holds mItems itself as its old list, so the diff must finish before the
            // clear below; clearing first would make every row look newly inserted.
            val result = DiffUtil.calculateDiff(NotificationDiffCallback(mItems, value))
            mItems.clear()
            mItems.addAll(value)
            // Dispatched only after mItems holds the new data, so getItemCount and
            // onBindViewHolder already see the new list when the updates arrive.
            result.dispatchUpdatesTo(this)
        }
        get() = mItems

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<RowNotificationBinding>(LayoutInflater.from(parent.context), R.layout.row_notification, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    private fun getItem(position: Int): Notification {
        return items[position]
    }

    inner class ViewHolder(val b: RowNotificationBinding) : RecyclerView.ViewHolder(b.root) {

        fun bind(item: Notification) {

            b.title.text = item.title
            b.message.text = item.message

            // Substring match, so a platform value such as "ios,android" lights both icons, and a
            // missing platform dims that icon to 0.25 alpha.
            b.apple.alpha = if (item.platform.contains("ios")) 1f else 0.25f
            b.android.alpha = if (item.platform.contains("android")) 1f else 0.25f

            val sent = item.sent
            val total = item.total

            val msg = b.sent.context.getString(R.string.notification_sent_values, sent, total)
            b.sent.text = msg
            // Max is set before progress because ProgressBar caps progress at the current max, and
            // a recycled holder may still carry a smaller max from an earlier item.
            b.sentProgress.max = total
            b.sentProgress.progress = sent
            b.langs.text = item.lang.fixLanguages()
            b.creationDateValue.text = item.dateCreatedObject.toString("dd/MM/yyyy HH:mm:ss")
            b.sentDateValue.text = item.dateScheduledObject.toString("dd/MM/yyyy HH:mm:ss")
            // A scheduled date later than the current time is drawn in the error colour, which
            // flags sends that are still in the future.
            b.sentDateValue.setTextColor(if(item.dateScheduledObject.after(Date())) futureTextColor else defaultTextColor)
            b.state.text = item.statusString

            // Status codes map as follows: 0 and 1 are pending, 2 is sent, 3 is cancelled, and any
            // other value uses the default colour.
            val statusColor = when (item.status) {
                0,
                1 -> pendingTextColor
                2 -> sentTextColor
                3 -> cancelledTextColor
                else -> defaultTextColor
            }

            b.state.setTextColor(statusColor)

            // Cancelled cards are flattened with a grey background, no press animator and 1dp
            // elevation; other cards are white with the card animator and 6dp elevation.
            if(item.status == 3) {
                b.card.setCardBackgroundColor(Color.parseColor("#f4f4f4"))
                b.card.stateListAnimator = null
                b.card.elevation = ALApp.app.dpToPx(1).toFloat()
            } else {
                b.card.setCardBackgroundColor(Color.parseColor("#ffffff"))
                b.card.stateListAnimator = AnimatorInflater.loadStateListAnimator(ALApp.app, R.animator.cardanimator)
                b.card.elevation = ALApp.app.dpToPx(6).toFloat()
            }

            val urlImg = item.urlImg
            // Each branch sets every view and constraint it touches, because holders are recycled
            // and would otherwise keep the other layout from a previous item.
            if(urlImg != null && urlImg.isNotEmpty()) {
                b.image.visible()
                b.image.loadUrl(item.urlImg)
                b.langs.gravity = Gravity.START
                // With an image, langs moves below sentDateValue with a 4dp margin and lines up
                // with sentDate's start edge, and the date values lose their end constraints.
                b.constraint.cloneSet {
                    clear(R.id.langs, ConstraintSet.TOP)
                    clear(R.id.langs, ConstraintSet.BOTTOM)
                    clear(R.id.langs, ConstraintSet.END)
                    connect(R.id.langs, ConstraintSet.TOP, R.id.sentDateValue, ConstraintSet.BOTTOM, ALApp.app.dpToPx(4))
                    connect(R.id.langs, ConstraintSet.START, R.id.sentDate, ConstraintSet.START)
                    clear(R.id.creationDateValue, ConstraintSet.END)
                    clear(R.id.sentDateValue, ConstraintSet.END)
                }

                b.image.setOnClickListener {
                    val intent = Intent(b.image.context, SWebViewActivity::class.java)
                    // The URL and the Config go as intent extras under the keys "webview_url" and
                    // "config", which SWebViewActivity reads.
                    intent.putExtra("webview_url", item.urlImg)

                    val config = SWebViewFragment.Config(b.image.context)
                    config.addHeader("user-agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.120 Safari/537.36")
                    config.setTxtColor(Color.WHITE)
                    config.setShowUrl(true)
                    config.setShowMenu(false)
                    config.setBackImage(R.drawable.back)
                    intent.putExtra("config", config)

                    b.image.context.startActivity(intent)
                }
            } else {
                // The drawable is cleared so a recycled holder does not keep showing the previous
                // item's image.
                b.image.setImageDrawable(null)
                b.image.gone()
                b.langs.gravity = Gravity.END
                // Without an image, langs sits at the parent's end and spans the two date rows,
                // and both date values end 6dp before it.
                b.constraint.cloneSet {
                    clear(R.id.langs, ConstraintSet.TOP)
                    clear(R.id.langs, ConstraintSet.START)
                    connect(R.id.langs, ConstraintSet.TOP, R.id.creationDateValue, ConstraintSet.TOP)
                    connect(R.id.langs, ConstraintSet.BOTTOM, R.id.sentDateValue, ConstraintSet.BOTTOM)
                    connect(R.id.langs, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    connect(R.id.creationDateValue, ConstraintSet.END, R.id.langs, ConstraintSet.START, ALApp.app.dpToPx(6))
                    connect(R.id.sentDateValue, ConstraintSet.END, R.id.langs, ConstraintSet.START, ALApp.app.dpToPx(6))
                }
            }

            // Set again on every bind so the click reports the item now shown, not the one this
            // holder showed before.
            b.card.setOnClickListener {
                listener.onClick(item)
            }
        }
    }

    /**
     * Resolved once on first use from the application context and shared by all holders of this
     * adapter.
     */
    private val defaultTextColor by lazy {
        ContextCompat.getColor(ALApp.app, R.color.textColor)
    }

    private val futureTextColor by lazy {
        ContextCompat.getColor(ALApp.app, R.color.textColorError)
    }

    private val cancelledTextColor by lazy {
        ContextCompat.getColor(ALApp.app, R.color.notificationCancelled)
    }

    private val sentTextColor by lazy {
        ContextCompat.getColor(ALApp.app, R.color.notificationSent)
    }

    private val pendingTextColor by lazy {
        ContextCompat.getColor(ALApp.app, R.color.notificationPending)
    }

    interface NotificationListener {
        fun onClick(item: Notification)
    }

    inner class NotificationDiffCallback(private val oldList: List<Notification>, private val newList: List<Notification>) : DiffUtil.Callback() {

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            // Rows count as the same notification when their nid matches, which lets DiffUtil
            // detect moves and changes rather than remove-and-insert.
            return oldList[oldPosition].nid == newList[newPosition].nid
        }

        override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            // Content equality uses Notification's equals; a false result makes DiffUtil rebind
            // that row.
            return oldList[oldPosition] == newList[newPosition]
        }
    }

}
