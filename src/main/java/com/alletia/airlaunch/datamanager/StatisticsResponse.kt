/*
 * Holds language and device counts keyed by name, plus base response fields.
 */
package com.alletia.airlaunch.datamanager

data class StatisticsResponse(
        val languages: Map<String, Int>,
        val devices: Map<String, Int>
) : BaseResponse()
