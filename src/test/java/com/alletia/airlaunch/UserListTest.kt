/*
 * Switches MainActivity to the users tab and waits for ApiStandIn's four seeded users. It then
 * checks how the first two rows render and refreshes twice: once normally, and once with a token
 * the server doesn't know, whose KO message must appear as a toast.
 */
package com.alletia.airlaunch

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alletia.airlaunch.objects.ALApp
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The screen is tall enough that all four rows are attached, and only attached rows count in
 * childCount.
 */
@Config(qualifiers = "w400dp-h1400dp")
class UserListTest : AppTest() {

    @Test
    fun usersTabListsTheAppsUsersAndRefreshes() {
        val main = openMain()
        main.findViewById<BottomNavigationView>(R.id.bottomMenu).selectedItemId = R.id.users
        val list = { main.findViewById<RecyclerView>(R.id.list) }
        val swipe = { main.findViewById<SwipeRefreshLayout>(R.id.swipe) }
        // The appVersion view only exists once a user row is inflated, so this also waits out the
        // notification list shown first.
        waitFor { main.findViewById<View?>(R.id.appVersion) != null && list().childCount == 4 && !swipe().isRefreshing }

        val ann = list().getChildAt(0)
        val texts = listOf(R.id.name, R.id.langs, R.id.appVersion, R.id.osVersion, R.id.device, R.id.sessionCountValue, R.id.sessionTimeValue)
            .map { ann.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("ann", "en", "App version 2.1.0", "iOS 16.4", "iPhone 12", "42", "60:00"), texts)
        assertEquals(View.VISIBLE, ann.findViewById<View>(R.id.apple).visibility)
        assertEquals(View.GONE, ann.findViewById<View>(R.id.android).visibility)
        val unnamed = list().getChildAt(1)
        assertEquals(View.GONE, unnamed.findViewById<View>(R.id.name).visibility)
        assertEquals(View.INVISIBLE, unnamed.findViewById<View>(R.id.apple).visibility)
        assertEquals("9:00", unnamed.findViewById<TextView>(R.id.sessionTimeValue).text.toString())

        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(swipe()) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { !swipe().isRefreshing }
        assertEquals(4, list().childCount)

        // ApiStandIn answers an unknown token with a KO result whose strMsg is "Unknown token".
        ALApp.token = "unknown-token"
        (refresh.get(swipe()) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { !swipe().isRefreshing }
        assertEquals("Unknown token", ShadowToast.getTextOfLatestToast())
    }
}
