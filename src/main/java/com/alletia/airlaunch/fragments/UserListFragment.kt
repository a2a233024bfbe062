/*
 * Shows the user list in a RecyclerView with pull-to-refresh and a titled toolbar. onViewCreated
 * wires the list and refresh listener, then calls ALApp.clearUsers and getData, and each pull
 * repeats that pair. getData turns the spinner on; the userList callback turns it off, toasts the
 * message on failure and hands the users to the adapter.
 */
package com.alletia.airlaunch.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.alletia.airlaunch.R
import com.alletia.airlaunch.adapters.UserAdapter
import com.alletia.airlaunch.datamanager.userList
import com.alletia.airlaunch.datamanager.model.User
import com.alletia.airlaunch.objects.ALApp
import com.alletia.sbaseobjects.objects.SFragment
import com.alletia.skotlinextensions.setup
import com.alletia.skotlinextensions.tc
import com.alletia.skotlinextensions.toast
import kotlinx.android.synthetic.main.fragment_user_list.view.*

class UserListFragment : SFragment(), UserAdapter.UserListener {

	// Built on first use with this fragment as its listener, so the same adapter outlives view
	// recreation.
	private val adapter by lazy { UserAdapter(this) }

	// Set once the view exists and never reset, so onAttach skips the toolbar only before the
	// first view.
	private var inflated = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_user_list, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		inflated = true
		activity?.let {
			requireView().findViewById<Toolbar>(R.id.fragmentToolbar).setup(it as AppCompatActivity) {
				setTitle(R.string.menu_users)
			}
		}
		requireView().list.layoutManager = LinearLayoutManager(mContext)
		requireView().list.adapter = adapter
		requireView().swipe.setColorSchemeResources(R.color.colorAccent)
		requireView().swipe.setOnRefreshListener {
			ALApp.clearUsers()
			getData()
		}
		ALApp.clearUsers()
		getData()
	}

	private fun getData() {
		// Stays on until the userList callback clears it, whether the call succeeded or not.
		requireView().swipe.isRefreshing = true
		userList { success, message, users ->
			tc {
				requireView().swipe.isRefreshing = false
				if (!success) message.toast(mContext)
			}
			// Assigned outside the tc block, so the users reach the adapter on failure as well.
			adapter.items = users
		}
	}

	override fun onClick(item: User) {

	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		if (context is AppCompatActivity) {
			// onAttach runs before onCreateView, also when the fragment comes back to its tab, so
			// the toolbar is only set up here while a view exists.
			if (inflated) view?.fragmentToolbar?.setup(context) {
				setTitle(R.string.menu_users)
			}
		}
	}

}
