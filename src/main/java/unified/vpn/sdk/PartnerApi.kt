/*
 * Declares what the config code needs from outside: string key-value storage, a source of access
 * tokens, and the partner API that issues config tokens, returns changed sections and decrypts
 * section data, along with its response and error types.
 */
package unified.vpn.sdk

import android.os.Bundle

interface KeyValueStorage {
    fun getString(key: String): String?
    fun putString(key: String, value: String)
}

fun interface AccessTokenProvider {
    fun accessToken(): String
}

interface PartnerApi {
    suspend fun configToken(accessToken: String, analyticsBundle: Bundle): Result<String>

    suspend fun configCheck(
        token: String,
        sectionVersions: Map<String, String>,
        params: Map<String, String>,
        analyticsBundle: Bundle
    ): Result<ConfigDataResponse?>

    fun decrypt(data: String): String
}

data class ConfigDataResponse(val sections: List<ConfigSection>)

data class ConfigSection(val name: String, val version: String, val data: String)

open class NetworkRelatedException : Exception()

class PartnerApiException(val code: Int) : Exception("Partner API error $code")
