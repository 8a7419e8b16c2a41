package com.ub.smartlocktv

import android.content.Intent
import android.view.WindowManager
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.ub.smartlocktv.run.AndroidHost
import com.ub.smartlocktv.ui.presentation.main.MainActivity
import org.junit.Assert.fail
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** A state file for the stand-in backend: PIN 123456 -> host-token-5, alias PS-5, combo 2288; [with] replaces keys (raw JSON). */
fun state(vararg with: Pair<String, String>): String = (mapOf(
    "pins" to """{"123456": "host-token-5"}""", "alias" to "\"PS-5\"", "qr" to "\"https://club.example/host/5\"",
    "shell_settings" to """{"skin": {"accent_color": "#FF4338CA"}, "fastoff": {"smart_lock_pwd": "2288"}}""",
    "in_service" to "false", "bookings" to "[]", "client_session" to "null", "command" to "null",
) + with).entries.joinToString(",\n", "{", "}") { "\"${it.key}\": ${it.value}" }

/**
 * The app as a TV runs it: launched, signed in with PIN 123456 through the PIN screen's view model, the lock overlay up.
 * It talks to the stand-in backend through [relay], which notes every request and can go down;
 * "{files}" in [state] is the backend's file address.
 */
class LockedTv(dir: File, state: String) {
    val stateFile = File(dir, "state.json")
    val host = AndroidHost(stateFile)
    val relay = Relay(host.backend.url)

    init {
        stateFile.writeText(state.replace("{files}", "${host.backend.url}/files"))
        System.setProperty("smartlocktv.server", "${relay.url}/api/graphql")
        host.app.startActivity(Intent(host.app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        host.settle()
        // What the PIN screen calls for six digits and Submit.
        (host.activities.single().get() as MainActivity).viewModel.apply { onPinCodeChange("123456"); onSubmitPin() }
        repeat(10) { if (overlay() == null || host.activities.isNotEmpty() || relay.count("UpdateHostState") == 0) host.settle() }
        check(overlay() != null) { "no lock overlay; on screen: ${host.texts()}" }
        host.settle()
    }

    fun overlay(): WindowManager.LayoutParams? =
        host.windows().map { it.second }.firstOrNull { it.type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

    /** The lock screen is up and takes the remote's keys. */
    fun locked() = overlay()?.let { it.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0 } == true && "PS-5" in host.texts()

    fun setState(vararg with: Pair<String, String>) = stateFile.writeText(state(*with))

    /** 15 s pass: the next host-state poll is due. */
    fun poll() = host.fastForward(Duration.ofSeconds(15))

    /** The app settles until [condition] holds, for at most 10 s; whether it holds. */
    fun waitFor(condition: () -> Boolean): Boolean {
        repeat(10) { if (condition()) return true else host.settle() }
        return condition()
    }

    fun assertShows(vararg texts: String) {
        if (!waitFor { host.texts().containsAll(texts.asList()) }) fail("${texts.asList()} not on screen: ${host.texts()}")
    }

    fun stop() {
        host.stop()
        relay.down()
    }
}

/** Passes the app's requests on to [target], noting each (operation or path, headers); [serverTime] answers Now itself. */
class Relay(@Volatile var target: String) {
    class Call(val operation: String, val headers: Map<String, String>)

    val calls = CopyOnWriteArrayList<Call>()
    @Volatile var serverTime: String? = null
    private var server = serve(0)
    private val port = server.address.port
    val url = "http://127.0.0.1:$port"

    fun count(operation: String) = calls.count { it.operation == operation }

    /** Connections are refused until [up]. */
    fun down() = server.stop(0)
    fun up() { server = serve(port) }

    private fun serve(port: Int) = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use { pass(it) } }
        start()
    }

    private fun pass(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes()
        val operation = Regex("\"operationName\":\"(\\w+)\"").find(body.decodeToString())?.groupValues?.get(1)
        calls += Call(operation ?: exchange.requestURI.path, exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() })
        val time = serverTime
        if (operation == "Now" && time != null) return answer(exchange, 200, """{"data":{"now":"$time"}}""".toByteArray())
        val connection = URL(target + exchange.requestURI).openConnection() as HttpURLConnection
        connection.requestMethod = exchange.requestMethod
        exchange.requestHeaders.forEach { (name, values) -> connection.setRequestProperty(name, values.first()) }
        if (body.isNotEmpty()) connection.apply { doOutput = true }.outputStream.use { it.write(body) }
        val code = connection.responseCode
        answer(exchange, code, (connection.errorStream ?: connection.inputStream).use { it.readBytes() })
    }

    private fun answer(exchange: HttpExchange, code: Int, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
