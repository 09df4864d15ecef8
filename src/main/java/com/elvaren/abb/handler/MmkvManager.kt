package com.elvaren.abb.handler

import com.elvaren.abb.dto.ProfileItem
import com.elvaren.abb.dto.SubscriptionItem
import com.elvaren.abb.util.Utils
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * The app's stores in MMKV: settings, the account token, subscriptions, servers and their test
 * results. Stores are looked up on each call, so a new MMKV.initialize takes effect at once.
 */
object MmkvManager {
    private const val ID_MAIN = "MAIN"
    private const val ID_SETTING = "SETTING"
    private const val ID_SUB = "SUB"
    private const val ID_SERVER_CONFIG = "SERVER_CONFIG"
    private const val ID_SERVER_AFF = "SERVER_AFF"
    private const val KEY_SELECTED_SERVER = "SELECTED_SERVER"
    private const val KEY_ANG_CONFIGS = "ANG_CONFIGS"

    private val gson = Gson()
    private val mainStorage get() = MMKV.mmkvWithID(ID_MAIN, MMKV.MULTI_PROCESS_MODE)
    private val settingsStorage get() = MMKV.mmkvWithID(ID_SETTING, MMKV.MULTI_PROCESS_MODE)
    private val subStorage get() = MMKV.mmkvWithID(ID_SUB, MMKV.MULTI_PROCESS_MODE)
    private val profileStorage get() = MMKV.mmkvWithID(ID_SERVER_CONFIG, MMKV.MULTI_PROCESS_MODE)
    private val serverAffStorage get() = MMKV.mmkvWithID(ID_SERVER_AFF, MMKV.MULTI_PROCESS_MODE)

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
        removeServerViaSubid(subscriptionId)
    }

    // ================== servers ==================

    fun decodeServerList(): MutableList<String> =
        mainStorage.decodeString(KEY_ANG_CONFIGS)?.let { gson.fromJson(it, Array<String>::class.java).toMutableList() } ?: mutableListOf()

    fun encodeServerList(serverList: List<String>) {
        mainStorage.encode(KEY_ANG_CONFIGS, gson.toJson(serverList))
    }

    fun decodeServerConfig(guid: String): ProfileItem? =
        if (guid.isBlank()) null else profileStorage.decodeString(guid)?.let { gson.fromJson(it, ProfileItem::class.java) }

    /** Stores the server, appending a new guid to the server list; returns its guid. */
    fun encodeServerConfig(guid: String, config: ProfileItem): String {
        val key = guid.ifBlank { Utils.getUuid() }
        profileStorage.encode(key, gson.toJson(config))
        val serverList = decodeServerList()
        if (!serverList.contains(key)) {
            serverList.add(key)
            encodeServerList(serverList)
        }
        return key
    }

    fun removeServerViaSubid(subid: String) {
        val serverList = decodeServerList()
        val removed = serverList.filter { decodeServerConfig(it)?.subscriptionId == subid }
        removed.forEach {
            profileStorage.removeValueForKey(it)
            serverAffStorage.removeValueForKey(it)
        }
        serverList.removeAll(removed)
        encodeServerList(serverList)
    }

    fun clearAllServers() {
        decodeServerList().forEach {
            profileStorage.removeValueForKey(it)
            serverAffStorage.removeValueForKey(it)
        }
        encodeServerList(emptyList())
        mainStorage.removeValueForKey(KEY_SELECTED_SERVER)
    }

    fun getSelectServer(): String? = mainStorage.decodeString(KEY_SELECTED_SERVER)

    fun setSelectServer(guid: String) {
        mainStorage.encode(KEY_SELECTED_SERVER, guid)
    }

    /** The TCP connect time in ms; -1 for a failed test, 0 for none yet. */
    fun decodeServerTestDelay(guid: String): Long = serverAffStorage.decodeLong(guid, 0L)

    fun encodeServerTestDelay(guid: String, delayMillis: Long) {
        serverAffStorage.encode(guid, delayMillis)
    }
}
