/*
 * Stand-in server for the app's API host and for the picture-translation service, neither of which
 * can be reached here. Start it (see README) and point the settings app.api.url and
 * translation.api.url at it.
 * - POST ntyyap/agmbrv/feedback/add.json: stores the feedback (target/stand-in-server/feedback.jsonl)
 *   and answers code 200 with a message;
 * - POST ntyyap/agmbrv/configInfo/list.json and protocol/config/getConfig.json: answer from data.json;
 * - GET ntyyap/agmbrv/protocol/page/KEY.html: the agreement pages of data.json;
 * - POST file/2.0/mt/pictrans/v1: no translator is to be had, so it answers with the uploaded image
 *   as the translated picture (pasteImg).
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.Base64

object StandInServer {
    private val data: JsonObject = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject
    private val store = File("target/stand-in-server/feedback.jsonl")

    @JvmStatic
    fun main(args: Array<String>) {
        val port = args.firstOrNull()?.toInt() ?: 8080
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
        println("stand-in server on http://127.0.0.1:$port/")
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes()
        when {
            path.endsWith("/feedback/add.json") -> {
                store.parentFile.mkdirs()
                store.appendText(String(body, Charsets.UTF_8).replace("\n", " ") + "\n")
                reply(exchange, result("提交成功，感谢您的反馈"))
            }
            path.endsWith("/configInfo/list.json") -> reply(exchange, result(data.get("update")))
            path.endsWith("/protocol/config/getConfig.json") -> reply(exchange, result(data.get("agreementConfig")))
            path.contains("/protocol/page/") -> {
                val key = path.substringAfterLast('/').removeSuffix(".html")
                val page = data.getAsJsonObject("pages").get(key)?.asString
                reply(exchange, "<html><meta charset=\"utf-8\"><body>${page ?: ""}</body></html>", if (page == null) 404 else 200, "text/html")
            }
            path.endsWith("/mt/pictrans/v1") -> {
                val image = part(body, exchange.requestHeaders.getFirst("Content-Type"), "image")
                val answer = if (image == null) mapOf("error_code" to "69003", "error_msg" to "no image")
                else mapOf("error_code" to "0", "error_msg" to "success", "data" to mapOf("pasteImg" to Base64.getEncoder().encodeToString(image)))
                reply(exchange, Gson().toJson(answer))
            }
            else -> reply(exchange, "{}", 404)
        }
    }

    private fun result(data: Any?) = Gson().toJson(mapOf("code" to 200, "message" to "success", "data" to data))

    /** The bytes of the multipart part called [name]. */
    private fun part(body: ByteArray, contentType: String?, name: String): ByteArray? {
        val boundary = contentType?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() } ?: return null
        val text = String(body, Charsets.ISO_8859_1)
        for (piece in text.split("--$boundary")) {
            val headerEnd = piece.indexOf("\r\n\r\n")
            if (headerEnd < 0 || !piece.substring(0, headerEnd).contains("name=\"$name\"")) continue
            return piece.substring(headerEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }
        return null
    }

    private fun reply(exchange: HttpExchange, text: String, status: Int = 200, type: String = "application/json") {
        val bytes = text.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
