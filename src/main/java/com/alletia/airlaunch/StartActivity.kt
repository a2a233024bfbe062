/*
 * Drives a sign-in screen that prefills the username from AirlaunchPrefs and starts one login
 * sequence from either the action button or the password field's editor action. The private login
 * chains two delayed steps on a main-looper handler: it swaps the form for a progress indicator,
 * then calls doLogin. On success the username is stored and the user goes to MainActivity if
 * exactly one app is listed, or to AppsActivity otherwise; on failure the error is shown and the
 * form comes back.
 */
package com.alletia.airlaunch

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.alletia.airlaunch.datamanager.login
import com.alletia.airlaunch.objects.ALApp
import com.alletia.airlaunch.objects.AirlaunchPrefs
import com.alletia.sbaseobjects.objects.SFragmentActivity
import com.alletia.sbaseobjects.views.SEditText
import com.alletia.skotlinextensions.alertDialog
import com.alletia.skotlinextensions.amagarTeclat
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.clearTask
import com.alletia.skotlinextensions.delayed
import com.alletia.skotlinextensions.getString
import com.alletia.skotlinextensions.setOnEditorAction
import com.alletia.skotlinextensions.setString
import com.alletia.skotlinextensions.setVisibilities
import com.alletia.skotlinextensions.startActivity

class StartActivity : SFragmentActivity() {

    /**
     * Built lazily on the main looper, so the delayed callbacks run on the UI thread, where they
     * can touch views.
     */
    internal val handler: Handler by lazy { Handler(mainLooper) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        findViewById<SEditText>(R.id.username).setString(AirlaunchPrefs.lastLoginUser)
        findViewById<Button>(R.id.action).setOnClickListener { login() }
        findViewById<SEditText>(R.id.password).setOnEditorAction {
            // Returning true reports the editor action as handled.
            login(); true
        }
    }

    private fun login() {
        findViewById<SEditText>(R.id.password).amagarTeclat()
        // The outer delay gives the keyboard call on the password field time to act before the
        // layout animates, and the inner delay lets the loading animation start before the
        // request.
        handler.delayed(250) {
            showLoading()
            handler.delayed(250) {
                doLogin()
            }
        }
    }

    internal fun showLoading() {
        val constraint: ConstraintLayout = findViewById(R.id.constraint)
        constraint.animateSetChanges(250) {
            setVisibilities(View.INVISIBLE, R.id.usernameLayout, R.id.passwordLayout, R.id.space)
            setVisibility(R.id.progressLoading, View.VISIBLE)
        }
    }

    private fun hideLoading() {
        val constraint: ConstraintLayout = findViewById(R.id.constraint)
        constraint.animateSetChanges(250) {
            setVisibilities(View.VISIBLE, R.id.usernameLayout, R.id.passwordLayout, R.id.space)
            setVisibility(R.id.progressLoading, View.GONE)
        }
    }

    internal fun doLogin() {
        // This two-argument call resolves to the imported datamanager login, not this class's
        // no-argument login.
        login(findViewById<SEditText>(R.id.username).getString(), findViewById<SEditText>(R.id.password).getString()) { result, error ->
            if (result) {
                AirlaunchPrefs.lastLoginUser = findViewById<SEditText>(R.id.username).getString()
                // With exactly one app, its token and the app are copied into ALApp, which skips
                // the chooser; zero or several apps go to AppsActivity.
                if (ALApp.apps.size == 1) {
                    ALApp.token = ALApp.apps[0].token
                    ALApp.selectedApp = ALApp.apps[0]
                    startActivity<MainActivity> { clearTask() }
                    overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit)
                } else {
                    startActivity<AppsActivity> { clearTask() }
                    overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit)
                }
            } else {
                error.alertDialog(this)
                // Restores the form so the user can try again.
                hideLoading()
            }
        }
    }

}
