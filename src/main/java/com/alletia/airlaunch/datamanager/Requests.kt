/*
 * Request bodies for statistics, a paged list, one notification's detail and cancelling several
 * notifications at once. Each token defaults to ALApp.token as it is when the request is built, or
 * empty when that is null.
 */
package com.alletia.airlaunch.datamanager

import com.alletia.airlaunch.objects.ALApp

/**
 * Like the create requests, each of these reads strToken from ALApp.token when it is built.
 */
data class StatisticsRequest(val strToken: String = ALApp.token ?: "")

data class ListRequest(val page: Int = 0, val strToken: String = ALApp.token ?: "")

data class NotificationDetailRequest(val nid: String, val strToken: String = ALApp.token ?: "")

data class CancelNotificationRequest(val arrayNid: List<String>, val strToken: String = ALApp.token ?: "")
