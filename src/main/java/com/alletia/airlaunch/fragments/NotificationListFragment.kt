/*
 * Shows the selected app's notifications in a RecyclerView inside a pull-to-refresh layout. On
 * view creation and on every pull, it calls ALApp.clearNotifications and then getData. getData
 * starts the spinner and requests notificationList; its callback stops the spinner, shows an alert
 * on failure and hands the content to the adapter. Tapping a pending item asks for confirmation,
 * calls cancelNotification and reloads on success. The inflated flag lets onAttach retitle the
 * toolbar only once a view has been created.
 */
package com.alletia.airlaunch.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alletia.airlaunch.R
import com.alletia.airlaunch.adapters.NotificationAdapter
import com.alletia.airlaunch.datamanager.cancelNotification
import com.alletia.airlaunch.datamanager.model.Notification
import com.alletia.airlaunch.datamanager.notificationList
import com.alletia.airlaunch.objects.ALApp
import com.alletia.sbaseobjects.objects.SFragment
import com.alletia.skotlinextensions.alertDialog
import com.alletia.skotlinextensions.negative
import com.alletia.skotlinextensions.positive
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.tc

class NotificationListFragment : SFragment(), NotificationAdapter.NotificationListener {

    /**
     * Set in onViewCreated and never reset in this class, so it stays true after the first view
     * has existed; onAttach reads it.
     */
    private var inflated = false
    /**
     * Built on first use with this fragment as its listener, so taps on rows arrive in onClick.
     */
    val adapter by lazy { NotificationAdapter(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notification_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        inflated = true

        activity?.let {
            requireView().findViewById<Toolbar>(R.id.fragmentToolbar).setup(it as AppCompatActivity) {
                // Falls back to an empty title when no app is selected.
                title = ALApp.selectedApp?.title ?: ""
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.back)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorAccent)

        // A pull repeats the initial load below: clear first, then fetch.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            ALApp.clearNotifications()
            getData()
        }

        ALApp.clearNotifications()
        getData()
    }

    fun getData() {
        // The spinner is turned on before the request and turned off only inside the callback.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
        notificationList { status, msg, content ->
            tc {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                if (! status) {
                    msg.alertDialog(mContext)
                }
            }
            // This block runs whether or not status is true, so the adapter items are replaced
            // with content even after a failure; the list then scrolls to the top.
            tc {
                adapter.items = content
                requireView().findViewById<RecyclerView>(R.id.list).smoothScrollToPosition(0)
            }
        }
    }

    override fun onClick(item: Notification) {
        // Taps on items that are not pending do nothing.
        if (item.isPending) {
            AlertDialog
                .Builder(mContext)
                .setMessage(R.string.notification_cancel_message)
                .positive(android.R.string.yes) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
                    // On success the spinner stays on, because getData turns it off when the
                    // reload finishes; on failure it is turned off here.
                    cancelNotification(item.nid, { status, msg ->
                        if (status) {
                            ALApp.clearNotifications()
                            getData()
                        } else {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
                            msg.alertDialog(mContext)
                        }
                    })
                }
                .negative(android.R.string.no)
                .show()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // onAttach runs before onCreateView, also when the fragment comes back to its tab after
        // inflated was set, so the toolbar is touched only while a view exists.
        if (context is AppCompatActivity && inflated) {
            view?.findViewById<Toolbar>(R.id.fragmentToolbar)?.setup(context) {
                setTitle(R.string.menu_list)
            }
        }
    }
}
