/*
 * Lists the apps held in ALApp and lets the user choose one or leave. The RecyclerView shows
 * ALApp.apps through AppAdapter, which reports taps back to this activity as its AppListener. A
 * tap stores the chosen app and its token in ALApp before opening MainActivity. Going back empties
 * the shared app list and user, then returns to StartActivity.
 */
package com.alletia.airlaunch

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.alletia.airlaunch.adapters.AppAdapter
import com.alletia.airlaunch.datamanager.App
import com.alletia.airlaunch.objects.ALApp
import com.alletia.sbaseobjects.objects.SFragmentActivity
import com.alletia.skotlinextensions.clearTask
import com.alletia.skotlinextensions.startActivity
import kotlinx.android.synthetic.main.activity_apps.*

class AppsActivity : SFragmentActivity(), AppAdapter.AppListener {

    // The adapter is built when the activity is constructed, taking ALApp.apps as its data and
    // this activity as the receiver of onClick.
    private val adapter = AppAdapter(ALApp.apps, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_apps)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    override fun onClick(item: App) {
        // The token and the selected app are written to ALApp before MainActivity starts, so they
        // are already set when it is created.
        ALApp.token = item.token
        ALApp.selectedApp = item
        startActivity<MainActivity> { clearTask() }
        overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit)
    }

    override fun onBackPressed() {
        // Leaving this screen drops the app list and the signed-in user from the shared ALApp
        // state.
        ALApp.apps.clear()
        ALApp.appUser = null
        startActivity<StartActivity> { clearTask() }
        overridePendingTransition(R.anim.fragment_enter_left, R.anim.fragment_exit_left)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // Both ids lead to the same back handling, so the up arrow enabled in onCreate acts
            // exactly like the back button.
            R.id.home, android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
