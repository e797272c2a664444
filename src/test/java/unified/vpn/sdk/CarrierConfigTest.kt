/*
 * Checks CarrierConfig against the stub backend, which is wrapped so every configCheck is counted
 * and can be made to fail with a chosen exception.
 */
package unified.vpn.sdk

import android.os.Bundle
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class CarrierConfigTest {
    private val backend = PartnerBackend("user").apply { sections["a"] = "1" to "one" }
    private val storage = MemoryStorage()
    private var checks = 0
    private var failure: Throwable? = null
    private val config = CarrierConfigFactory.create(Gson(), { "user" }, storage, object : PartnerApi by backend {
        override suspend fun configCheck(
            token: String, sectionVersions: Map<String, String>, params: Map<String, String>, analyticsBundle: Bundle
        ) = failure.also { checks++ }?.let { Result.failure(it) }
            ?: backend.configCheck(token, sectionVersions, params, analyticsBundle)
    }, "c")

    private fun fetch() = runBlocking { config.fetch(listOf(SectionDescriptor("a")), mapOf("p" to "1")).sections["a"] }

    @Test
    fun fetchAndReset() {
        assertEquals("one", fetch())
        backend.sections["a"] = "2" to "two"
        assertEquals("one", fetch())
        runBlocking { config.reset() }
        assertEquals("two", fetch())
        assertEquals(2, backend.tokens.size)
    }

    @Test
    fun loadRules() {
        // Interval 0 makes every fetch go to the backend.
        storage.putString("c.interval", "0")
        fetch()
        // Dropping the issued tokens makes the stored token rejected with 401; the test expects
        // the next fetch to take two checks and a new token.
        backend.tokens.clear()
        backend.sections["a"] = "2" to "two"
        assertEquals("two", fetch())
        assertEquals(3, checks)
        failure = NetworkRelatedException()
        assertEquals("two", fetch())
        assertEquals(4, checks)
        failure = PartnerApiException(500)
        // The test expects a 500 to cost three checks, against one for the network failure above.
        fetch()
        assertEquals(7, checks)
    }
}
