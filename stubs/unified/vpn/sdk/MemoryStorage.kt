// Stand-in for the app's key value storage: keeps the values in memory.
package unified.vpn.sdk

class MemoryStorage : KeyValueStorage {
    private val values = mutableMapOf<String, String>()

    override fun getString(key: String) = values[key]

    override fun putString(key: String, value: String) = values.set(key, value)
}
