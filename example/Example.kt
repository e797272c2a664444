/*
 * Runs the carrier config against an in-memory backend: fetches two sections, bumps the servers
 * section to version 2 and fetches with other params, then resets the config and fetches again.
 */
package unified.vpn.sdk

import com.google.gson.Gson
import kotlinx.coroutines.runBlocking

fun main() = runBlocking {
    val backend = PartnerBackend("user")
    backend.sections["servers"] = "1" to "us, de"
    backend.sections["ads"] = "1" to "off"
    val config = CarrierConfigFactory.create(Gson(), { "user" }, MemoryStorage(), backend, "carrier")
    val sections = listOf(SectionDescriptor("servers"), SectionDescriptor("ads"))
    println(config.fetch(sections, mapOf("country" to "us")))
    backend.sections["servers"] = "2" to "us, fr"
    println(config.fetch(sections, mapOf("country" to "fr")))
    config.reset()
    println(config.fetch(sections, mapOf("country" to "us")))
}
