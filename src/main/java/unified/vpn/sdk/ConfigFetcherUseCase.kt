/*
 * Decides whether the sections of one request must be reloaded and, if so, loads and records them.
 * It reads stored section data and versions and derives the versions it can actually serve. It
 * compares them with the metadata saved under the request's params hash, and returns early while
 * they match and the update interval has not passed. Otherwise it loads with those versions, lets
 * SectionsFetcherUseCase decrypt and save the returned sections, and then saves merged versions
 * with the current time.
 */
package unified.vpn.sdk

import android.os.Bundle

class ConfigFetcherUseCase internal constructor(
    private val logger: Logger,
    private val configSettingsUseCase: ConfigSettingsUseCase,
    private val configDataLoaderUseCase: ConfigDataLoaderUseCase,
    private val sectionsFetcherUseCase: SectionsFetcherUseCase,
    private val storedSectionsDataUseCase: StoredSectionsDataUseCase,
    private val storedSectionsVersionUseCase: StoredSectionsVersionUseCase,
    private val storedSectionsMetaUseCase: StoredSectionsMetaUseCase,
    private val timeProvider: TimeProvider,
) {
    internal suspend fun load(requestData: RequestData) {
        val data = storedSectionsDataUseCase.data()
        val stored = storedSectionsVersionUseCase.versions()
        // A stored version counts only when data under "name:version" exists; otherwise the empty
        // string marks the section as having no usable copy.
        val versions = requestData.sections.associateWith { name ->
            stored[name]?.takeIf { "$name:$it" in data }.orEmpty()
        }
        val paramsHash = requestData.paramsHash()
        val meta = storedSectionsMetaUseCase.meta(paramsHash)
        val now = timeProvider.currentTimeMillis()
        // The interval is in seconds, so 3600 allows 3 600 000 ms; with interval 0 the time test
        // is never true for a clock that does not go back, so every call reloads.
        if (meta != null && meta.versions == versions &&
            now - meta.loadedAt < configSettingsUseCase.updateIntervalSeconds() * 1000
        ) {
            logger.info("Config $paramsHash is up to date")
            return
        }
        // A null response throws IllegalStateException before anything is written.
        val response = configDataLoaderUseCase.load(requestData.params, Bundle(), versions)
            ?: error("Config not loaded")
        val fetched = sectionsFetcherUseCase.fetch(response)
        storedSectionsVersionUseCase.store(fetched)
        // Fetched versions override the sent ones by name, so sections the response omitted keep
        // the versions that were sent.
        storedSectionsMetaUseCase.store(paramsHash, SectionsMeta(versions + fetched, now))
        logger.info("Config $paramsHash loaded: ${versions + fetched}")
    }
}
