/*
 * Drives MainActivity's notification list under Robolectric against the in-memory ApiStandIn
 * server. Each test waits for the three seeded notifications, finds rows by title, and then checks
 * their texts, colors and icons or taps them. Calls made straight to the server with post, and
 * reads of ApiStandIn.notifications, let a test compare what the app shows with what the server
 * holds.
 */
package com.alletia.airlaunch

import android.content.DialogInterface
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alletia.airlaunch.objects.ALApp
import com.alletia.airlaunch.standin.ApiStandIn
import com.alletia.sbaseobjects.SWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The screen is tall so that RecyclerView lays out every row, because childCount and row() only
 * see attached views.
 */
@Config(qualifiers = "w400dp-h1400dp")
class NotificationListTest : AppTest() {

    private lateinit var main: MainActivity
    private val list get() = main.findViewById<RecyclerView>(R.id.list)
    private val swipe get() = main.findViewById<SwipeRefreshLayout>(R.id.swipe)

    private fun row(title: String): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.title).text == title }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun color(id: Int) = ContextCompat.getColor(main, id)

    /**
     * Later checks read rows directly, so the list must hold the expected count and the refresh
     * spinner must have stopped first.
     */
    private fun openList(rows: Int) {
        main = openMain()
        waitFor { list.childCount == rows && !swipe.isRefreshing }
    }

    private fun cancelled(nid: String) = ApiStandIn.notifications("solo-token").first { it.nid == nid }.cancelled

    @Test
    fun listShowsTheAppsNotificationsRefreshesAndOpensImages() {
        openList(3)
        // ApiStandIn sorts by creation date, newest first, and puts larger nids first when dates
        // are equal, so this order follows the seed's dates.
        assertEquals(listOf("Summer is coming", "Old promo", "Storm warning"), (0..2).map { text(list.getChildAt(it), R.id.title) })

        val sent = row("Storm warning")
        assertEquals("Heavy rain expected tonight", text(sent, R.id.message))
        // Only sent notifications get statistics: ApiStandIn counts the users on each targeted
        // platform whose language is one of the notification's, with failed and errored at 0, so
        // sent equals total. Here 3 covers the one English and two Spanish speakers.
        assertEquals("3 of 3 sent", text(sent, R.id.sent))
        assertEquals(3, sent.findViewById<ProgressBar>(R.id.sentProgress).progress)
        assertEquals("English, Spanish", text(sent, R.id.langs))
        assertEquals("10/01/2024 09:00:00", text(sent, R.id.creationDateValue))
        assertEquals("10/01/2024 10:00:00", text(sent, R.id.sentDateValue))
        assertEquals("Sent", text(sent, R.id.state))
        assertEquals(color(R.color.notificationSent), sent.findViewById<TextView>(R.id.state).currentTextColor)
        assertEquals(color(R.color.textColor), sent.findViewById<TextView>(R.id.sentDateValue).currentTextColor)

        val pending = row("Summer is coming")
        assertEquals("0 of 0 sent", text(pending, R.id.sent))
        assertEquals(1f, pending.findViewById<View>(R.id.apple).alpha)
        assertEquals(0.25f, pending.findViewById<View>(R.id.android).alpha)
        assertEquals("Pending", text(pending, R.id.state))
        assertEquals(color(R.color.notificationPending), pending.findViewById<TextView>(R.id.state).currentTextColor)
        assertEquals(color(R.color.textColorError), pending.findViewById<TextView>(R.id.sentDateValue).currentTextColor)
        assertEquals(View.GONE, pending.findViewById<View>(R.id.image).visibility)
        assertEquals("Cancelled", text(row("Old promo"), R.id.state))
        assertEquals(color(R.color.notificationCancelled), row("Old promo").findViewById<TextView>(R.id.state).currentTextColor)

        sent.findViewById<View>(R.id.image).performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(SWebViewActivity::class.java.name, web.component!!.className)
        // ApiStandIn makes seed image paths that start with a slash absolute against the image
        // host's port.
        assertEquals("http://localhost:18090/i/logo.png", web.getStringExtra("webview_url"))

        // The notification is created on the server, not through the app. With an empty strDate it
        // is scheduled for now, and since now is not later than now, it already counts as sent.
        post("notification/create", """{"strToken":"solo-token","strTitle":"Fresh one","strMessage":"Made elsewhere",
            "arrayLang":["ca"],"arrayPlatform":["android"],"strDate":"","strCode":"","strValue":"","strUrlImg":""}""")
        // Setting refreshing from code does not call the listener, so the test reads
        // SwipeRefreshLayout's private listener and calls it as a pull would.
        val refresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (refresh.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor { list.childCount == 4 && !swipe.isRefreshing }
        assertEquals("Fresh one", text(list.getChildAt(0), R.id.title))
        // As the newest by creation date, it leads the list. It targets Catalan on Android, and
        // one seeded user matches, which gives 1 of 1.
        assertEquals("1 of 1 sent", text(list.getChildAt(0), R.id.sent))
    }

    @Test
    fun statisticsFillLanguagesAndDevices() {
        openList(3)
        var languages: Map<String, Int>? = null
        var devices: Map<String, Int>? = null
        ALApp.getLanguages { languages = it }
        ALApp.getDevices { devices = it }
        waitFor { languages != null && devices != null }
        // These counts come from the app's users in ApiStandIn. The server's devices object also
        // carries a total of 4, which the expected map leaves out.
        assertEquals(mapOf("en" to 1, "es" to 2, "ca" to 1), languages)
        assertEquals(mapOf("ios" to 2, "android" to 2), devices)
    }

    @Test
    fun tapOnAPendingNotificationAsksAndCancelsIt() {
        openList(3)
        row("Storm warning").findViewById<View>(R.id.card).performClick()
        row("Old promo").findViewById<View>(R.id.card).performClick()
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)

        row("Summer is coming").findViewById<View>(R.id.card).performClick()
        val asked = ShadowDialog.getLatestDialog() as AlertDialog
        asked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(main.mainLooper).idle()
        // Declining must leave the server's record uncancelled, and the looper is idled first so
        // the click's queued work has run.
        assertFalse(cancelled("102"))

        row("Summer is coming").findViewById<View>(R.id.card).performClick()
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(asked, again)
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { text(row("Summer is coming"), R.id.state) == "Cancelled" && !swipe.isRefreshing }
        assertTrue(cancelled("102"))
        assertEquals(3, list.childCount)
    }

    @Test
    fun refusedCancelShowsTheMessageAndStopsTheSpinner() {
        openList(3)
        row("Summer is coming").findViewById<View>(R.id.card).performClick()
        val asked = ShadowDialog.getLatestDialog() as AlertDialog
        // Cancelling straight on the server first means the app's own cancel meets a notification
        // that is no longer pending, and ApiStandIn refuses it with the message checked below.
        post("notification/cancel", """{"strToken":"solo-token","arrayNid":["102"]}""")
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowDialog.getLatestDialog() !== asked }
        val refused = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Only pending notifications can be cancelled", refused.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(swipe.isRefreshing)
        assertSame(refused, ShadowDialog.getLatestDialog())
    }
}
