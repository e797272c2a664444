// Stand-in for the partner backend, a server that can't be had here.
package unified.vpn.sdk

import android.os.Bundle
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator

class PartnerBackend(private val accessToken: String) : PartnerApi {
    val sections = mutableMapOf<String, Pair<String, String>>()
    val tokens = mutableSetOf<String>()
    private val key = KeyGenerator.getInstance("AES").generateKey()

    override suspend fun configToken(accessToken: String, analyticsBundle: Bundle) = runCatching {
        if (accessToken != this.accessToken) throw PartnerApiException(401)
        UUID.randomUUID().toString().also { tokens += it }
    }

    override suspend fun configCheck(
        token: String, sectionVersions: Map<String, String>, params: Map<String, String>, analyticsBundle: Bundle
    ) = runCatching<ConfigDataResponse?> {
        if (token !in tokens) throw PartnerApiException(401)
        ConfigDataResponse(sections.filter { (name, it) -> name in sectionVersions && sectionVersions[name] != it.first }
            .map { (name, it) -> ConfigSection(name, it.first, Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, it.second.toByteArray()))) })
    }

    override fun decrypt(data: String) = String(cipher(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(data)))

    private fun cipher(mode: Int, data: ByteArray) = Cipher.getInstance("AES").apply { init(mode, key) }.doFinal(data)
}
