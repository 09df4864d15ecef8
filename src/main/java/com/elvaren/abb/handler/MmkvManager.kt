package com.elvaren.abb.handler

import com.elvaren.abb.dto.ServerItem
import com.elvaren.abb.dto.SubscriptionItem
import com.elvaren.abb.util.Utils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * The app's stores in MMKV: settings, the account token, subscriptions, servers and their test
 * results. Stores are looked up on each call, so a new MMKV.initialize takes effect at once.
 */
object MmkvManager {
    private const val ID_MAIN = "main"
    private const val ID_SETTING = "settings"
    private const val ID_SUB = "subscriptions"
    private const val ID_SERVERS = "servers"
    private const val ID_SERVER_RESULTS = "server_results"
    private const val KEY_SELECTED_SERVER = "selected_server"
    private const val KEY_SERVER_LIST = "server_list"

    private val gson = Gson()
    private val mainStorage get() = MMKV.mmkvWithID(ID_MAIN, MMKV.MULTI_PROCESS_MODE)
    private val settingsStorage get() = MMKV.mmkvWithID(ID_SETTING, MMKV.MULTI_PROCESS_MODE)
    private val subStorage get() = MMKV.mmkvWithID(ID_SUB, MMKV.MULTI_PROCESS_MODE)
    private val serverStorage get() = MMKV.mmkvWithID(ID_SERVERS, MMKV.MULTI_PROCESS_MODE)
    private val resultStorage get() = MMKV.mmkvWithID(ID_SERVER_RESULTS, MMKV.MULTI_PROCESS_MODE)

    // ================== settings ==================

    fun decodeSettingsString(key: String): String? = settingsStorage.decodeString(key)

    fun decodeSettingsString(key: String, defaultValue: String): String = settingsStorage.decodeString(key) ?: defaultValue

    fun decodeSettingsInt(key: String, defaultValue: Int): Int = settingsStorage.decodeInt(key, defaultValue)

    fun decodeSettingsBool(key: String, defaultValue: Boolean = false): Boolean = settingsStorage.decodeBool(key, defaultValue)

    fun decodeSettingsStringSet(key: String): MutableSet<String> = settingsStorage.decodeStringSet(key)?.toMutableSet() ?: mutableSetOf()

    fun encodeSettings(key: String, value: String?): Boolean = settingsStorage.encode(key, value)

    fun encodeSettings(key: String, value: Int): Boolean = settingsStorage.encode(key, value)

    fun encodeSettings(key: String, value: Boolean): Boolean = settingsStorage.encode(key, value)

    fun encodeSettings(key: String, value: Set<String>): Boolean = settingsStorage.encode(key, value)

    fun removeSettings(key: String) = settingsStorage.removeValueForKey(key)

    fun decodeStartOnBoot(): Boolean = decodeSettingsBool("pref_is_booted", false)

    fun getString(key: String): String? = mainStorage.decodeString(key)

    fun putString(key: String, value: String?) {
        mainStorage.encode(key, value)
    }

    // ================== subscriptions ==================

    /** Every subscription as (guid, item), oldest first. */
    fun decodeSubscriptions(): List<Pair<String, SubscriptionItem>> =
        subStorage.allKeys().mapNotNull { guid -> decodeSubscription(guid)?.let { guid to it } }
            .sortedBy { it.second.addedTime }

    fun decodeSubscription(subscriptionId: String): SubscriptionItem? =
        subStorage.decodeString(subscriptionId)?.let { gson.fromJson(it, SubscriptionItem::class.java) }

    fun encodeSubscription(guid: String, subItem: SubscriptionItem): String {
        val key = guid.ifBlank { Utils.getUuid() }
        subStorage.encode(key, gson.toJson(subItem))
        return key
    }

    /** Removes the subscription and its servers. */
    fun removeSubscription(subscriptionId: String) {
        subStorage.removeValueForKey(subscriptionId)
        removeServersOfSubscription(subscriptionId)
    }

    // ================== servers ==================

    fun decodeServerList(): MutableList<String> =
        mainStorage.decodeString(KEY_SERVER_LIST)?.let { gson.fromJson(it, Array<String>::class.java).toMutableList() } ?: mutableListOf()

    fun encodeServerList(serverList: List<String>) {
        mainStorage.encode(KEY_SERVER_LIST, gson.toJson(serverList))
    }

    fun decodeServerConfig(guid: String): ServerItem? =
        if (guid.isBlank()) null else serverStorage.decodeString(guid)?.let { gson.fromJson(it, ServerItem::class.java) }

    /** Stores the server, appending a new guid to the server list; returns its guid. */
    @Synchronized
    fun encodeServerConfig(guid: String, config: ServerItem): String {
        val key = guid.ifBlank { Utils.getUuid() }
        serverStorage.encode(key, gson.toJson(config))
        val serverList = decodeServerList()
        if (!serverList.contains(key)) {
            serverList.add(key)
            encodeServerList(serverList)
        }
        return key
    }

    /** Synchronized like the other server list changes: subscription updates may run at once. */
    @Synchronized
    fun removeServersOfSubscription(subid: String) {
        val serverList = decodeServerList()
        val removed = serverList.filter { decodeServerConfig(it)?.subscriptionId == subid }
        removed.forEach {
            serverStorage.removeValueForKey(it)
            resultStorage.removeValueForKey(it)
        }
        serverList.removeAll(removed)
        encodeServerList(serverList)
    }

    @Synchronized
    fun clearAllServers() {
        decodeServerList().forEach {
            serverStorage.removeValueForKey(it)
            resultStorage.removeValueForKey(it)
        }
        encodeServerList(emptyList())
        mainStorage.removeValueForKey(KEY_SELECTED_SERVER)
    }

    fun getSelectServer(): String? = mainStorage.decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) {
        mainStorage.encode(KEY_SELECTED_SERVER, guid)
    }

    /** The TCP connect time in ms; -1 for a failed test, 0 for none yet. */
    fun decodeServerTestDelay(guid: String): Long = resultStorage.decodeLong(guid, 0L)

    fun encodeServerTestDelay(guid: String, delayMillis: Long) {
        resultStorage.encode(guid, delayMillis)
    }
}
