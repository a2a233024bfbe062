/*
 * Checks Notification's derived values and the name helpers for language and platform codes,
 * without any screen. Statistics may come as a JSON string, as a Statistics object or as anything
 * else. Sent sums the successful counts, and total also adds the failed and errored counts.
 */
package com.alletia.airlaunch

import com.alletia.airlaunch.adapters.fixLanguageOrPlatform
import com.alletia.airlaunch.adapters.fixLanguages
import com.alletia.airlaunch.datamanager.model.Notification
import com.alletia.airlaunch.datamanager.model.Statistics
import com.alletia.airlaunch.datamanager.model.StatisticsPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NotificationRulesTest : AppTest() {

    private fun notification(status: Int = 2, statistics: Any?) =
        Notification("1", "ios", "en", "t", "m", "", "", status, "", "", null, statistics)

    @Test
    fun statisticsAreReadFromAStringOrAnObjectAndBadOnesCountZero() {
        val fromString = notification(statistics = """{"ios":{"successful":7,"failed":2,"errored":1},"android":{"successful":5,"failed":0,"errored":0}}""")
        assertEquals(StatisticsPlatform(7, 2, 1), fromString.realStatistics.ios)
        // 7 + 5 successful gives 12, and adding 2 failed and 1 errored gives 15.
        assertEquals(12, fromString.sent)
        assertEquals(15, fromString.total)

        val fromObject = notification(statistics = Statistics(android = StatisticsPlatform(4, 1, 0)))
        assertNull(fromObject.realStatistics.ios)
        assertEquals(4, fromObject.sent)
        assertEquals(5, fromObject.total)

        // Text that is not JSON, a number and null all fall back to empty statistics and count
        // zero.
        for (bad in listOf("not json", 42, null)) {
            assertEquals(Statistics(null, null), notification(statistics = bad).realStatistics)
            assertEquals(0, notification(statistics = bad).total)
        }
    }

    @Test
    fun statusStrings() {
        // Status 9 has no name of its own and shows as Pending.
        assertEquals(listOf("Pending", "Sending", "Sent", "Cancelled", "Pending"),
            listOf(0, 1, 2, 3, 9).map { notification(it, null).statusString })
        assertEquals(listOf(true, false), listOf(0, 2).map { notification(it, null).isPending })
    }

    @Test
    fun languagesAndPlatformsGetTheirNames() {
        assertEquals("iOS", "ios".fixLanguageOrPlatform())
        assertEquals("Android", "android".fixLanguageOrPlatform())
        assertEquals("Catalan", "ca".fixLanguageOrPlatform())
        // Spaces around the commas don't matter, and each code is renamed on its own.
        assertEquals("English, Spanish, iOS", "en, es,ios".fixLanguages())
    }
}
