/*
 * Request body for creating a notification aimed at lists of languages and platforms. strToken
 * defaults to ALApp.token, or an empty string if that is null, read when each request is built.
 */
package com.alletia.airlaunch.datamanager

import com.alletia.airlaunch.objects.ALApp

data class CreateNotificationRequest(
    val arrayLang: List<String>,
    val arrayPlatform: List<String>,
    val strTitle: String,
    val strMessage: String,
    val strDate: String,
    val strCode: String,
    val strValue: String,
    val strUrlImg: String,
    val strToken: String = ALApp.token ?: ""
)
