/*
 * Asks the partner API for config data with a valid token, making at most three attempts. A
 * network failure or an empty token ends the call with null at once. A 401 resets the token use
 * case before the next attempt. Any other error, or a thrown exception, moves on to the next try.
 */
package unified.vpn.sdk

import android.os.Bundle

internal class ConfigDataLoaderUseCase(
    private val logger: Logger,
    private val validTokenUseCase: ValidTokenUseCase,
    private val tokenApi: PartnerApi,
) {
    suspend fun load(
        params: Map<String, String>,
        analyticsBundle: Bundle,
        sectionVersions: Map<String, String>
    ): ConfigDataResponse? {
        var iteration = 0
        while (true) {
            try {
                iteration++

                val validToken = validTokenUseCase.refreshToken(analyticsBundle)

                if (validToken.exceptionOrNull() is NetworkRelatedException) {
                    return null
                }

                // A null token becomes an empty string, so it falls into the empty check below.
                val token = validToken.getOrNull().orEmpty()

                if (token.isEmpty()) {
                    return null
                }

                val result = tokenApi.configCheck(
                    token, sectionVersions, params, analyticsBundle
                )

                when (val error = result.exceptionOrNull()) {
                    is NetworkRelatedException -> {
                        return null
                    }

                    is PartnerApiException -> {
                        when (error.code) {
                            401 -> {
                                validTokenUseCase.reset()
                            }
                        }
                    }

                    else -> result.getOrNull()?.let { return it }
                }
            } catch (err: Throwable) {
                logger.error(err)
            }

            // This runs after each failed attempt. Iterations 1 and 2 loop again and the third
            // returns null, so configCheck is called no more than three times.
            if (iteration > 2) {
                return null
            }
        }
    }
}
