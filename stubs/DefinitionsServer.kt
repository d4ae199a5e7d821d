/*
 * Stand-in for the two definition servers that getDefinitions asks, Wiktionary's API and
 * Wordnik's word pages, which these machines can't reach. A JDK HttpServer on 127.0.0.1 and a free
 * port answers both from the definitions of a data file (stubs/definitions.txt); the start command
 * and the tests point wiktionaryAddress and wordnikAddress at it.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Each data line is "word, source, definition" or, for Wordnik, "word, source, part of speech,
 * definition", separated by tabs; lines starting with # are comments.
 */
class DefinitionsServer(dataFile: File = File("stubs/definitions.txt")) {

    private val entries = dataFile.readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .map { it.split("\t") }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val address: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/w/api.php") { exchange ->
            val word = exchange.requestURI.query.split("&").first { it.startsWith("titles=") }.removePrefix("titles=")
            respond(exchange, "application/json", wiktionaryAnswer(word))
        }
        server.createContext("/words/") { exchange ->
            respond(exchange, "text/html", wordnikPage(exchange.requestURI.path.removePrefix("/words/")))
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun definitions(word: String, source: String) =
        entries.filter { it[0] == word && it[1] == source }.map { it.drop(2) }

    /**
     * An extract whose English section holds the definitions as list items and ends at a
     * horizontal rule; a word without definitions is a missing page with no extract.
     */
    private fun wiktionaryAnswer(word: String): String {
        val definitions = definitions(word, "wiktionary")
        if (definitions.isEmpty()) return """{"query":{"pages":{"-1":{"title":"$word","missing":""}}}}"""

        val extract = "<h2>English</h2>\\n<h3>Noun</h3>\\n<ol>" +
                definitions.joinToString("") { "<li>${it[0]}</li>" } +
                "</ol>\\n<hr>\\n<h2>Other languages</h2>"
        return """{"query":{"pages":{"1":{"title":"$word","extract":"$extract"}}}}"""
    }

    /**
     * A word page whose definitions list sits in an element of class "guts active", each item
     * starting with its part of speech; the list is empty for a word without definitions.
     */
    private fun wordnikPage(word: String): String {
        val items = definitions(word, "wordnik").joinToString("") { "<li><abbr>${it[0]}</abbr>${it[1]}</li>" }
        return "<html><body><h1>$word</h1><div class=\"guts active\"><ul>$items</ul></div></body></html>"
    }

    private fun respond(exchange: HttpExchange, contentType: String, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "$contentType; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
