/*
 * Checks the login screen against ApiStandIn. A one-app account goes straight to MainActivity with
 * its token, app and user set, and its mail is prefilled on the next login. Refused logins show
 * the server's message, bring the form back and leave no token.
 */
package com.alletia.airlaunch

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alletia.airlaunch.objects.ALApp
import com.alletia.sbaseobjects.views.SEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoginTest : AppTest() {

    private fun logIn(mail: String, password: String): StartActivity {
        // Only fills in the form and taps login. The call's result arrives later, so callers wait
        // for it.
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        activity.findViewById<SEditText>(R.id.username).setText(mail)
        activity.findViewById<SEditText>(R.id.password).setText(password)
        activity.findViewById<TextView>(R.id.action).performClick()
        return activity
    }

    /**
     * peek leaves the recorded start in place so it can be checked repeatedly, and gives null when
     * nothing was started.
     */
    private fun opened(activity: Activity) = shadowOf(activity).peekNextStartedActivity()?.component?.className

    @Test
    fun oneAppAccountOpensMainActivityWithItsTokenAndIsRemembered() {
        val start = logIn("solo@example.com", "solo-pass")
        waitFor { opened(start) != null }
        assertEquals(MainActivity::class.java.name, opened(start))
        assertEquals("solo-token", ALApp.token)
        assertEquals("Solo Weather", ALApp.selectedApp!!.title)
        assertEquals("Sol Admin", ALApp.appUser!!.name)

        // MainActivity is built from the recorded intent to check that its title comes from the
        // selected app.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        assertEquals("Solo Weather", main.supportActionBar!!.title)

        // A fresh StartActivity shows the mail from the last successful login.
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertEquals("solo@example.com", again.findViewById<SEditText>(R.id.username).text.toString())
    }

    @Test
    fun refusedLoginShowsTheServersMessageAndBringsTheFormBack() {
        // Covers a wrong password and empty fields. Both get the server's own message.
        for ((mail, password, message) in listOf(
            Triple("solo@example.com", "wrong", "Wrong mail or password"),
            Triple("", "", "Mail and password are required")
        )) {
            val start = logIn(mail, password)
            waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals(message, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            dialog.dismiss()
            // The form is hidden while the call runs and comes back after the dialog closes, so
            // the test waits for it.
            waitFor { start.findViewById<TextView>(R.id.password).isShown }
            assertTrue(start.findViewById<TextView>(R.id.username).isShown)
            assertNull(opened(start))
            assertNull(ALApp.token)
        }
    }
}
