package com.alletia.airlaunch.datamanager.model

/**
 * Outcome counts for one platform; getTotal adds all three of them.
 */
data class StatisticsPlatform(
        var successful: Int,
        var failed: Int,
        var errored: Int
) {
    fun getTotal(): Int {
        return successful + failed + errored
    }
}
