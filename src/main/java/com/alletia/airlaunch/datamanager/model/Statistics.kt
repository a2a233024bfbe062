package com.alletia.airlaunch.datamanager.model

/**
 * Delivery counts per platform, where either platform may be absent.
 */
data class Statistics(
        var ios: StatisticsPlatform? = null,
        var android: StatisticsPlatform? = null
)
