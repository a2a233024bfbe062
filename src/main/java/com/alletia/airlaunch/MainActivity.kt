/*
 * Hosts three fragments in R.id.container and lets the bottom navigation menu switch between them.
 * The notifications fragment is index 0, the create fragment is 1 and the users fragment is 2.
 * currentIndex records which fragment is shown and is -1 before the first selection. Back presses,
 * activity results and permission results go to the current fragment first. If the fragment does
 * not handle back, the activity returns to the notifications tab, or from that tab goes back to
 * AppsActivity.
 */
package com.alletia.airlaunch

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import com.alletia.airlaunch.fragments.CreateNotificationFragment
import com.alletia.airlaunch.fragments.NotificationListFragment
import com.alletia.airlaunch.fragments.UserListFragment
import com.alletia.airlaunch.objects.ALApp
import com.alletia.sbaseobjects.objects.SFragment
import com.alletia.sbaseobjects.objects.SFragmentActivity
import com.alletia.skotlinextensions.clearTask
import com.alletia.skotlinextensions.delayed
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.startActivity
import com.alletia.skotlinextensions.visible
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : SFragmentActivity() {

    // Lazy delegates create each fragment once and reuse that same instance on every later switch.
    private val notificationsFragment by lazy { NotificationListFragment() }
    private val createFragment by lazy { CreateNotificationFragment() }
    private val usersFragment by lazy { UserListFragment() }
    // While currentIndex is still -1, this resolves to the notifications fragment through the else
    // branch of getFragment.
    private val currentFragment get() = getFragment(currentIndex)

    private var currentIndex = -1

    private val handler by lazy { Handler(mainLooper) }

    // Any index other than 1 or 2 maps to notifications, including 0 and -1.
    private fun getFragment(index: Int): SFragment {
        return when (index) {
            1 -> createFragment
            2 -> usersFragment
            else -> notificationsFragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Called only for its side effect: ALApp fetches and keeps the statistics
        ALApp.getStatistics()

        bottomMenu.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.notifications -> selectIndex(0)
                R.id.add -> selectIndex(1)
                R.id.users -> selectIndex(2)
            }
            // Returning true for every item, even an id not matched above, makes the menu show the
            // tapped item as selected.
            return@setOnNavigationItemSelectedListener true
        }

        // currentIndex is -1 here, so this first call passes the check in selectIndex and runs
        // without custom animations.
        selectIndex(0)
    }

    private fun selectIndex(index: Int) {
        if (index != currentIndex) {
            // The blocker view is shown, then hidden again 500 ms later through the main-looper
            // handler.
            bottomMenuBlocker.visible()
            delayed(handler, 500) {
                bottomMenuBlocker.gone()
            }

            val transaction = supportFragmentManager.beginTransaction()
            if (currentIndex >= 0) {
                // Moving to a higher index uses the plain enter and exit pair. Moving lower, for
                // example from 2 to 0, uses the _left pair.
                if (index > currentIndex) {
                    transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit)
                } else {
                    transaction.setCustomAnimations(R.anim.fragment_enter_left, R.anim.fragment_exit_left)
                }
            }
            transaction.replace(R.id.container, getFragment(index))
            currentIndex = index
            transaction.commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            R.id.home, android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        if (!currentFragment.onBackPressed()) {
            // Setting selectedItemId fires the navigation listener, which calls selectIndex(0).
            if (currentIndex != 0) {
                bottomMenu.selectedItemId = R.id.notifications
            } else {
                startActivity<AppsActivity> { clearTask() }
                overridePendingTransition(R.anim.fragment_enter_left, R.anim.fragment_exit_left)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
