// Stand-in for the store's backend, which can't be had here: serves the routes the app calls over https on
// loopback, from the data folder it is started with (stubs/data by default). Sign-in and billing are plain
// stand-ins: accounts come from the data, no account is VIP and every order stays unpaid.
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * Loads store.json once at construction into in-memory lists. It then runs keytool to make a
 * self-signed key for the listed host names and builds one SSLContext that both serves and trusts
 * that key. Next it starts one HttpsServer per port, and each server sends every request through
 * handle. Login stores a random tempkey against the matched account in sessions. Posting comments
 * and listing orders read that map and answer 401 without a known key. Posted comments change only
 * the in-memory resource, never store.json. File routes serve only regular files inside the data
 * folder.
 */
class StoreServer(private val dataDir: File, ports: List<Int> = listOf(8888, 443)) {
    private val data = JsonParser.parseString(File(dataDir, "store.json").readText()).asJsonObject
    private val resources = data.getAsJsonArray("resources").map { it.asJsonObject }
    private val pictures = data.getAsJsonArray("pictures").map { it.asJsonObject }
    private val accounts = data.getAsJsonArray("accounts").map { it.asJsonObject }
    private val sessions = mutableMapOf<String, JsonObject>()

    /** Trusts the certificate this server made; the host installs it as the JVM's default. */
    val sslContext: SSLContext
    private val servers: List<HttpsServer>

    init {
        val password = "standin".toCharArray()
        val keyStoreFile = File.createTempFile("standin", ".p12").apply { delete() }
        val names = listOf("files.appstore.example", "files.appstore-files.example",
            "store.appstore.example", "store.appstore-files.example")
        val keytool = ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path,
            "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=${names[0]}", "-ext", "SAN=" + names.joinToString(",") { "dns:$it" },
            "-keystore", keyStoreFile.path, "-storetype", "PKCS12", "-storepass", String(password))
            .redirectErrorStream(true).start()
        keytool.inputStream.readBytes()
        check(keytool.waitFor() == 0) { "keytool failed" }
        val keyStore = KeyStore.getInstance("PKCS12").apply { FileInputStream(keyStoreFile).use { load(it, password) } }
        sslContext = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("SunX509").apply { init(keyStore, password) }.keyManagers,
                TrustManagerFactory.getInstance("PKIX").apply { init(keyStore) }.trustManagers, null)
        }
        servers = ports.map { port ->
            HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50).apply {
                httpsConfigurator = HttpsConfigurator(sslContext)
                executor = Executors.newCachedThreadPool()
                createContext("/") { exchange -> handle(exchange) }
                start()
            }
        }
    }

    fun stop() = servers.forEach { it.stop(0) }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val q = query(ex.requestURI.rawQuery)
            when {
                path == "/Resouse/SearchSource/" -> json(ex, obj("rgms", search(resources, q, true)))
                path == "/Resouse/SearchPicture/" -> json(ex, obj("rgms", search(pictures, q, false)))
                path == "/Resouse/GetResDetail/" -> detail(ex, q["code"] ?: "")
                path == "/Resouse/PubComm/" -> pubComm(ex, q["tempkey"] ?: "")
                path == "/Resouse/RandomPicture/" -> randomPicture(ex, q["level"] ?: "None")
                path == "/WxUser/LoginWith/" -> login(ex)
                path == "/WxUser/GetMyOrders/" -> orders(ex, q)
                path.startsWith("/Files/DiskFiles/") ->
                    file(ex, allFiles().find { it.str("socode") == lastSegment(path) }?.str("path"))
                path.startsWith("/Files/ImageFiles/3/") ->
                    file(ex, pictures.find { it.str("rocode") == lastSegment(path) }?.str("file"))
                path.startsWith("/Files/IconFiles/") ->
                    file(ex, allFiles().find { it.str("socode") == lastSegment(path) }?.str("icon"))
                else -> file(ex, path.trimStart('/'))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            send(ex, 500, (e.message ?: "error").toByteArray())
        } finally {
            ex.close()
        }
    }

    /** Page pg (from 1, four a page) of the entries whose name or labels hold sk and that carry every label
     * of lbs, sorted by the field the order ordinal names; resources also need type stype and a file
     * ending in fend. */
    private fun search(list: List<JsonObject>, q: Map<String, String>, isResource: Boolean): JsonArray {
        val sk = q["sk"] ?: ""
        val labels = (q["lbs"] ?: "").split(',').filter { it.isNotBlank() }
        val fend = q["fend"] ?: ""
        val order = q["order"]?.toIntOrNull() ?: 0
        val found = list.filter { r ->
            (!isResource || r.str("stype") == q["stype"]) &&
                (!isResource || fend.isEmpty() || r.arr("files").any { it.asJsonObject.str("fname").endsWith(fend) }) &&
                (sk.isEmpty() || r.str("name").contains(sk, true) || r.arr("labels").any { it.asString.contains(sk, true) }) &&
                labels.all { l -> r.arr("labels").any { it.asString == l } }
        }
        // ordinals of ZmjResourceOrder (VisitTime, UpdateTime, ResName, LongSize, Rate, DownTime, LastVis)
        // and ZmjImageOrder (UpdateTime, VisitTime, Rate)
        val field = if (isResource) listOf("vtime", "uptime", "name", "size", "rate", "dtime", "vtime").getOrElse(order) { "vtime" }
        else listOf("uptime", "vtime", "rate").getOrElse(order) { "uptime" }
        val sorted = when (field) {
            "name" -> found.sortedBy { it.str("name") }
            "uptime" -> found.sortedByDescending { it.str("uptime") }
            "size" -> found.sortedByDescending { r -> r.arr("files").sumOf { it.asJsonObject.get("filesize").asLong } }
            else -> found.sortedByDescending { it.str(field).toDoubleOrNull() ?: 0.0 }
        }
        val page = (q["pg"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return JsonArray().apply { sorted.drop((page - 1) * 4).take(4).forEach { add(info(it)) } }
    }

    /** What a list or detail shows of an entry: all but its images, files and comments. */
    private fun info(r: JsonObject) = r.deepCopy().apply { listOf("images", "files", "comments", "file", "level").forEach { remove(it) } }

    private fun detail(ex: HttpExchange, code: String) {
        val r = (resources + pictures).find { it.str("rocode") == code } ?: return send(ex, 404, "资源不存在".toByteArray())
        val files = JsonArray().apply { r.arr("files").forEach { f -> add(f.asJsonObject.deepCopy().apply { remove("path"); remove("icon") }) } }
        val images = if (r.has("images")) r.arr("images") else JsonArray().apply { if (r.has("file")) add("Files/ImageFiles/3/$code") }
        json(ex, JsonObject().apply {
            add("info", info(r)); add("imgurls", images); add("ipv6dloads", files)
            add("comm", if (r.has("comments")) r.arr("comments") else JsonArray())
        })
    }

    private fun pubComm(ex: HttpExchange, tempKey: String) {
        val account = synchronized(sessions) { sessions[tempKey] } ?: return send(ex, 401, "请先登录".toByteArray())
        val body = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
        val r = resources.find { it.str("rocode") == body.str("rocode") } ?: return send(ex, 404, "资源不存在".toByteArray())
        val comment = JsonObject().apply {
            addProperty("cnt", body.str("comm"))
            addProperty("puber", account.getAsJsonObject("userinfo").str("nickname"))
            addProperty("ptime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")))
        }
        synchronized(r) {
            val comments = JsonArray().apply { add(comment); if (r.has("comments")) addAll(r.arr("comments")) }
            r.add("comments", comments)
        }
        json(ex, obj("com", comment))
    }

    /** A picture chosen at random among those whose level is at most the one asked for. */
    private fun randomPicture(ex: HttpExchange, level: String) {
        val levels = listOf("None", "Guest", "Vip", "SuperVip")
        val allowed = pictures.filter { levels.indexOf(it.str("level")) <= levels.indexOf(level) && it.has("file") }
        if (allowed.isEmpty()) return send(ex, 404, "没有图片".toByteArray())
        json(ex, JsonObject().apply { addProperty("code", allowed.random().str("rocode")) })
    }

    private fun login(ex: HttpExchange) {
        val body = JsonParser.parseString(ex.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject
        val account = accounts.find { it.str("username") == body.str("username") && it.str("password") == body.str("password") }
            ?: return json(ex, JsonObject().apply { addProperty("errMsg", "账号或密码错误") })
        val tempKey = UUID.randomUUID().toString().replace("-", "")
        synchronized(sessions) { sessions[tempKey] = account }
        json(ex, JsonObject().apply {
            addProperty("browsercode", ex.requestHeaders.getFirst("BrowserTempKey")?.ifEmpty { null } ?: UUID.randomUUID().toString())
            addProperty("tempkey", tempKey)
            add("userinfo", account.getAsJsonObject("userinfo"))
        })
    }

    private fun orders(ex: HttpExchange, q: Map<String, String>) {
        val account = synchronized(sessions) { sessions[q["tempkey"] ?: ""] } ?: return send(ex, 401, "请先登录".toByteArray())
        val sk = q["sk"] ?: ""
        val page = (q["pg"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val list = account.arr("orders").map { o ->
            o.asJsonObject.deepCopy().apply {
                addProperty("tstatue", "未支付")
                resources.find { it.str("rocode") == str("rocode") }?.let { add("resinfo", info(it)) }
            }
        }.filter { sk.isEmpty() || it.toString().contains(sk) }
        json(ex, obj("rods", JsonArray().apply { list.drop((page - 1) * 20).take(20).forEach { add(it) } }))
    }

    private fun allFiles() = resources.flatMap { r -> r.arr("files").map { it.asJsonObject } }

    /** The bytes of a file of the data folder, named in Content-Disposition the way the app reads it. */
    private fun file(ex: HttpExchange, relative: String?) {
        val f = relative?.let { File(dataDir, it).canonicalFile }
        if (f == null || !f.path.startsWith(dataDir.canonicalPath + File.separator) || !f.isFile) {
            return send(ex, 404, "文件不存在".toByteArray())
        }
        ex.responseHeaders.add("Content-Disposition", "attachment; filename=${f.name};")
        ex.sendResponseHeaders(200, f.length())
        f.inputStream().use { it.copyTo(ex.responseBody) }
    }

    private fun json(ex: HttpExchange, body: JsonElement) {
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        send(ex, 200, Gson().toJson(body).toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray) {
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun query(raw: String?) = (raw ?: "").split('&').filter { it.contains('=') }.associate {
        URLDecoder.decode(it.substringBefore('='), "utf-8") to URLDecoder.decode(it.substringAfter('='), "utf-8")
    }

    private fun lastSegment(path: String) = URLDecoder.decode(path.substringAfterLast('/'), "utf-8")
    private fun obj(key: String, value: JsonElement) = JsonObject().apply { add(key, value) }
    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun JsonObject.arr(key: String) = getAsJsonArray(key) ?: JsonArray()

    companion object {
        /** Starts it on this data folder: `standin.StoreServer [dataDir]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            StoreServer(File(args.getOrElse(0) { "stubs/data" }))
            println("stand-in server on https://127.0.0.1:8888 and :443")
        }
    }
}
