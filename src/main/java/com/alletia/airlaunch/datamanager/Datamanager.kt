/*
 * Wraps each backend call in a coroutine so callers get results through callbacks on the main
 * thread. One lazily built OkHttp client backs a lazily built Retrofit service, and cancelCalls
 * stops whatever that client is running. Each request function blocks on execute() in GlobalScope,
 * turns any exception into a logged null, and then launches onReady on Dispatchers.Main. Login and
 * the list requests also update ALApp state before the callback, so callbacks can read the updated
 * state.
 */
package com.alletia.airlaunch.datamanager

import com.alletia.airlaunch.R
import com.alletia.airlaunch.datamanager.model.Notification
import com.alletia.airlaunch.datamanager.model.User
import com.alletia.airlaunch.objects.ALApp
import com.alletia.skotlinextensions.elog
import com.alletia.skotlinextensions.toPart
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The service below is built with this same client, so cancelCalls reaches its requests.
 */
private val httpClient: OkHttpClient by lazy { httpClient() }
/**
 * The base URL is read from ALApp.app resources on first use, so ALApp.app must be set before any
 * request runs.
 */
private val service: ALService by lazy { ALService() }

internal fun httpClient(): OkHttpClient = OkHttpClient.Builder().build()

/**
 * The API's base URL is the api_base_url setting.
 */
internal fun ALService(): ALService = Retrofit.Builder()
        .baseUrl(ALApp.app.getString(R.string.api_base_url))
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ALService::class.java)

/**
 * A cancelled call makes execute() throw; the catch blocks log it and the callbacks report failure
 * or empty data.
 */
internal fun cancelCalls() {
    httpClient.dispatcher().cancelAll()
}

/**
 * One statistics/info request gives both maps; a failed request gives two empty maps.
 */
internal fun statistics(onReady: (languages: Map<String, Int>, devices: Map<String, Int>) -> Unit) = GlobalScope.launch {

    // execute() blocks a worker thread of GlobalScope's default dispatcher; returning null instead
    // of rethrowing guarantees onReady still runs.
    val call = try {
        service.statistics()
                .execute()
    } catch (e: Exception) {
        elog(e, "Datamanager")
        null
    }

    launch(Dispatchers.Main) {
        // A null call or null body falls back to empty maps.
        onReady(call?.body()?.languages ?: emptyMap(), call?.body()?.devices ?: emptyMap())
    }

}

/**
 * onReady gets null when filePath is null, the file is missing, the upload throws, or the body or
 * its data is null.
 */
internal fun uploadImage(filePath: String?, onReady: (ImageResponse.UploadedImage?) -> Unit) = GlobalScope.launch {

    // Placeholder path so a missing filePath simply fails the exists() check
    val file = File(filePath ?: "zzz")

    val call =
            if (filePath != null && file.exists()) {
                try {
                    ImgurService.imgurService.postImage(file.toPart(ALApp.app, "image")).execute()
                } catch (e: Exception) {
                    elog(e, "Datamanager")
                    null
                }
            } else {
                null
            }

    launch(Dispatchers.Main) {
        onReady(call?.body()?.data)
    }

}

internal fun login(mail: String, password: String, onReady: (ok: Boolean, message: String?) -> Unit) = GlobalScope.launch {

    val call =
            try {
                service.login(LoginRequest(mail, password)).execute()
            } catch (e: Exception) {
                elog(e, "Datamanager")
                null
            }

    // State changes only on an ok body, so a failed login keeps the previous user and apps.
    call?.body()?.let {
        if (it.isOk()) {
            ALApp.appUser = it.user
            ALApp.apps.clear()
            if (it.arrayApp.isNotEmpty()) {
                ALApp.apps.addAll(it.arrayApp)
            }
        }
    }

    launch(Dispatchers.Main) {
        // isOk and getSafeMessage are called on a nullable body, so they handle null; a null call
        // reports false.
        onReady(call?.body().isOk(), call?.body().getSafeMessage())
    }

}

/**
 * The callback gets ALApp.notifications after this page's array is added, not just the page
 * itself; page defaults to 0.
 */
internal fun notificationList(page: Int = 0, onReady: (ok: Boolean, message: String?, data: List<Notification>) -> Unit) = GlobalScope.launch {

    val call =
            try {
                service.notificationList(ListRequest(page)).execute()
            } catch (e: Exception) {
                elog(e, "Datamanager")
                null
            }

    if (call?.body().isOk()) {
        ALApp.addNotifications(call?.body()?.array)
    }

    launch(Dispatchers.Main) {
        onReady(call?.body().isOk(), call?.body().getSafeMessage(), ALApp.notifications)
    }

}

/**
 * Same flow as notificationList: this page's array is added to ALApp, then ALApp.users is
 * returned.
 */
internal fun userList(page: Int = 0, onReady: (ok: Boolean, message: String?, data: List<User>) -> Unit) = GlobalScope.launch {

    val call =
            try {
                service.userList(ListRequest(page)).execute()
            } catch (e: Exception) {
                elog(e, "Datamanager")
                null
            }

    if (call?.body().isOk()) {
        ALApp.addUsers(call?.body()?.array)
    }

    launch(Dispatchers.Main) {
        onReady(call?.body().isOk(), call?.body().getSafeMessage(), ALApp.users)
    }

}

internal fun cancelNotification(notificationId: String, onReady: (ok: Boolean, message: String) -> Unit) = GlobalScope.launch {

    val call =
            try {
                // The single id is sent as a one-element list.
                service.cancelNotification(CancelNotificationRequest(listOf(notificationId))).execute()
            } catch (e: Exception) {
                elog(e, "Datamanager")
                null
            }

    launch(Dispatchers.Main) {
        onReady(call?.body().isOk(), call?.body().getSafeMessage())
    }

}

internal fun createNotification(arrayLang: List<String>, arrayPlatform: List<String>, strTitle: String, strMessage: String, strDate: String, strCode: String, strValue: String, strUrlImg: String, onReady: (ok: Boolean, message: String) -> Unit) = GlobalScope.launch {

    val call =
            try {
                // All arguments go into the request unchanged; nothing is validated here.
                service.createNotification(CreateNotificationRequest(arrayLang, arrayPlatform, strTitle, strMessage, strDate, strCode, strValue, strUrlImg)).execute()
            } catch (e: Exception) {
                elog(e, "Datamanager")
                null
            }

    launch(Dispatchers.Main) {
        onReady(call?.body().isOk(), call?.body().getSafeMessage())
    }

}
