/*
 * Supplies the config token: ValidTokenUseCase returns the stored token if there is one, otherwise
 * TokenFetchUseCase trades the access token for a new one and stores it only on success, so
 * failures are passed back without caching. Reset writes null, which makes the next refresh fetch
 * again.
 */
package unified.vpn.sdk

import android.os.Bundle

private const val TOKEN_KEY = "token"

class ConfigTokenUseCase internal constructor(private val storage: ConfigStorageRepository) {
    fun token(): String? = storage.read(TOKEN_KEY)

    fun reset() = storage.write(TOKEN_KEY, null)
}

internal class TokenFetchUseCase(
    private val api: PartnerApi,
    private val tokenRepository: AccessTokenProvider,
    private val storage: ConfigStorageRepository,
) {
    suspend fun fetch(analyticsBundle: Bundle): Result<String> =
        api.configToken(tokenRepository.accessToken(), analyticsBundle).onSuccess { storage.write(TOKEN_KEY, it) }
}

internal class ValidTokenUseCase(
    private val configTokenUseCase: ConfigTokenUseCase,
    private val tokenFetchUseCase: TokenFetchUseCase,
) {
    suspend fun refreshToken(analyticsBundle: Bundle): Result<String> =
        configTokenUseCase.token()?.let { Result.success(it) } ?: tokenFetchUseCase.fetch(analyticsBundle)

    fun reset() = configTokenUseCase.reset()
}
