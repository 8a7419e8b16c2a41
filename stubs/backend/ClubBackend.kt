// A plain stand-in for the club's backend: the server that commands the TV is not rebuilt here.
// This small HTTP server answers the app's GraphQL operations from a JSON state file, keeps log
// uploads and serves files, so the app's code can run against it on this machine.
//
// State file (re-read on every request; every key is optional):
//   {
//     "pins": {"123456": "token-1"},                  PIN -> host token (the x-host header value)
//     "error": "Wrong PIN",                           message for an unknown PIN (else "invalid pin")
//     "alias": "PS-5",
//     "qr": "https://club.example/host/5",
//     "shell_settings": {...},                        answered as an encoded JSON string
//     "in_service": false,
//     "bookings": [{"id": 1, "from": "2026-12-17 21:00:00", "to": "2026-12-17 23:00:00"}],
//     "client_session": {"status": "ACTIVE", "time_left": 290},   or null
//     "command": {"id": 7, "action": "SHOW_MESSAGE", "param": "Hello"}   or null
//   }
//
// Routes: POST /api/graphql, POST /api/logs (multipart), GET /files/<name> (from the state folder).
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ClubBackend(stateFile: File) {
    /** The state file; it may be replaced at any time, the next request reads the new one. */
    @Volatile var stateFile: File = stateFile

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = server?.address?.port ?: error("ClubBackend is not started")
    val url: String get() = "http://127.0.0.1:$port"

    /** Folder where uploaded logs are kept: "uploads" next to the state file. */
    val uploads: File get() = File(stateFile.absoluteFile.parentFile, "uploads")

    private val startedTokens = ConcurrentHashMap.newKeySet<String>()
    private val reportedIds = ConcurrentHashMap.newKeySet<Int>()
    private val modes = CopyOnWriteArrayList<String>()
    private val logs = CopyOnWriteArrayList<File>()

    /** Host tokens that made a StartHostSession since start. */
    val startedSessions: Set<String> get() = startedTokens.toSet()
    /** Command ids reported through UpdateHostCommandStatus. */
    val reportedCommandIds: Set<Int> get() = reportedIds.toSet()
    /** Every mode set through ShellMode, oldest first; shellMode is the last one. */
    val shellModes: List<String> get() = modes.toList()
    val shellMode: String? get() = modes.lastOrNull()
    /** Saved log uploads, oldest first, and the text fields of the last one. */
    val receivedLogs: List<File> get() = logs.toList()
    @Volatile var lastClubName: String? = null; private set
    @Volatile var lastAlias: String? = null; private set

    fun start(): ClubBackend {
        val pool = Executors.newFixedThreadPool(4)
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        http.executor = pool
        http.start()
        executor = pool
        server = http
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            val method = exchange.requestMethod
            when {
                path == "/api/graphql" && method == "POST" -> graphql(exchange)
                path == "/api/logs" && method == "POST" -> uploadLogs(exchange)
                path.startsWith("/files/") && method == "GET" -> serveFile(exchange, path.removePrefix("/files/"))
                else -> {
                    log("$method $path -> 404", exchange)
                    respond(exchange, 404, """{"error":"not found"}""")
                }
            }
        } catch (e: Exception) {
            println("[backend] failed: $e")
            runCatching { respond(exchange, 500, errors("backend failure: $e").toString()) }
        } finally {
            exchange.close()
        }
    }

    // ---- POST /api/graphql ----

    private fun graphql(exchange: HttpExchange) {
        val request = runCatching { Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()) as JsonObject }
            .getOrElse {
                log("POST /api/graphql unreadable body", exchange)
                return respond(exchange, 400, errors("request body is not a JSON object").toString())
            }
        val operation = request.str("operationName") ?: "(none)"
        val vars = request["variables"] as? JsonObject ?: JsonObject(emptyMap())
        log("$operation vars=$vars", exchange)

        val state = runCatching { readState() }
            .getOrElse { return respond(exchange, 500, errors("cannot read state file $stateFile: $it").toString()) }
        val token = exchange.requestHeaders.getFirst("x-host")
        val hostKnown = token != null && token in pinTokens(state)

        val answer: JsonObject = when {
            operation == "HostTokenByPin" -> {
                val hostToken = (state["pins"] as? JsonObject)?.get(vars.str("pin") ?: "")?.let { it.jsonPrimitive.contentOrNull }
                if (hostToken != null) data("hostTokenByPIN", JsonPrimitive(hostToken))
                else errors(state.str("error") ?: "invalid pin")
            }
            operation !in HOST_OPERATIONS -> errors("unknown operation $operation")
            !hostKnown -> errors("host information required")
            else -> hostOperation(operation, vars, state, token!!)
        }
        respond(exchange, 200, answer.toString())
    }

    private fun hostOperation(operation: String, vars: JsonObject, state: JsonObject, token: String): JsonObject =
        when (operation) {
            "StartHostSession" -> {
                startedTokens += token
                data("startHostSession", buildJsonObject {
                    put("alias", state.str("alias"))
                    put("companyId", 1)
                    put("hostId", 1)
                    put("startedAt", now())
                    put("qr", state.str("qr"))
                })
            }
            "UpdateHostState" -> {
                if (token !in startedTokens) errors("active host session not found")
                else data("updateHostState", buildJsonObject {
                    put("clientSession", clientSession(state["client_session"]))
                    put("command", command(state["command"]))
                    put("sessionHost", buildJsonObject {
                        put("inService", (state["in_service"] as? JsonPrimitive)?.booleanOrNull ?: false)
                        put("bookings", JsonArray((state["bookings"] as? JsonArray).orEmpty().map { booking ->
                            val b = booking as JsonObject
                            buildJsonObject { put("id", b["id"] ?: JsonNull); put("from", b["from"] ?: JsonNull); put("to", b["to"] ?: JsonNull) }
                        }))
                    })
                })
            }
            "UpdateHostCommandStatus" -> {
                val id = (vars["id"] as? JsonPrimitive)?.intOrNull
                if (id == null) errors("variable id required")
                else {
                    reportedIds += id
                    data("updateHostCommandStatus", buildJsonObject { put("id", id) })
                }
            }
            "Now" -> data("now", JsonPrimitive(now()))
            "ShellMode" -> {
                val mode = vars.str("mode")
                if (mode == null) errors("variable mode required")
                else {
                    modes += mode
                    data("setShellMode", buildJsonObject { put("shell_mode", mode) })
                }
            }
            "ShellSettingValues" -> {
                val settings = state["shell_settings"] as? JsonObject ?: JsonObject(emptyMap())
                data("shellSettingValues", JsonPrimitive(settings.toString()))
            }
            else -> errors("unknown operation $operation")
        }

    private fun clientSession(session: JsonElement?): JsonElement {
        if (session !is JsonObject) return JsonNull
        return buildJsonObject {
            put("status", session["status"] ?: JsonNull)
            put("timeLeft", session["time_left"] ?: JsonNull)
        }
    }

    /** The state's command, until its id is reported through UpdateHostCommandStatus. */
    private fun command(command: JsonElement?): JsonElement {
        if (command !is JsonObject) return JsonNull
        val id = (command["id"] as? JsonPrimitive)?.intOrNull
        if (id != null && id in reportedIds) return JsonNull
        return buildJsonObject {
            put("action", command["action"] ?: JsonNull)
            put("id", command["id"] ?: JsonNull)
            put("param", command["param"] ?: JsonNull)
            put("status", JsonNull)
        }
    }

    // ---- POST /api/logs ----

    private fun uploadLogs(exchange: HttpExchange) {
        val parts = parseMultipart(exchange.requestHeaders.getFirst("Content-Type"), exchange.requestBody.readBytes())
        val file = parts?.firstOrNull { it.name == "file" }
        if (file == null) {
            log("POST /api/logs malformed multipart body -> 400", exchange)
            return respond(exchange, 400, """{"ok":false,"error":"malformed multipart body"}""")
        }
        val clubName = parts.firstOrNull { it.name == "club_name" }?.body?.decodeToString()
        val alias = parts.firstOrNull { it.name == "alias" }?.body?.decodeToString()
        val saved = synchronized(this) {
            uploads.mkdirs()
            val base = (alias ?: "host").replace(Regex("[^A-Za-z0-9._-]"), "_")
            val target = generateSequence(1) { it + 1 }.map { File(uploads, "$base-$it.zip") }.first { !it.exists() }
            target.writeBytes(file.body)
            lastClubName = clubName
            lastAlias = alias
            logs += target
            target
        }
        log("POST /api/logs club_name=$clubName alias=$alias filename=${file.filename} -> $saved (${file.body.size} bytes)", exchange)
        respond(exchange, 200, """{"ok":true}""")
    }

    private class Part(val name: String, val filename: String?, val body: ByteArray)

    /** Splits a multipart/form-data body into its parts; null if it is not well formed. */
    private fun parseMultipart(contentType: String?, body: ByteArray): List<Part>? {
        val boundary = contentType?.split(';')?.map { it.trim() }
            ?.firstOrNull { it.startsWith("boundary=", ignoreCase = true) }
            ?.substringAfter('=')?.trim('"') ?: return null
        if (boundary.isEmpty()) return null
        val text = String(body, Charsets.ISO_8859_1) // one char per byte, so binary content survives
        val delimiter = "--$boundary"
        var pos = text.indexOf(delimiter).takeIf { it >= 0 }?.plus(delimiter.length) ?: return null
        val parts = mutableListOf<Part>()
        while (true) {
            if (text.startsWith("--", pos)) return parts // the closing delimiter
            if (!text.startsWith("\r\n", pos)) return null
            val headersEnd = text.indexOf("\r\n\r\n", pos).takeIf { it >= 0 } ?: return null
            val headers = text.substring(pos, headersEnd).trim().split("\r\n")
            val end = text.indexOf("\r\n$delimiter", headersEnd + 4).takeIf { it >= 0 } ?: return null
            val disposition = headers.firstOrNull { it.startsWith("Content-Disposition:", ignoreCase = true) } ?: return null
            val name = dispositionParam(disposition, "name") ?: return null
            parts += Part(name, dispositionParam(disposition, "filename"),
                text.substring(headersEnd + 4, end).toByteArray(Charsets.ISO_8859_1))
            pos = end + 2 + delimiter.length
        }
    }

    private fun dispositionParam(header: String, key: String): String? =
        Regex(""";\s*$key="([^"]*)"""", RegexOption.IGNORE_CASE).find(header)?.groupValues?.get(1)

    // ---- GET /files/<name> ----

    private fun serveFile(exchange: HttpExchange, name: String) {
        val file = File(stateFile.absoluteFile.parentFile, name)
        val ok = name.isNotEmpty() && '/' !in name && '\\' !in name && name != ".." && file.isFile
        log("GET /files/$name -> ${if (ok) 200 else 404}", exchange)
        if (!ok) return respond(exchange, 404, """{"error":"no such file"}""")
        val type = when (file.extension.lowercase()) {
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            "gif" -> "image/gif"
            "webp" -> "image/webp"
            "svg" -> "image/svg+xml"
            "json" -> "application/json"
            "txt" -> "text/plain"
            else -> "application/octet-stream"
        }
        respond(exchange, 200, file.readBytes(), type)
    }

    // ---- helpers ----

    private fun readState(): JsonObject = Json.parseToJsonElement(stateFile.readText()) as JsonObject

    private fun pinTokens(state: JsonObject): Set<String> =
        (state["pins"] as? JsonObject)?.values?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull }?.toSet().orEmpty()

    private fun log(what: String, exchange: HttpExchange) {
        val token = exchange.requestHeaders.getFirst("x-host")
        val known = token != null && runCatching { token in pinTokens(readState()) }.getOrDefault(false)
        println("[backend] $what host=${if (token == null) "none" else if (known) "known" else "unknown"}")
    }

    private fun respond(exchange: HttpExchange, status: Int, json: String) =
        respond(exchange, status, json.toByteArray(), "application/json")

    private fun respond(exchange: HttpExchange, status: Int, body: ByteArray, contentType: String) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private companion object {
        val HOST_OPERATIONS = setOf(
            "StartHostSession", "UpdateHostState", "UpdateHostCommandStatus", "Now", "ShellMode", "ShellSettingValues",
        )
        val FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

        fun now(): String = LocalDateTime.now().format(FORMAT)
        fun data(field: String, value: JsonElement) = buildJsonObject { put("data", buildJsonObject { put(field, value) }) }
        fun errors(message: String) = buildJsonObject {
            put("errors", JsonArray(listOf(buildJsonObject { put("message", message) })))
        }
        fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
    }
}

/** Serves the state file given as the first argument until killed; prints the GraphQL URL. */
fun main(args: Array<String>) {
    val stateFile = File(args.firstOrNull() ?: run {
        System.err.println("usage: ClubBackend <state.json>")
        return
    })
    val backend = ClubBackend(stateFile).start()
    Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
    println("${backend.url}/api/graphql")
    println("[backend] state file ${stateFile.absolutePath}, uploads in ${backend.uploads}")
    Thread.currentThread().join()
}
