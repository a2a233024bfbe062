/*
 * Models a notification that Gson fills from server fields named strX. Dates, status checks,
 * localized status text and delivery counts are derived from those fields on each read. The counts
 * go through realStatistics, which turns statistics into a Statistics object on every access.
 */
package com.alletia.airlaunch.datamanager.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.alletia.airlaunch.R
import com.alletia.airlaunch.objects.ALApp
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.toDate

import java.util.Date

/**
 * These codes are compared against status, and statusString also accepts code 3.
 */
const val STATUS_PENDING = 0
const val STATUS_SENDING = 1
const val STATUS_SENT = 2

data class Notification(
        var nid: String,

        @SerializedName("strPlatform")
        var platform: String,

        @SerializedName("strLang")
        var lang: String,

        @SerializedName("strTitle")
        var title: String,

        @SerializedName("strMessage")
        var message: String,

        @SerializedName("strDateCreated")
        var dateCreated: String,

        @SerializedName("strDateScheduled")
        var dateScheduled: String,

        var status: Int,

        @SerializedName("strCode")
        var code: String,

        @SerializedName("strValue")
        var value: String,

        @SerializedName("strUrlImg")
        var urlImg: String?,

        // Aquest camp pot arribar serialitzat (string) o ja deserialitzat
        var statistics: Any?
) {
    /**
     * Both date getters parse yyyyMMddHHmmss text and use the current time when toDate returns
     * null, so they never return null.
     */
    val dateCreatedObject: Date get() {
        return dateCreated.toDate("yyyyMMddHHmmss") ?: Date()
    }

    val dateScheduledObject: Date get() {
        return dateScheduled.toDate("yyyyMMddHHmmss") ?: Date()
    }

    val isPending: Boolean get() {
        return status == STATUS_PENDING
    }

    fun isSending(): Boolean {
        return status == STATUS_SENDING
    }

    fun isSent(): Boolean {
        return status == STATUS_SENT
    }

    val realStatistics: Statistics
        get() {
            val statistics = this.statistics

            // This parses again on each read, and sent and total each read it twice.
            return when (statistics) {
                is String -> {
                    try {
                        Gson().fromJson(statistics, Statistics::class.java)
                    } catch (e: Exception) {
                        // Malformed JSON is logged and then treated as having no statistics.
                        e.elog("Notification")
                        Statistics(null, null)
                    }
                }

                is Statistics -> statistics

                else -> Statistics(null, null)
            }
        }

    val sent: Int get() {
        // A missing platform counts as zero, so android successful 5 with no ios gives 5.
        return (realStatistics.android?.successful ?: 0) + (realStatistics.ios?.successful ?: 0)
    }

    val total: Int get() {
        // Android 3+1+0 and ios 2+0+1 give 7.
        return (realStatistics.android?.getTotal() ?: 0) + (realStatistics.ios?.getTotal() ?: 0)
    }

    val statusString: String get() {
        return when (status) {
            STATUS_PENDING -> ALApp.app.getString(R.string.notification_pending)
            STATUS_SENDING -> ALApp.app.getString(R.string.notification_sending)
            STATUS_SENT -> ALApp.app.getString(R.string.notification_state_sent)
            3 -> ALApp.app.getString(R.string.notification_cancelled)
            else -> {
                ALApp.app.getString(R.string.notification_pending)
            }
        }
    }
}
