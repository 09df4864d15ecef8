/*
 * Updates one subscription's servers; when the count returned is above zero, it reloads the list
 * and resets a stored failure count.
 */
package com.elvaren.abb.ui

import android.util.Log
import com.elvaren.abb.dto.SubscriptionItem
import com.elvaren.abb.handler.AngConfigManager
import com.elvaren.abb.handler.MmkvManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.updateSubscriptionConfig(subId: String, subItem: SubscriptionItem) {
    try {
        val result = AngConfigManager.updateConfigViaSub(Pair(subId, subItem))
        // Only the list reload and settings write switch to the main dispatcher; the update itself
        // runs in the caller's context.
        withContext(Dispatchers.Main) {
            if (result > 0) {
                Log.i("com.elvaren.abb", "updateAllSubscriptions: ${subItem.remarks} 更新了 $result 个节点")
                mainViewModel.reloadServerList()
                MmkvManager.encodeSettings("connection_fail_count", 0)
            }
        }
    } catch (e: Exception) {
        Log.e("com.elvaren.abb", "updateAllSubscriptions: 更新 ${subItem.remarks} 失败", e)
    }
}
