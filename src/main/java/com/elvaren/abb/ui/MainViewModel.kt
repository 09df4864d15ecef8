package com.elvaren.abb.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.elvaren.abb.handler.MmkvManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import java.net.InetSocketAddress
import java.net.Socket

/**
 * The server list of the selected group (subscription).
 */
class MainViewModel(application: Application) : AndroidViewModel(application) {
    var subscriptionId: String = ""

    /** Guids of the servers of the selected group, in stored order. */
    val serverList = MutableLiveData<List<String>>(emptyList())

    fun reloadServerList() {
        serverList.postValue(groupServers())
    }

    private fun groupServers(): List<String> =
        MmkvManager.decodeServerList().filter { MmkvManager.decodeServerConfig(it)?.subscriptionId == subscriptionId }

    /** Measures the TCP connect time of each server of the group and stores it as its test result. */
    fun testAllServers() {
        viewModelScope.launch(Dispatchers.IO) {
            groupServers().map { guid ->
                async {
                    val profile = MmkvManager.decodeServerConfig(guid) ?: return@async
                    val start = System.currentTimeMillis()
                    val delay = try {
                        Socket().use { it.connect(InetSocketAddress(profile.address, profile.port), 3000) }
                        maxOf(1L, System.currentTimeMillis() - start)
                    } catch (e: Exception) {
                        -1L
                    }
                    MmkvManager.encodeServerTestDelay(guid, delay)
                }
            }.awaitAll()
            reloadServerList()
        }
    }

    /** Orders the group's servers by test result, fastest first; failed and untested ones last. */
    fun sortByTestResults() {
        val group = groupServers()
        val sorted = group.sortedBy { MmkvManager.decodeServerTestDelay(it).let { delay -> if (delay > 0) delay else Long.MAX_VALUE } }
        val iterator = sorted.iterator()
        MmkvManager.encodeServerList(MmkvManager.decodeServerList().map { if (it in group) iterator.next() else it })
    }
}
