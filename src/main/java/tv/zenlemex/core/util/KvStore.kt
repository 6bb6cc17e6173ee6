/*
 * Each accessor fetches MMKV's default store anew on every call, so these reads and writes all
 * land in that one store; getMmkv is the only way here to reach a store with another id.
 */
package tv.zenlemex.core.util

import com.tencent.mmkv.MMKV

/**
 * The app's key-value store over MMKV's default store (MMKV.initialize must have run).
 */
object KvStore {

    fun getDefaultMmkv(): MMKV = MMKV.defaultMMKV()

    fun getMmkv(id: String): MMKV = MMKV.mmkvWithID(id)

    fun getString(key: String, defaultValue: String?): String? = getDefaultMmkv().getString(key, defaultValue)

    /**
     * Same as getString with a null default: a missing key reads as null.
     */
    fun readString(key: String): String? = getDefaultMmkv().getString(key, null)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = getDefaultMmkv().getBoolean(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = getDefaultMmkv().getInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = getDefaultMmkv().getLong(key, defaultValue)

    fun put(key: String, value: Boolean) = getDefaultMmkv().encode(key, value)

    fun put(key: String, value: String?) = getDefaultMmkv().encode(key, value)

    fun put(key: String, value: Int) = getDefaultMmkv().encode(key, value)

    fun put(key: String, value: Long) = getDefaultMmkv().encode(key, value)
}
