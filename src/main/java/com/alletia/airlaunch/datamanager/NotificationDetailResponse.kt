/*
 * Extends BaseResponse to carry one Notification from the model package.
 */
package com.alletia.airlaunch.datamanager

import com.alletia.airlaunch.datamanager.model.Notification

data class NotificationDetailResponse(val notification: Notification) : BaseResponse()
