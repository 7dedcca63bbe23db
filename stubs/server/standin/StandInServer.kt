package standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.ZoneId

/**
 * Stand-in for the app's subscription server, which cannot be had here. It listens on 127.0.0.1
 * and answers each call of the native library minenia (a POST to /<function> with form fields)
 * from server-data.json beside it, computing the answer from the request: logins check the
 * password, the device login finds the account by its Android ID, the category calls filter by id.
 * start() points the library at it through the system property futplay.server.
 * The accounts' url and port point at it too, so it is also their stream server: for
 * /live/<username>/<password>/<stream_id>.m3u8 of an active account and one of its channels it
 * answers a short clip that it makes itself (a WAV); anything else is 404.
 *
 * Every account it returns is "expirado": only a test's own call to activate() makes one active,
 * and only a test's own call to publish() offers a version newer than the app's.
 */
object StandInServer {
    private val data: JsonObject = javaClass.getResourceAsStream("server-data.json")!!.reader().use {
        JsonParser.parseReader(it).asJsonObject
    }
    private val info = data.getAsJsonObject("info")
    private val appVersion = info.get("versionName").asString
    private val heldDownload = info.get("download").asString
    private val activeUsers: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    @Volatile private var version = appVersion
    @Volatile private var download = heldDownload
    private lateinit var baseUrl: String

    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                try {
                    answer(exchange)
                } finally {
                    exchange.close()
                }
            }
            start()
            baseUrl = "http://127.0.0.1:${address.port}"
        }
    }

    /** Starts the server once, forgets what tests changed, and returns its address. */
    fun start(): String {
        server
        activeUsers.clear()
        version = appVersion
        download = heldDownload
        System.setProperty("futplay.server", baseUrl)
        return baseUrl
    }

    /** Makes the account of this username active, as a paid subscription would. */
    fun activate(username: String) {
        activeUsers += username
    }

    /** Offers a newer version, to be downloaded from this path; the server holds it at info.download. */
    fun publish(newVersion: String, downloadPath: String) {
        version = newVersion
        download = downloadPath
    }

    private fun answer(exchange: HttpExchange) {
        val function = exchange.requestURI.path.removePrefix("/")
        if (function.startsWith("live/")) return send(exchange, liveStream(function.split("/")))
        val form = exchange.requestBody.reader().readText().split("&").filter { it.contains("=") }
            .associate { field -> field.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] } }
        val body: String? = when (function) {
            "getInfo" -> JsonObject().apply {
                addProperty("versionName", version)
                addProperty("title", info.get("title").asString)
                addProperty("messagem", info.get("messagem").asString)
                addProperty("download", baseUrl + download)
            }.toString()
            "fetchLogin" -> account { it.get("android_id").asString == form["android_id"] }
            "executarLogin" -> account {
                it.get("username").asString == form["username"] && it.get("password").asString == form["password"]
            }
            "getCategoriesFromServer" -> liveCategories().toString()
            "fetchTabelas", "getMenu", "getMenuCine" -> data.get(function).toString()
            "fetchDados" -> JsonArray().apply {
                data.getAsJsonArray("fetchDados").forEach { link ->
                    add(link.asJsonObject.deepCopy().apply { addProperty("link", baseUrl + get("link").asString) })
                }
            }.toString()
            "fetchCategoriesFilmes", "fetchCategoriesSeries" -> data.get("vodCategories").toString()
            "onCategorySelectedFilmes", "onCategorySelectedSeries" -> JsonArray().apply {
                data.getAsJsonArray("vodItems").map { it.asJsonObject }
                    .filter { it.get("category_id").asString == form["category_id"] }
                    .forEach { add(it) }
            }.toString()
            else -> {
                if (version != appVersion && function == heldDownload.removePrefix("/")) "update package $version" else null
            }
        }
        send(exchange, body?.toByteArray())
    }

    private fun send(exchange: HttpExchange, body: ByteArray?) {
        val bytes = body ?: "not found".toByteArray()
        exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** The stream of live/<username>/<password>/<stream_id>.m3u8: an active account's channel, or null. */
    private fun liveStream(path: List<String>): ByteArray? {
        if (path.size != 4 || !path[3].endsWith(".m3u8") || path[1] !in activeUsers) return null
        val known = data.getAsJsonArray("accounts").map { it.asJsonObject }
            .any { it.get("username").asString == path[1] && it.get("password").asString == path[2] }
        val channel = data.getAsJsonArray("getCategoriesFromServer")
            .flatMap { it.asJsonObject.getAsJsonArray("channels") }
            .any { it.asJsonObject.get("stream_id").asString == path[3].removeSuffix(".m3u8") }
        return if (known && channel) toneClip() else null
    }

    /** One second of a 440 Hz tone as a WAV file: 8-bit mono PCM at 8000 Hz. */
    private fun toneClip(): ByteArray {
        val rate = 8000
        val buffer = java.nio.ByteBuffer.allocate(44 + rate).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + rate).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate).putShort(1).putShort(8)
            .put("data".toByteArray()).putInt(rate)
        repeat(rate) { buffer.put((128 + 64 * Math.sin(2 * Math.PI * 440 * it / rate)).toInt().toByte()) }
        return buffer.array()
    }

    /** The account that matches, with its status and the address of its streams; {} for none. */
    private fun account(matches: (JsonObject) -> Boolean): String {
        val found = data.getAsJsonArray("accounts").map { it.asJsonObject }.firstOrNull(matches)
            ?: return "{}"
        return found.deepCopy().apply {
            remove("android_id")
            addProperty("status", if (get("username").asString in activeUsers) "ativo" else "expirado")
            addProperty("url", "127.0.0.1")
            addProperty("port", baseUrl.substringAfterLast(":"))
        }.toString()
    }

    /** The live categories, each programme starting start_hour hours after today's local midnight. */
    private fun liveCategories(): JsonArray {
        val midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        val categories = data.getAsJsonArray("getCategoriesFromServer").deepCopy()
        categories.flatMap { it.asJsonObject.getAsJsonArray("channels") }
            .flatMap { it.asJsonObject.getAsJsonArray("epg") }
            .map { it.asJsonObject }
            .forEach { it.addProperty("start_timestamp", midnight + it.remove("start_hour").asLong * 3600) }
        return categories
    }
}
