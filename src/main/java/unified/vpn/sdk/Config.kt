/*
 * Declares the Config contract of fetching named sections with request params and resetting, with
 * its value types, a printing logger, a swappable clock, and RequestData, whose params hash keys
 * stored load metadata.
 */
package unified.vpn.sdk

import java.util.UUID

interface Config {
    suspend fun fetch(sectionDescriptors: List<SectionDescriptor>, params: Map<String, String>): SectionList
    suspend fun reset()
}

data class SectionDescriptor(val sectionName: String)

data class SectionList(val sections: Map<String, String>)

class Logger private constructor(private val tag: String) {
    fun info(message: String) = println("$tag: $message")
    fun error(err: Throwable) = System.err.println("$tag: $err")

    companion object {
        fun create(tag: String) = Logger(tag)
    }
}

internal fun interface TimeProvider {
    fun currentTimeMillis(): Long

    companion object {
        val DEFAULT = TimeProvider { System.currentTimeMillis() }
    }
}

internal class RequestData(val params: Map<String, String>, val sections: List<String>) {
    /**
     * Sorting first makes key order irrelevant: {b=2, a=1} and {a=1, b=2} both print as "{a=1,
     * b=2}" and give the same name-based UUID.
     */
    fun paramsHash(): String = UUID.nameUUIDFromBytes(params.toSortedMap().toString().toByteArray()).toString()
}
