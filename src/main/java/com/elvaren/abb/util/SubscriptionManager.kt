/*
 * Refreshes one stored subscription from the API on a background IO scope. It fetches a config
 * string, marks the stored subscription item as API-backed with auto update, and parses servers
 * into it. If the current selection is missing or invalid, it selects the first server. Progress
 * goes through one shared StateFlow that moves from Idle to Loading to Success or Error, and
 * callers set it back to Idle with resetUpdateState. The onSuccess callback runs on the IO thread,
 * and only when at least one server was imported.
 */
package com.elvaren.abb.util

import android.content.Context
import com.elvaren.abb.dto.SubscriptionItem
import com.elvaren.abb.handler.AngConfigManager
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.service.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 订阅管理器 - 从API获取订阅并更新本地服务器
 */
object SubscriptionManager {

    private val _updateState = MutableStateFlow<UpdateStatus>(UpdateStatus.Idle)
    val updateState: StateFlow<UpdateStatus> = _updateState.asStateFlow()
    /**
     * The SupervisorJob stops one failed launch from cancelling the scope, so later calls can
     * still run.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    sealed class UpdateStatus {
        object Idle : UpdateStatus()
        object Loading : UpdateStatus()
        data class Success(val message: String) : UpdateStatus()
        data class Error(val message: String) : UpdateStatus()
    }

    /**
     * 从API获取订阅配置并导入到指定订阅中；导入了服务器时调用 onSuccess
     */
    fun updateSubscription(context: Context, subId: String, onSuccess: () -> Unit = {}) {
        // This is set before launching, so observers see Loading at once; overlapping calls share
        // this one state, so whichever finishes last sets the final value.
        _updateState.value = UpdateStatus.Loading
        scope.launch {
            try {
                val apiService = ApiClient.getApiService(context)
                val response = apiService.getSubscriptionUrl()
                // If data holds something other than a String, this cast throws, and the catch
                // below turns that into the Error state.
                val data = response.data as String?

                if (!data.isNullOrBlank()) {
                    // 将订阅项标记为 API 订阅，并设置为开启自动更新
                    val subItem = MmkvManager.decodeSubscription(subId) ?: SubscriptionItem()
                    // SubscriptionUpdateChecker uses this marker to find API subscriptions to
                    // refresh; it is saved before parsing, so it stays even when parsing imports
                    // nothing.
                    subItem.url = "API_SUBSCRIPTION"
                    subItem.autoUpdate = true
                    MmkvManager.encodeSubscription(subId, subItem)

                    // 解析订阅配置
                    val count = AngConfigManager.parseApiConfig(data, subId)
                    
                    // A count of zero skips onSuccess, so the caller's follow-up work does not
                    // run.
                    if (count > 0) {
                        // This runs before onSuccess, so the callback already sees a valid
                        // selection.
                        checkAndSetFirstServer()
                        onSuccess()
                        _updateState.value = UpdateStatus.Success("已更新 ${count} 个服务器")
                    } else {
                        _updateState.value = UpdateStatus.Error("没有从订阅配置导入任何服务器")
                    }
                } else {
                    _updateState.value = UpdateStatus.Error("获取订阅配置失败: ${response.message}")
                }
            } catch (e: Exception) {
                // Any exception, such as a network or parse failure, ends in Error without calling
                // onSuccess.
                _updateState.value = UpdateStatus.Error("订阅更新失败: ${e.message}")
            }
        }
    }

    /**
     * 如果没有选中服务器，选中第一个
     */
    private fun checkAndSetFirstServer() {
        val serverList = MmkvManager.decodeServerList()
        val selectedServer = MmkvManager.getSelectServer()

        // The selection is replaced when it is empty or names a config that no longer decodes;
        // with an empty server list it stays unchanged.
        if (selectedServer.isNullOrEmpty() || MmkvManager.decodeServerConfig(selectedServer) == null) {
            if (serverList.isNotEmpty()) {
                MmkvManager.setSelectServer(serverList[0])
            }
        }
    }

    fun resetUpdateState() {
        _updateState.value = UpdateStatus.Idle
    }
}
