/*
 * Holds process-wide session state in a companion object: the token, the selected app, the app
 * user, and growing lists of notifications and users. It also caches language and device counts
 * taken from one statistics result. onCreate stores the instance in app, so code that reads app
 * must run after Application.onCreate. Each get method launches on GlobalScope, fills both maps
 * whenever the requested map is empty, and hands that map to its callback on the main dispatcher.
 */
package com.alletia.airlaunch.objects

import android.app.Application

import com.facebook.stetho.Stetho
import com.alletia.airlaunch.datamanager.App
import com.alletia.airlaunch.datamanager.AppUser
import com.alletia.airlaunch.datamanager.model.Notification
import com.alletia.airlaunch.datamanager.model.User
import com.alletia.airlaunch.datamanager.statistics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ALApp : Application() {

    companion object {
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var app: ALApp
        var token: String? = null
        var selectedApp: App? = null
        val notifications: MutableList<Notification> = mutableListOf()
        val users: MutableList<User> = mutableListOf()
        /**
         * Filled together with devices from a single statistics callback; callers reach it only
         * through getLanguages.
         */
        private val languages: MutableMap<String, Int> = mutableMapOf()
        private val devices: MutableMap<String, Int> = mutableMapOf()
        val apps: MutableList<App> = mutableListOf()
        var appUser: AppUser? = null

        fun clearNotifications(): Unit = notifications.clear()

        fun clearUsers(): Unit = users.clear()

        /**
         * Appends rather than replaces, so call clearNotifications first to reload; null or empty
         * input leaves the list unchanged.
         */
        fun addNotifications(notifications: List<Notification>?) {
            if (notifications != null && !notifications.isEmpty()) ALApp.notifications.addAll(notifications)
        }

        fun addUsers(users: List<User>?) {
            if (users != null && !users.isEmpty()) ALApp.users.addAll(users)
        }


        /**
         * Fills both caches with no callback; the returned Job lets callers join or cancel.
         */
        fun getStatistics(): Job {
            return GlobalScope.launch {
                statistics { languages, devices ->
                    this@Companion.languages.putAll(languages)
                    this@Companion.devices.putAll(devices)
                    // Dropping the "total" key leaves devices with only per-device entries.
                    this@Companion.devices.remove("total")
                }
            }
        }

        fun getLanguages(onReady: (languages: Map<String, Int>) -> Unit): Job {
            return GlobalScope.launch {
                // A filled cache skips the fetch; if statistics returns nothing, the map stays
                // empty and the next call fetches again.
                if (languages.isNotEmpty()) {
                    // onReady gets the cached mutable map itself, not a copy.
                    launch(Dispatchers.Main) { onReady(languages) }
                } else {
                    statistics { _languages, _devices ->
                        languages.putAll(_languages)
                        devices.putAll(_devices)
                        devices.remove("total")
                        launch(Dispatchers.Main) { onReady(languages) }
                    }
                }
            }
        }

        /**
         * Works like getLanguages, but both the cache check and the result use devices.
         */
        fun getDevices(onReady: (devices: Map<String, Int>) -> Unit): Job {
            return GlobalScope.launch {
                if (devices.isNotEmpty()) {
                    launch(Dispatchers.Main) { onReady(devices) }
                } else {
                    statistics { _languages, _devices ->
                        languages.putAll(_languages)
                        devices.putAll(_devices)
                        devices.remove("total")
                        launch(Dispatchers.Main) { onReady(devices) }
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        Stetho.initializeWithDefaults(this)
    }
}
