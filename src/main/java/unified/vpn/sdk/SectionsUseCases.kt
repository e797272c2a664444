/*
 * Keeps the section cache in three keys of one storage: decrypted text under DATA_KEY, mapped by
 * "name:version"; the latest known version of each name under "versions"; and, per params hash, a
 * SectionsMeta of versions and load time. SectionsFetcherUseCase fills the data,
 * ConfigFetcherUseCase records versions and meta, and StoredSectionsReaderUseCase joins meta
 * versions with data to answer a request.
 */
package unified.vpn.sdk

private const val DATA_KEY = "data"

internal class SectionVersionLoaderUseCase(private val decryptConfigResponseUseCase: PartnerApi) {
    fun load(section: ConfigSection): String = decryptConfigResponseUseCase.decrypt(section.data)
}

internal class SectionsFetcherUseCase(
    private val sectionVersionLoaderUseCase: SectionVersionLoaderUseCase,
    private val storage: ConfigStorageRepository,
) {
    fun fetch(response: ConfigDataResponse): Map<String, String> {
        val loaded = response.sections.associate { "${it.name}:${it.version}" to sectionVersionLoaderUseCase.load(it) }
        // Merging keeps entries of older versions, so earlier "name:version" keys stay readable.
        storage.write(DATA_KEY, storage.read<Map<String, String>>(DATA_KEY).orEmpty() + loaded)
        return response.sections.associate { it.name to it.version }
    }
}

class StoredSectionsDataUseCase internal constructor(private val storage: ConfigStorageRepository) {
    fun data(): Map<String, String> = storage.read(DATA_KEY) ?: emptyMap()

    fun clearSectionsData() = storage.write(DATA_KEY, null)
}

internal class StoredSectionsVersionUseCase(private val storage: ConfigStorageRepository) {
    fun versions(): Map<String, String> = storage.read("versions") ?: emptyMap()

    /**
     * Merges with what is stored, so names absent from this response keep their versions.
     */
    fun store(versions: Map<String, String>) = storage.write("versions", versions() + versions)
}

internal data class SectionsMeta(val versions: Map<String, String>, val loadedAt: Long)

internal class StoredSectionsMetaUseCase(private val storage: ConfigStorageRepository) {
    fun meta(paramsHash: String): SectionsMeta? = storage.read("meta.$paramsHash")

    fun store(paramsHash: String, meta: SectionsMeta) = storage.write("meta.$paramsHash", meta)
}

class StoredSectionsReaderUseCase internal constructor(
    private val storedSectionsDataUseCase: StoredSectionsDataUseCase,
    private val storedSectionsMetaUseCase: StoredSectionsMetaUseCase,
) {
    fun read(paramsHash: String, sectionNames: List<String>): SectionList {
        val data = storedSectionsDataUseCase.data()
        val versions = storedSectionsMetaUseCase.meta(paramsHash)?.versions.orEmpty()
        // Example: meta versions {a=2} and data {a:1=one, a:2=two} give {a=two}; a name with no
        // meta version looks up "a:null" and is left out.
        return SectionList(sectionNames.mapNotNull { name -> data["$name:${versions[name]}"]?.let { name to it } }.toMap())
    }
}

internal class ConfigSettingsUseCase(private val storage: ConfigStorageRepository) {
    fun updateIntervalSeconds(): Long = storage.read("interval") ?: CarrierConfig.DEFAULT_UPDATE_INTERVAL_SECONDS
}
