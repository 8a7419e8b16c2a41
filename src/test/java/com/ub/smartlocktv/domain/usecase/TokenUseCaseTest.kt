/*
 * Drives TokenUseCaseImpl.submitPinCode against the host built from a temp state file. That file
 * maps PIN 123456 to token-1 and sets the error text. A right PIN stores the token. A wrong PIN
 * yields the state's error as Logical and clears the token. Once the backend is stopped, the call
 * yields Network and leaves the stored token in place.
 */
package com.ub.smartlocktv.domain.usecase

import com.ub.smartlocktv.appRepository
import com.ub.smartlocktv.domain.entity.TokenResult
import com.ub.smartlocktv.run.AndroidHost
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TokenUseCaseTest {
    private val state = File.createTempFile("state", ".json").apply {
        writeText("""{"pins":{"123456":"token-1"},"error":"Wrong PIN"}""")
    }
    private val host = AndroidHost(state)
    private val tokens = TokenUseCaseImpl(appRepository())

    @After fun tearDown() { host.stop(); state.delete() }

    @Test fun wrongPinClearsTheStoredTokenNetworkFailureKeepsIt() = runBlocking {
        assertEquals(TokenResult.Success("token-1"), tokens.submitPinCode("123456"))
        assertEquals("token-1", tokens.token.first())
        assertEquals(TokenResult.Error.Logical("Wrong PIN"), tokens.submitPinCode("000000"))
        assertNull(tokens.token.first())
        // Stores token-1 again so that the network case below has a token to keep.
        tokens.submitPinCode("123456")
        host.backend.stop()
        assertEquals(TokenResult.Error.Network, tokens.submitPinCode("123456"))
        assertEquals("token-1", tokens.token.first())
    }
}
