/*
 * Stand-in of the mods server, for the tests and the start; not the real server. The JDK's HTTP
 * server on loopback answers GET .../posts?include=IDS&per_page=N with the mods of data/posts.json
 * whose ids are in IDS, in IDS's order, at most N, and serves any other path from this folder
 * (pictures/, files/). "{server}" in the data becomes its own address.
 * route() sends the JVM's https requests to it, keeping path and query, through the setting
 * mods.server, so the app's own address stays as it is.
 */
package stubs

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ModsServer(private val root: File = File("stubs"))
{
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val base = "http://localhost:${server.address.port}"
    val listRequests = AtomicInteger()
    /** While true, the mods list answers 500. */
    @Volatile var failing = false
    /** When set, a file is sent in two halves with a wait on this between them. */
    @Volatile var holdFiles: CountDownLatch? = null

    init
    {
        server.createContext("/") { exchange ->
            try
            {
                answer(exchange)
            } finally
            {
                exchange.close()
            }
        }
        server.start()
        System.setProperty("mods.server", base)
    }

    private fun answer(exchange: HttpExchange)
    {
        val path = exchange.requestURI.path
        if (path.endsWith("/posts"))
        {
            listRequests.incrementAndGet()
            if (failing) return exchange.sendResponseHeaders(500, -1)
            val query = exchange.requestURI.query.split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            val mods = JsonParser.parseString(File(root, "data/posts.json").readText().replace("{server}", base)).asJsonArray
            val chosen = JsonArray()
            query.getValue("include").split(",").mapNotNull { id -> mods.find { it.asJsonObject["id"].asString == id } }
                .take(query.getValue("per_page").toInt()).forEach(chosen::add)
            return send(exchange, chosen.toString().toByteArray(), null)
        }
        val file = File(root, path)
        if (!file.isFile || !file.canonicalPath.startsWith(root.canonicalPath)) return exchange.sendResponseHeaders(404, -1)
        send(exchange, file.readBytes(), holdFiles.takeIf { path.startsWith("/files/") })
    }

    private fun send(exchange: HttpExchange, bytes: ByteArray, hold: CountDownLatch?)
    {
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        val half = if (hold == null) bytes.size else bytes.size / 2
        exchange.responseBody.write(bytes, 0, half)
        exchange.responseBody.flush()
        hold?.await(10, TimeUnit.SECONDS)
        exchange.responseBody.write(bytes, half, bytes.size - half)
    }

    fun stop() = server.stop(0)

    companion object
    {
        /** Sends the JVM's https requests to the stand-in named by the setting mods.server; once a JVM. */
        @Synchronized
        fun route()
        {
            if (System.getProperty("mods.server.routed") != null) return
            System.setProperty("mods.server.routed", "true")
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler()
                {
                    override fun openConnection(url: URL): URLConnection =
                        URL(System.getProperty("mods.server") + url.file).openConnection()
                }
            }
        }
    }
}
