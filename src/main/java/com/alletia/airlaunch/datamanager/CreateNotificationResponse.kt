/*
 * Extends BaseResponse with the nid returned when a notification is created.
 */
package com.alletia.airlaunch.datamanager

data class CreateNotificationResponse(val nid: String) : BaseResponse()
