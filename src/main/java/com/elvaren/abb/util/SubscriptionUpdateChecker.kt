/*
 * Decides from an app config response whether API-backed subscriptions must be refreshed. The
 * server flag must be true, and the server's subscription version must differ from the locally
 * stored one, with both defaulting to 0. Each stored subscription whose URL is empty or the API
 * marker is then passed to SubscriptionManager.updateSubscription. The local version is saved only
 * in the success callback, so a failed refresh keeps the old version and the next check tries
 * again.
 */
package com.elvaren.abb.util

import android.content.Context
import android.util.Log
import com.elvaren.abb.dto.AppConfigResponse
import com.elvaren.abb.handler.MmkvManager

object SubscriptionUpdateChecker {

    private const val KEY_LOCAL_SUBSCRIPTION_VERSION = "subscription_local_version"

    /**
     * 执行检测：如果服务器要求更新且版本不同，则刷新所有 API 类型的订阅
     */
    fun checkAndTriggerUpdate(context: Context, config: AppConfigResponse) {
        // 1. 检查服务器是否下发更新指令
        if (config.subscriptionUpdateRequired != true) {
            // A null flag is treated as false here.
            if (Utils.isDebugLog()) Log.d("com.elvaren.abb", "SubscriptionUpdateChecker: subscription_update_required=false, 跳过")
            return
        }

        // A missing server version with no stored version gives 0 and 0, so the check skips even
        // when the flag is true.
        val serverVersion = config.subscriptionVersion ?: 0
        val localVersion = MmkvManager.decodeSettingsInt(KEY_LOCAL_SUBSCRIPTION_VERSION, 0)

        // 2. 比对版本号
        if (serverVersion == localVersion) {
            if (Utils.isDebugLog()) Log.d("com.elvaren.abb", "SubscriptionUpdateChecker: 版本一致(server=$serverVersion, local=$localVersion), 跳过")
            return
        }

        if (Utils.isDebugLog()) Log.i("com.elvaren.abb", "SubscriptionUpdateChecker: 版本变化(server=$serverVersion, local=$localVersion), 触发订阅更新")

        // 3. 遍历本地订阅列表，更新所有 URL 为空或为 API_SUBSCRIPTION 的条目
        val subscriptions = MmkvManager.decodeSubscriptions()

        // Each matching entry starts its own concurrent update, and each success writes the same
        // version again.
        for ((guid, subItem) in subscriptions) {
            if (subItem.url.isEmpty() || subItem.url == "API_SUBSCRIPTION") {
                SubscriptionManager.updateSubscription(context, guid) {
                    // 4. 订阅更新成功后保存新的本地版本号，失败的更新下次检测时重试
                    MmkvManager.encodeSettings(KEY_LOCAL_SUBSCRIPTION_VERSION, serverVersion)
                    if (Utils.isDebugLog()) Log.i("com.elvaren.abb", "SubscriptionUpdateChecker: 本地版本已更新为 $serverVersion")
                }
                // This is logged right after the update is launched, so it does not mean the
                // update succeeded.
                if (Utils.isDebugLog()) Log.i("com.elvaren.abb", "SubscriptionUpdateChecker: 已触发订阅更新: ${subItem.remarks}")
            }
        }
    }
}
