package com.elvaren.abb.manager

import com.elvaren.abb.NativeConfig
import com.elvaren.abb.handler.MmkvManager

/**
 * Chooses the API address. The setting pref_api_urls (comma-separated, in MMKV) replaces
 * NativeConfig's list, e.g. to point the app at a backend on this machine.
 */
object ApiManager {
    const val PREF_API_URLS = "pref_api_urls"
    private var currentIndex = -1

    private fun apiUrls(): List<String> =
        MmkvManager.decodeSettingsString(PREF_API_URLS)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?.ifEmpty { null } ?: NativeConfig.getCachedApiUrls().toList()

    fun getCurrentApiUrl(): String {
        val urls = apiUrls()
        if (currentIndex !in urls.indices) {
            currentIndex = NativeConfig.getCachedDefaultApiIndex().coerceIn(urls.indices)
        }
        return urls[currentIndex]
    }

    /** Moves to the next address of the list, wrapping round, and returns it. */
    fun switchToNextAvailableApi(): String {
        val urls = apiUrls()
        getCurrentApiUrl()
        currentIndex = (currentIndex + 1) % urls.size
        return urls[currentIndex]
    }
}
