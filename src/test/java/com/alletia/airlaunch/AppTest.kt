/*
 * Shared Robolectric base for the app tests. Before each test it starts ImageHostStandIn and
 * ApiStandIn and clears ALApp's token, selected app, user, apps, notifications and users, so no
 * state leaks from one test to the next. Subclasses use openMain to skip the login, post to call
 * the API directly, and waitFor to sync with work that runs on background threads.
 */
package com.alletia.airlaunch

import android.os.Looper
import com.alletia.airlaunch.objects.ALApp
import com.alletia.airlaunch.standin.ApiStandIn
import com.alletia.airlaunch.standin.ImageHostStandIn
import com.alletia.airlaunch.datamanager.App
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/**
 * Base of the tests: both stand-ins run on the ports the app's settings name, reseeded and with the
 * app's shared state cleared before each test. All run in one sandbox (one graphics mode), so
 * they share the stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** Opens MainActivity on the one-app account's app, as StartActivity does after its login. */
    fun openMain(): MainActivity {
        ALApp.token = "solo-token"
        ALApp.selectedApp = App("solo-token", "Solo Weather", "")
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // once this returns.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** A call of the test's own to the API stand-in. */
    fun post(path: String, body: String): String {
        val connection = URL("http://localhost:${ApiStandIn.DEFAULT_PORT}/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // use closes the stream, and the request goes out when the response is read.
        connection.outputStream.use { it.write(body.toByteArray()) }
        // HttpURLConnection throws here for an error status, so a refused call fails the test.
        return connection.inputStream.bufferedReader().readText()
    }

    /** Runs the main looper, letting its clock and the background calls go on, until [done] holds. */
    fun waitFor(done: () -> Boolean) {
        // 400 rounds of 50ms of looper time plus a 25ms real sleep give background threads about
        // ten seconds of real time to finish.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(25)
        }
        // Checks done once more so that a timeout fails with a message, not silently.
        assertTrue("timed out", done())
    }
}
