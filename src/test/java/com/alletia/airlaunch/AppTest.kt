package com.alletia.airlaunch

import android.os.Looper
import com.alletia.airlaunch.objects.ALApp
import com.alletia.airlaunch.standin.ApiStandIn
import com.alletia.airlaunch.standin.ImageHostStandIn
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the tests: both stand-ins run on the ports the app's settings name, reseeded and with the
 * app's shared state cleared before each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun startStandIns() {
        ImageHostStandIn.start(ImageHostStandIn.DEFAULT_PORT)
        ApiStandIn.start(ApiStandIn.DEFAULT_PORT)
        ALApp.token = null
        ALApp.selectedApp = null
        ALApp.appUser = null
        ALApp.apps.clear()
        ALApp.clearNotifications()
        ALApp.clearUsers()
    }

    /** Runs the main looper, letting its clock and the background calls go on, until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(25)
        }
        assertTrue("timed out", done())
    }
}
