/*
 * Before starting the proxy, this refreshes user info and stops with a toast if the subscription
 * is invalid. Otherwise it starts V2Ray, either directly or after asking for VPN permission.
 */
package com.elvaren.abb.ui

import android.net.VpnService
import android.util.Log

import com.elvaren.abb.extension.toast
import com.elvaren.abb.handler.MmkvManager

suspend fun MainActivity.startupSubscriptionCheck() {
    try {
        // A failed user-info fetch is only logged, so the subscription check still runs.
        try {
            UserManager.getUserInfo(this)
            setupDrawer()
        } catch (e: Exception) {
            Log.w("com.elvaren.abb", "获取用户信息失败，使用本地缓存: ${e.message}")
        }

        val (valid, message) = UserManager.checkSubscriptionValid(this)
        if (!valid) {
            toast(message ?: "订阅已过期，请续费后再开启代理功能")
            return
        }

        val mode = MmkvManager.decodeSettingsString("pref_mode") ?: "VPN"
        if (mode == "VPN") {
            val intent = VpnService.prepare(this)
            // A null intent from prepare means VPN permission is already granted.
            if (intent == null) {
                startV2Ray()
            } else {
                requestVpnPermission.launch(intent)
            }
        } else {
            startV2Ray()
        }
    } finally {
        // Re-enables the button on every exit, including the early return and any thrown
        // exception.
        binding.fab.isEnabled = true
    }
}
