// Stand-in for the app's push-notification API server, which can't be had here: an in-memory
// imitation of its JSON-over-POST contract, seeded from stubs/server/seed.json, for tests only.
package com.alletia.airlaunch.standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/** Seed file shared by both stand-ins, relative to the working directory (the project root in tests). */
internal const val SEED_PATH = "stubs/server/seed.json"

object ApiStandIn {
    const val DEFAULT_PORT = 18089
    private const val PAGE_SIZE = 20
    private const val PENDING = 0
    private const val SENT = 2
    private const val CANCELLED = 3
    private val PLATFORMS = listOf("ios", "android")

    class Seed(val accounts: List<Account>)

    class Account(val id: Int, val mail: String, val pwd: String, val name: String, val role: Int, val apps: List<AppData>)

    class AppData(
        val token: String,
        val title: String,
        val urlImage: String,
        val users: List<AppUser>,
        val notifications: MutableList<StoredNotification>
    )

    /** Serialized as is in users/list, hence the API's key names. */
    class AppUser(
        val id: String,
        @SerializedName("strPlatform") val platform: String,
        @SerializedName("strLang") val lang: String,
        @SerializedName("strUsername") val username: String,
        @SerializedName("app_version") val appVersion: String,
        @SerializedName("device_model") val deviceModel: String,
        @SerializedName("device_os") val deviceOs: String,
        @SerializedName("strDateCreated") val dateCreated: String,
        @SerializedName("strDateLastActive") val dateLastActive: String,
        @SerializedName("session_count") val sessionCount: Int,
        @SerializedName("usage_time") val usageTime: Int
    )

    /** A notification as stored; dates are yyyyMMddHHmmss, status is computed when answering. */
    data class StoredNotification(
        val nid: String,
        val title: String,
        val message: String,
        val langs: List<String>,
        val platforms: List<String>,
        val dateCreated: String,
        val dateScheduled: String,
        val code: String,
        val value: String,
        val urlImg: String,
        var cancelled: Boolean
    )

    private val gson = Gson()
    private val dateFormat = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
    private val lock = Any()
    private var server: HttpServer? = null
    private var accounts: List<Account> = emptyList()

    private val calls: Map<String, (AppData, JsonObject) -> Map<String, Any?>> = mapOf(
        "statistics/info" to { app, _ -> statistics(app) },
        "notification/list" to { app, json -> notificationList(app, json) },
        "users/list" to { app, json -> userList(app, json) },
        "notification/create" to { app, json -> create(app, json) },
        "notification/cancel" to { app, json -> cancel(app, json) }
    )

    /** Loads the seed and serves on localhost:[port]; when already started, only resets. */
    @Synchronized
    fun start(port: Int) {
        reset()
        if (server != null) return
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> answer(exchange) }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Reloads all state from the seed file. */
    fun reset() {
        val seed = gson.fromJson(File(SEED_PATH).readText(), Seed::class.java)
        synchronized(lock) { accounts = seed.accounts }
    }

    /** Copies of the app's stored notifications, in storage order; empty for an unknown token. */
    fun notifications(token: String): List<StoredNotification> =
        synchronized(lock) { findApp(token)?.notifications?.map { it.copy() } ?: emptyList() }

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            synchronized(lock) { route(exchange.requestMethod, exchange.requestURI.path.trim('/'), body) }
        } catch (e: Exception) {
            ko("Bad request: ${e.message}")
        }
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, body: String): Map<String, Any?> {
        if (path != "app/login" && path !in calls) return ko("Unknown call")
        if (method != "POST") return ko("Use POST for $path")
        val request = try {
            JsonParser.parseString(body)
        } catch (e: JsonParseException) {
            return ko("Malformed JSON: ${e.message}")
        }
        if (!request.isJsonObject) return ko("The request body must be a JSON object")
        val json = request.asJsonObject
        if (path == "app/login") return login(json)
        val token = json.text("strToken")
        if (token.isEmpty()) return ko("strToken is required")
        val app = findApp(token) ?: return ko("Unknown token")
        return calls.getValue(path)(app, json)
    }

    private fun login(json: JsonObject): Map<String, Any?> {
        val mail = json.text("strMail").trim()
        val pwd = json.text("strPwd")
        if (mail.isEmpty() || pwd.isEmpty()) return ko("Mail and password are required")
        val account = accounts.firstOrNull { it.mail.equals(mail, ignoreCase = true) && it.pwd == pwd }
            ?: return ko("Wrong mail or password")
        val apps = account.apps.map {
            mapOf("strToken" to it.token, "strTitle" to it.title, "strUrlImage" to imageUrl(it.urlImage))
        }
        val user = mapOf("id" to account.id, "strName" to account.name, "role" to account.role)
        return ok("Welcome, ${account.name}") + mapOf("user" to user, "arrayApp" to apps)
    }

    private fun statistics(app: AppData): Map<String, Any?> {
        val languages = app.users.groupingBy { it.lang }.eachCount().toSortedMap()
        val devices = mapOf(
            "total" to app.users.size,
            "ios" to app.users.count { it.platform == "ios" },
            "android" to app.users.count { it.platform == "android" }
        )
        return ok("Statistics of ${app.title}") + mapOf("languages" to languages, "devices" to devices)
    }

    private fun notificationList(app: AppData, json: JsonObject): Map<String, Any?> {
        val now = now()
        val sorted = app.notifications.sortedWith(
            compareByDescending<StoredNotification> { it.dateCreated }.thenByDescending { it.nid.toLongOrNull() ?: 0L }
        )
        val array = page(sorted, json).map { notificationJson(it, app, now) }
        return ok("${sorted.size} notifications") + mapOf("total" to sorted.size, "array" to array)
    }

    private fun userList(app: AppData, json: JsonObject): Map<String, Any?> =
        ok("${app.users.size} users") + mapOf("total" to app.users.size, "array" to page(app.users, json))

    private fun create(app: AppData, json: JsonObject): Map<String, Any?> {
        val langs = json.list("arrayLang")
        val platforms = json.list("arrayPlatform")
        val title = json.text("strTitle")
        val message = json.text("strMessage")
        val date = json.text("strDate")
        val error = when {
            title.isBlank() -> "The title is required"
            message.isBlank() -> "The message is required"
            langs.isEmpty() -> "Choose at least one language"
            platforms.isEmpty() -> "Choose at least one platform"
            platforms.any { it !in PLATFORMS } -> "Platforms must be ios or android"
            date.isNotEmpty() && !isDate(date) -> "strDate must be yyyyMMddHHmmss"
            else -> null
        }
        if (error != null) return ko(error)
        val now = now()
        val lastNid = accounts.flatMap { it.apps }.flatMap { it.notifications }.mapNotNull { it.nid.toLongOrNull() }.maxOrNull()
        val nid = ((lastNid ?: 0L) + 1).toString()
        app.notifications.add(
            StoredNotification(
                nid, title, message, langs, platforms, now, date.ifEmpty { now },
                json.text("strCode"), json.text("strValue"), json.text("strUrlImg"), false
            )
        )
        return ok("Notification created") + mapOf("nid" to nid)
    }

    private fun cancel(app: AppData, json: JsonObject): Map<String, Any?> {
        val nids = json.list("arrayNid")
        if (nids.isEmpty()) return ko("arrayNid is required")
        val now = now()
        val chosen = nids.map { nid ->
            app.notifications.firstOrNull { it.nid == nid } ?: return ko("Unknown notification: $nid")
        }
        if (chosen.any { status(it, now) != PENDING }) return ko("Only pending notifications can be cancelled")
        chosen.forEach { it.cancelled = true }
        return ok("${chosen.size} notification(s) cancelled")
    }

    private fun notificationJson(notification: StoredNotification, app: AppData, now: String): Map<String, Any?> {
        val status = status(notification, now)
        val statistics = PLATFORMS.associateWith { platform ->
            val reached = status == SENT && platform in notification.platforms
            val successful = if (reached) {
                app.users.count { it.platform == platform && it.lang in notification.langs }
            } else {
                0
            }
            mapOf("successful" to successful, "failed" to 0, "errored" to 0)
        }
        return mapOf(
            "nid" to notification.nid,
            "strPlatform" to notification.platforms.joinToString(","),
            "strLang" to notification.langs.joinToString(","),
            "strTitle" to notification.title,
            "strMessage" to notification.message,
            "strDateCreated" to notification.dateCreated,
            "strDateScheduled" to notification.dateScheduled,
            "status" to status,
            "strCode" to notification.code,
            "strValue" to notification.value,
            "strUrlImg" to imageUrl(notification.urlImg),
            "statistics" to gson.toJson(statistics)
        )
    }

    private fun status(notification: StoredNotification, now: String): Int = when {
        notification.cancelled -> CANCELLED
        notification.dateScheduled > now -> PENDING
        else -> SENT
    }

    private fun <T> page(items: List<T>, json: JsonObject): List<T> {
        val page = json.get("page")?.asInt ?: 0
        require(page >= 0) { "page must be 0 or more" }
        return items.drop(page * PAGE_SIZE).take(PAGE_SIZE)
    }

    private fun findApp(token: String): AppData? =
        accounts.flatMap { it.apps }.firstOrNull { it.token == token }

    // Seed image paths start with "/" and live on the image host, wherever it listens now.
    private fun imageUrl(path: String): String =
        if (path.startsWith("/")) "http://localhost:${ImageHostStandIn.port}$path" else path

    private fun now(): String = LocalDateTime.now().format(dateFormat)

    private fun isDate(text: String): Boolean = try {
        LocalDateTime.parse(text, dateFormat)
        true
    } catch (e: DateTimeParseException) {
        false
    }

    private fun ok(message: String): Map<String, Any?> = mapOf("result" to "OK", "strMsg" to message)

    private fun ko(message: String): Map<String, Any?> = mapOf("result" to "KO", "strMsg" to message)

    private fun JsonObject.text(key: String): String =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

    private fun JsonObject.list(key: String): List<String> =
        get(key)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }?.filter { it.isNotBlank() } ?: emptyList()
}
