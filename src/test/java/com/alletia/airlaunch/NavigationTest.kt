/*
 * Walks MainActivity's bottom menu and back handling: switching tabs, reselecting the current tab,
 * closing the platform picker, returning to the list tab, and finally leaving for AppsActivity as
 * a fresh task.
 */
package com.alletia.airlaunch

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alletia.airlaunch.fragments.CreateNotificationFragment
import com.alletia.airlaunch.fragments.NotificationListFragment
import com.alletia.airlaunch.fragments.UserListFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NavigationTest : AppTest() {

    @Test
    fun bottomMenuSwitchesTabsAndBackReturnsStepByStep() {
        val main = openMain()
        val menu = main.findViewById<BottomNavigationView>(R.id.bottomMenu)
        val shown = { main.supportFragmentManager.findFragmentById(R.id.container) }
        fun select(item: Int) {
            menu.selectedItemId = item
            // bottomMenuBlocker hides again once a tab switch finishes, so each select waits for
            // that.
            waitFor { main.findViewById<View>(R.id.bottomMenuBlocker).visibility == View.GONE }
        }
        waitFor { shown() is NotificationListFragment }

        select(R.id.users)
        assertTrue(shown() is UserListFragment)
        val users = shown()
        select(R.id.users)
        // Reselecting the current tab keeps the same fragment instance.
        assertSame(users, shown())
        main.onBackPressed()
        waitFor { shown() is NotificationListFragment }
        // Back from another tab returns to the list, and the menu selection follows.
        assertEquals(R.id.notifications, menu.selectedItemId)

        select(R.id.add)
        assertTrue(shown() is CreateNotificationFragment)
        main.findViewById<View>(R.id.platforms).performClick()
        // The platform picker has two rows, iOS and Android.
        waitFor { main.findViewById<RecyclerView>(R.id.mapPickerList).childCount == 2 }
        // Back closes only the picker and leaves the create tab showing.
        main.onBackPressed()
        shadowOf(main.mainLooper).idle()
        assertTrue(shown() is CreateNotificationFragment)
        shadowOf(main).clickMenuItem(android.R.id.home)
        waitFor { shown() is NotificationListFragment }
        // Home returns to the list without starting any activity.
        assertNull(shadowOf(main).nextStartedActivity)

        // Back from the list tab leaves MainActivity for AppsActivity.
        main.onBackPressed()
        val apps = shadowOf(main).nextStartedActivity
        assertEquals(AppsActivity::class.java.name, apps.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK shows that AppsActivity replaces the old task.
        assertTrue(apps.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }
}
