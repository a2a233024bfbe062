/*
 * Checks the flow for an account with two apps. Login leads to AppsActivity, which lists both apps
 * with their logos. Tapping the second app opens MainActivity with that app's token and title. The
 * home button returns to StartActivity with the app list and user cleared but the token kept.
 */
package com.alletia.airlaunch

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alletia.airlaunch.objects.ALApp
import com.alletia.sbaseobjects.views.SEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AppsActivityTest : AppTest() {

    @Test
    fun twoAppAccountPicksAnAppAndBackLogsOut() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        start.findViewById<SEditText>(R.id.username).setText("duo@example.com")
        start.findViewById<SEditText>(R.id.password).setText("duo-pass")
        start.findViewById<TextView>(R.id.action).performClick()
        // The login call finishes off the main thread, so the test polls until an activity start
        // is recorded.
        waitFor { shadowOf(start).peekNextStartedActivity() != null }
        val intent = shadowOf(start).nextStartedActivity
        assertEquals(AppsActivity::class.java.name, intent.component!!.className)

        // Robolectric records the started intent without launching it, so the test builds
        // AppsActivity from that intent.
        val apps = Robolectric.buildActivity(AppsActivity::class.java, intent).setup().get()
        val list = apps.findViewById<RecyclerView>(R.id.list)
        // The logos arrive after the rows, so the wait holds until both rows and both images are
        // present.
        waitFor { list.childCount == 2 && (0..1).all { list.getChildAt(it).findViewById<ImageView>(R.id.logo).drawable != null } }
        assertEquals(listOf("Duo Recipes", "Duo Fitness"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.appName).text.toString() })

        // Row 1 is "Duo Fitness" in the order checked above, which is why the token expected next
        // ends in 2.
        list.getChildAt(1).findViewById<android.view.View>(R.id.card).performClick()
        waitFor { shadowOf(apps).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(apps).nextStartedActivity.component!!.className)
        assertEquals("duo-token-2", ALApp.token)
        assertEquals("Duo Fitness", ALApp.selectedApp!!.title)

        // Home logs out: it goes back to StartActivity and empties the app list and user, while
        // ALApp.token stays set.
        shadowOf(apps).clickMenuItem(android.R.id.home)
        assertEquals(StartActivity::class.java.name, shadowOf(apps).nextStartedActivity.component!!.className)
        assertTrue(ALApp.apps.isEmpty())
        assertNull(ALApp.appUser)
        assertNotNull(ALApp.token)
    }
}
