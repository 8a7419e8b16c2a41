/*
 * Starts an HTTP server on this machine that queues each request's headers and answers with a null
 * now field. It points the app at that server through the smartlocktv.server property and checks
 * the User-Agent and x-host headers of the app's requests.
 */
package com.ub.smartlocktv.di.services

import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import com.ub.smartlocktv.appRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The headers of the app's GraphQL requests, as a server on this machine receives them. */
@RunWith(RobolectricTestRunner::class)
class LockTokenInterceptorTest {
    private val received = LinkedBlockingQueue<Headers>()
    /**
     * Port 0 lets the system choose a free port. The handler is registered before start, so no
     * request can arrive before it.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            received += exchange.requestHeaders
            val body = """{"data":{"now":null}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }
    /**
     * This init block runs between the server and repo initialisers. The property therefore holds
     * the server's real port before appRepository is called.
     */
    init { System.setProperty("smartlocktv.server", "http://127.0.0.1:${server.address.port}/api/graphql") }
    private val repo = appRepository()

    /**
     * Clears the property and the Timber trees so they do not carry over to other tests.
     */
    @After fun tearDown() { server.stop(0); System.clearProperty("smartlocktv.server"); Timber.uprootAll() }

    /**
     * Makes one Now request and takes the headers the server queued for it. It waits up to 10
     * seconds, and the !! fails the test if nothing arrived.
     */
    private fun request(): Headers = runBlocking { repo.now() }.let { received.poll(10, TimeUnit.SECONDS)!! }

    @Test fun userAgentAlwaysAndHostTokenOnlyOnceStored() {
        request().let {
            assertEquals("SmartLockTV v 1.2.0", it.getFirst("User-Agent"))
            assertNull(it.getFirst("x-host"))
        }
        runBlocking { repo.saveHostToken("token-1") }
        request().let {
            assertEquals("SmartLockTV v 1.2.0", it.getFirst("User-Agent"))
            assertEquals("token-1", it.getFirst("x-host"))
        }
    }
}
