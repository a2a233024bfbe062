/*
 * Holds a count and a list of notifications alongside the base response fields.
 */
package com.alletia.airlaunch.datamanager

import com.alletia.airlaunch.datamanager.model.Notification

data class NotificationListResponse(
        val total: Int,
        val array: List<Notification>
) : BaseResponse()
