/*
 * Builds one Config for a carrier by wiring its use cases by hand. A single
 * ConfigStorageRepository, scoped to the carrier as parent section, is shared by the token,
 * settings, sections fetcher and stored-section use cases, so they all read and write the same
 * data. ConfigTokenUseCase and a TokenFetchUseCase feed ValidTokenUseCase, which the data loader
 * uses before calling the partner API. ConfigFetcherUseCase combines the loader, the sections
 * fetcher and the stored-section use cases. CarrierConfig gets the same storedSectionsDataUseCase
 * instance that the fetcher writes through.
 */
package unified.vpn.sdk

import com.google.gson.Gson

internal class CarrierConfigFactory {
    internal companion object {
        /**
         * The tag is CarrierConfig's simple name, so every logger built here logs under the
         * CarrierConfig tag.
         */
        private val logger = Logger.create(CarrierConfig::class.java.simpleName)

        fun create(
            gson: Gson,
            tokenRepository: AccessTokenProvider,
            keyValueStorage: KeyValueStorage,
            api: PartnerApi,
            carrier: String
        ): Config {

            val storage = ConfigStorageRepository(
                keyValueStorage = keyValueStorage,
                parentSection = carrier,
                gson = gson
            )

            // This one instance goes both into ValidTokenUseCase and into CarrierConfig, so reset
            // clears the same token that the loader reads.
            val configTokenUseCase = ConfigTokenUseCase(storage)


            val validTokenUseCase = ValidTokenUseCase(
                configTokenUseCase,
                tokenFetchUseCase = TokenFetchUseCase(
                    api = api,
                    tokenRepository = tokenRepository,
                    storage = storage
                )
            )

            val configDataLoaderUseCase = ConfigDataLoaderUseCase(
                logger = logger,
                validTokenUseCase = validTokenUseCase,
                tokenApi = api
            )

            val sectionVersionLoaderUseCase = SectionVersionLoaderUseCase(
                decryptConfigResponseUseCase = api
            )

            val sectionsFetcherUseCase = SectionsFetcherUseCase(
                sectionVersionLoaderUseCase,
                storage
            )

            val storedSectionsVersionUseCase = StoredSectionsVersionUseCase(storage)
            val storedSectionsDataUseCase = StoredSectionsDataUseCase(storage)
            val storedSectionsMetaUseCase = StoredSectionsMetaUseCase(storage)

            // This reader is built on the same data and meta instances that the fetcher below
            // updates.
            val storedSectionsReaderUseCase = StoredSectionsReaderUseCase(
                storedSectionsDataUseCase, storedSectionsMetaUseCase
            )

            // root function
            val configFetcherUseCase = ConfigFetcherUseCase(
                logger = logger,
                configSettingsUseCase = ConfigSettingsUseCase(storage),
                configDataLoaderUseCase = configDataLoaderUseCase,
                sectionsFetcherUseCase = sectionsFetcherUseCase,
                storedSectionsDataUseCase = storedSectionsDataUseCase,
                storedSectionsVersionUseCase = storedSectionsVersionUseCase,
                storedSectionsMetaUseCase = storedSectionsMetaUseCase,
                timeProvider = TimeProvider.DEFAULT
            )

            return CarrierConfig(
                logger = logger,
                configTokenUseCase = configTokenUseCase,
                configFetcherUseCase = configFetcherUseCase,
                storedSectionsReaderUseCase = storedSectionsReaderUseCase,
                storedSectionsDataUseCase = storedSectionsDataUseCase,
            )
        }
    }
}
