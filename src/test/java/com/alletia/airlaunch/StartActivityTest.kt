/*
 * Checks that the launcher intent opens StartActivity and that, once fully set up, its login form
 * is on screen with the app's own field and Application classes.
 */
package com.alletia.airlaunch

import android.content.Intent
import android.view.View
import com.alletia.airlaunch.objects.ALApp
import com.alletia.sbaseobjects.views.SEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class StartActivityTest : AppTest() {

    @Test
    fun launcherOpensTheLoginForm() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(StartActivity::class.java.name, launch.component!!.className)

        // setup takes the activity through create, start and resume, so isShown can be true.
        val activity = Robolectric.buildActivity(StartActivity::class.java, Intent(launch)).setup().get()
        for (id in listOf(R.id.username, R.id.password, R.id.action)) {
            assertTrue(activity.findViewById<View>(id).isShown)
        }
        assertTrue(activity.findViewById<View>(R.id.username) is SEditText)
        assertTrue(activity.application is ALApp)
    }
}
