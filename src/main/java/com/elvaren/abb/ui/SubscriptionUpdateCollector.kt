/*
 * Handles subscription update statuses by driving MainActivity's progress bar, toasts and server
 * list. Loading shows the spinner. Success and Error hide it, report the message and then reset
 * SubscriptionManager's update state. Any other status is ignored.
 */
package com.elvaren.abb.ui

import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.elvaren.abb.extension.toast
import com.elvaren.abb.extension.toastError
import com.elvaren.abb.util.SubscriptionManager

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Holds the activity for as long as the collector lives.
 */
class SubscriptionUpdateCollector(
    private val activity: MainActivity
) : FlowCollector<SubscriptionManager.UpdateStatus> {
    override suspend fun emit(value: SubscriptionManager.UpdateStatus) {
        when (value) {
            is SubscriptionManager.UpdateStatus.Loading -> {
                with(activity) {
                    binding.pbWaiting.show()
                    toast("正在获取节点...")
                }
            }

            is SubscriptionManager.UpdateStatus.Success -> {
                with(activity) {
                    binding.pbWaiting.hide()
                    Log.d("com.elvaren.abb", "全局监听器: SubscriptionManager更新成功: ${value.message}")
                    mainViewModel.reloadServerList()
                    // Runs in the activity's lifecycle scope, so it is cancelled if that lifecycle
                    // ends. After a one-second pause it checks the server selection and shows the
                    // startup dialogs, without holding up emit.
                    activity.lifecycleScope.launch {
                        delay(1000)
                        verifyAndFixServerSelection()
                        showStartupDialogs()
                    }
                    toast(value.message)
                    // The reset comes last, after the reload has been queued and the toast shown.
                    // The Error branch does the same.
                    SubscriptionManager.resetUpdateState()
                }
            }

            is SubscriptionManager.UpdateStatus.Error -> {
                with(activity) {
                    binding.pbWaiting.hide()
                    Log.e("com.elvaren.abb", "全局监听器: SubscriptionManager更新失败: ${value.message}")
                    toastError(value.message)
                    SubscriptionManager.resetUpdateState()
                }
            }

            else -> {}
        }
    }
}
