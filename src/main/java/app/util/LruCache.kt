package app.util

/**
 * Nothing is evicted here; get and put move the key to the end.
 */
class LruCache(
    initialCapacity: Int,
    loadFactor: Float
) {
    // Access-ordered map: iteration goes from least to most recently used
    private val map = LinkedHashMap<Any, Any>(initialCapacity, loadFactor, true)

    fun get(key: Any) = map[key]

    fun getEntries() = map.entries

    fun isEmpty() = map.isEmpty()

    fun put(key: Any, value: Any) = map.put(key, value)

    fun remove(key: Any) = map.remove(key)

}
