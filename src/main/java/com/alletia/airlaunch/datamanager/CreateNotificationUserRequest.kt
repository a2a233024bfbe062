/*
 * Like CreateNotificationRequest, but the notification targets a list of usernames rather than
 * languages and platforms. strToken is read from ALApp.token at construction.
 */
package com.alletia.airlaunch.datamanager

import com.alletia.airlaunch.objects.ALApp

data class CreateNotificationUserRequest(
    val arrayUsername: List<String>,
    val strTitle: String,
    val strMessage: String,
    val strDate: String,
    val strCode: String,
    val strValue: String,
    val strUrlImg: String,
    val strToken: String = ALApp.token ?: ""
)
