/*
 * Stores values as Gson JSON under keys prefixed with the parent section and a dot; read rebuilds
 * generic types such as maps through a reified TypeToken.
 */
package unified.vpn.sdk

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class ConfigStorageRepository(
    val keyValueStorage: KeyValueStorage,
    val parentSection: String,
    val gson: Gson,
) {
    inline fun <reified T> read(key: String): T? = keyValueStorage.getString("$parentSection.$key")
        ?.let { gson.fromJson(it, object : TypeToken<T>() {}.type) }

    /**
     * A null value becomes the JSON text null, which read turns back into null.
     */
    fun write(key: String, value: Any?) = keyValueStorage.putString("$parentSection.$key", gson.toJson(value))
}
