// Stand-in for the image host the app uploads notification images to, which can't be had here:
// keeps uploads in memory and serves them back; the seed logo (seed.json "logo") is pre-stored.
package com.alletia.airlaunch.standin

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64

object ImageHostStandIn {
    const val DEFAULT_PORT = 18090
    private val gson = GsonBuilder().serializeNulls().create()
    private val images = HashMap<String, ByteArray>()
    private var server: HttpServer? = null
    private var uploads = 0

    /** Port listened on (or last listened on); links and ApiStandIn's seed image URLs use it. */
    @Volatile
    var port = DEFAULT_PORT
        private set

    /** Pre-stores the seed logo and serves on localhost:[port] (0 picks a free one); when already started, only resets. */
    @Synchronized
    fun start(port: Int) {
        reset()
        if (server != null) return
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
        this.port = server!!.address.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** Forgets uploads and stores the seed logo again. */
    fun reset() {
        val logo = JsonParser.parseString(File(SEED_PATH).readText()).asJsonObject.getAsJsonObject("logo")
        val bytes = Base64.getDecoder().decode(logo.get("base64").asString)
        synchronized(images) {
            images.clear()
            images[logo.get("name").asString] = bytes
        }
    }

    /** Bytes stored under a file name such as "logo.png" (a full link works too), or null. */
    fun stored(name: String): ByteArray? = synchronized(images) { images[name.substringAfterLast('/')]?.copyOf() }

    /** File names currently stored, e.g. "logo.png", "3.jpg". */
    fun names(): List<String> = synchronized(images) { images.keys.sorted() }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            exchange.requestMethod == "POST" && path == "/image" -> upload(exchange)
            exchange.requestMethod == "GET" && path.startsWith("/i/") -> serve(exchange, path.removePrefix("/i/"))
            else -> send(exchange, 404, "text/plain", "Not found".toByteArray())
        }
    }

    private fun upload(exchange: HttpExchange) {
        val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val part = imagePart(exchange.requestBody.readBytes(), contentType)
        if (part == null) {
            val reply = mapOf("data" to null, "success" to false, "status" to 400)
            send(exchange, 400, "application/json", gson.toJson(reply).toByteArray())
            return
        }
        val (fileName, bytes) = part
        val extension = fileName.substringAfterLast('.', "").lowercase().takeIf { it.matches(Regex("[a-z0-9]{1,5}")) } ?: "jpg"
        val name = synchronized(images) {
            uploads++
            "$uploads.$extension".also { images[it] = bytes }
        }
        val reply = mapOf("data" to mapOf("link" to "http://localhost:$port/i/$name"), "success" to true, "status" to 200)
        send(exchange, 200, "application/json", gson.toJson(reply).toByteArray())
    }

    private fun serve(exchange: HttpExchange, name: String) {
        val bytes = stored(name) ?: return send(exchange, 404, "text/plain", "Not found".toByteArray())
        val type = when (name.substringAfterLast('.').lowercase()) {
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            else -> "application/octet-stream"
        }
        send(exchange, 200, type, bytes)
    }

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** File name and bytes of the multipart part named "image", or null when there is none. */
    private fun imagePart(body: ByteArray, contentType: String): Pair<String, ByteArray>? {
        val boundary = contentType.split(';').map { it.trim() }
            .firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
            ?.substringAfter('=')?.trim('"') ?: return null
        val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val nextDelimiter = "\r\n--$boundary".toByteArray(Charsets.ISO_8859_1)
        val headersEnd = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val partStart = start + delimiter.size + 2
            val partEnd = indexOf(body, nextDelimiter, partStart)
            if (partEnd < 0) return null
            val headerEnd = indexOf(body, headersEnd, partStart)
            if (headerEnd in 0 until partEnd) {
                val headers = String(body, partStart, headerEnd - partStart, Charsets.ISO_8859_1)
                val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition:", ignoreCase = true) } ?: ""
                if (Regex("""\bname="image"""").containsMatchIn(disposition)) {
                    val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: ""
                    return fileName to body.copyOfRange(headerEnd + headersEnd.size, partEnd)
                }
            }
            start = partEnd + 2
        }
        return null
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        for (i in from..data.size - pattern.size) {
            if (pattern.indices.all { data[i + it] == pattern[it] }) return i
        }
        return -1
    }
}
