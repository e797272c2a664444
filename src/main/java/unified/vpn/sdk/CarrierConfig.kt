/*
 * Loads config sections through a fetcher and always answers from stored sections. fetch logs and
 * swallows any load failure, then reads storage keyed by the request params hash, so callers get
 * stored data even when the load fails. reset drops the config token and clears stored section
 * data.
 */
package unified.vpn.sdk

class CarrierConfig(
    private val logger: Logger,
    private val configTokenUseCase: ConfigTokenUseCase,
    private val configFetcherUseCase: ConfigFetcherUseCase,
    private val storedSectionsReaderUseCase: StoredSectionsReaderUseCase,
    private val storedSectionsDataUseCase: StoredSectionsDataUseCase,
) : Config {

    companion object {
        /**
         * 15 × 60 = 900 seconds.
         */
        const val DEFAULT_UPDATE_INTERVAL_SECONDS = 15L * 60L
    }

    override suspend fun fetch(sectionDescriptors: List<SectionDescriptor>, params: Map<String, String>):
            SectionList {
        val requestData = RequestData(params, sectionDescriptors.map { it.sectionName })
        try {
            configFetcherUseCase.load(requestData)

            logger.info("Hermes config updated, check dump")
        } catch (err: Throwable) {
            logger.error(err)
        }
        return storedSectionsReaderUseCase.read(
            requestData.paramsHash(),
            sectionDescriptors.map { it.sectionName }

        )
    }

    override suspend fun reset() {
        configTokenUseCase.reset()
        storedSectionsDataUseCase.clearSectionsData()
    }
}
