// Stand-in for the rates server that BaseUrl names, which can't be had here: a small HTTP server
// on 127.0.0.1 that answers both paths from a small coefficient table. The tests and the README's
// start command run it and point BaseUrl at it with the system property frete.rates.url.
package rates

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Locale

object RatesServer {

    /** Axles to the cost per km (CCD) and the loading cost (CC), in reais. */
    private val AXLES = mapOf(
        2 to (2.31 to 209.71), 3 to (2.93 to 254.10), 4 to (3.34 to 281.52), 5 to (3.82 to 330.75),
        6 to (4.31 to 368.22), 7 to (4.79 to 402.66), 9 to (5.52 to 451.03))

    /** Cargo type id to its factor, for Resolução 5.867 (site20-01-20.php) and 5.849 (index.php). */
    private val TYPES_NEW = mapOf(1 to 1.00, 2 to 1.05, 3 to 1.20, 4 to 1.02, 5 to 1.00, 6 to 0.98,
        7 to 1.18, 8 to 1.22, 9 to 1.35, 10 to 1.20, 11 to 1.15, 12 to 1.30)
    private val TYPES = mapOf(1 to 0.93, 2 to 0.97, 3 to 1.11, 4 to 0.95, 5 to 0.92, 6 to 0.91,
        7 to 1.09, 8 to 1.13, 9 to 1.25, 10 to 1.11, 11 to 1.06)

    /** Category (table A to D of Resolução 5.867) to its factor. */
    private val CATEGORIES = mapOf(1 to 1.00, 2 to 0.86, 3 to 1.12, 4 to 0.97)

    /** The tables have no row below these axles: containers need 3, pressurized bulk 5. */
    private val MIN_AXLES = mapOf(4 to 3, 10 to 3, 12 to 5)

    private var server: HttpServer? = null

    /** Starts the server once, on a free port, and points BaseUrl at it unless a URL is set. */
    @Synchronized
    fun startOnce() {
        if (server != null || System.getProperty("frete.rates.url") != null) return
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/api/") { exchange -> exchange.use { answer(it) } }
            start()
            System.setProperty("frete.rates.url", "http://127.0.0.1:${address.port}/api")
        }
    }

    private fun answer(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val path = exchange.requestURI.path
        val newTable = path.endsWith("/site20-01-20.php")
        if (!newTable && !path.endsWith("/index.php")) return send(exchange, 404, """{"error":"not found"}""")

        val names = if (newTable) listOf("category", "type", "axes", "distance") else listOf("type", "axes", "distance")
        val numbers = names.associateWith { query[it]?.toIntOrNull() }
        val missing = numbers.filterValues { it == null }.keys
        if (missing.isNotEmpty()) return send(exchange, 400, """{"error":"not a number: ${missing.joinToString()}"}""")

        val type = numbers.getValue("type")!!
        val axles = numbers.getValue("axes")!!
        val typeFactor = (if (newTable) TYPES_NEW else TYPES)[type]
        val categoryFactor = if (newTable) CATEGORIES[numbers.getValue("category")!!] else 1.0
        val costs = AXLES[axles]
        if (typeFactor == null || categoryFactor == null || costs == null || axles < (MIN_AXLES[type] ?: 0)) {
            return send(exchange, 200, """{"result":0,"CCD":0,"CC":0}""")
        }

        val ccd = round(costs.first * typeFactor * categoryFactor)
        val cc = round(costs.second * typeFactor * categoryFactor)
        val result = round(numbers.getValue("distance")!! * ccd + cc)
        send(exchange, 200, String.format(Locale.ROOT, """{"result":%.2f,"CCD":%.2f,"CC":%.2f}""", result, ccd, cc))
    }

    private fun round(value: Double) = Math.round(value * 100) / 100.0

    private fun send(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
