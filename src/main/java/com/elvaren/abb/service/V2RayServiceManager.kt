package com.elvaren.abb.service

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.elvaren.abb.dto.ServerItem
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.ui.UserManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import proxycore.CoreController

/**
 * Starts and stops the VPN service for the selected server and holds the proxy core it runs.
 */
object V2RayServiceManager {
    const val EXTRA_MODE = "mode"
    const val MODE_VPN = "VPN"
    const val SOCKS_PORT = 10808

    private val _isRunning = MutableStateFlow(false)
    val isRunning: StateFlow<Boolean> = _isRunning

    val coreController = CoreController { running -> _isRunning.value = running }

    /**
     * Starts the service in the mode of the pref_mode setting ("VPN", or proxy only); with no
     * valid subscription, no selected server, or none stored under it, nothing starts.
     */
    fun startVService(context: Context): Boolean {
        if (!UserManager.checkSubscriptionValid(context).first) return false
        val guid = MmkvManager.getSelectServer() ?: return false
        MmkvManager.decodeServerConfig(guid) ?: return false
        val intent = Intent(context, V2RayVpnService::class.java)
            .putExtra(EXTRA_MODE, MmkvManager.decodeSettingsString("pref_mode") ?: MODE_VPN)
        ContextCompat.startForegroundService(context, intent)
        return true
    }

    fun stopVService(context: Context) {
        context.stopService(Intent(context, V2RayVpnService::class.java))
    }

    /** The core's config: a local SOCKS inbound and one outbound for the server. */
    fun buildCoreConfig(profile: ServerItem): String {
        val server = JsonObject().apply {
            addProperty("address", profile.address)
            addProperty("port", profile.port)
        }
        val settings = JsonObject()
        when (profile.protocol) {
            "vmess", "vless" -> {
                server.add("users", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("id", profile.password)
                        if (profile.protocol == "vmess") addProperty("security", profile.encryption ?: "auto")
                        else addProperty("encryption", profile.encryption ?: "none")
                        profile.flow?.let { addProperty("flow", it) }
                    })
                })
                settings.add("vnext", JsonArray().apply { add(server) })
            }
            "trojan" -> {
                server.addProperty("password", profile.password)
                settings.add("servers", JsonArray().apply { add(server) })
            }
            "wireguard" -> {
                settings.addProperty("secretKey", profile.password)
                settings.add("address", JsonArray().apply { profile.localAddress?.split(',')?.forEach { add(it.trim()) } })
                settings.add("peers", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("endpoint", "${profile.address}:${profile.port}")
                        addProperty("publicKey", profile.publicKey)
                        profile.preSharedKey?.let { addProperty("preSharedKey", it) }
                    })
                })
                profile.mtu?.let { settings.addProperty("mtu", it) }
            }
        }
        val outbound = JsonObject().apply {
            addProperty("tag", "proxy")
            addProperty("protocol", profile.protocol)
            add("settings", settings)
            if (profile.protocol != "wireguard") {
                add("streamSettings", JsonObject().apply {
                    addProperty("network", profile.network ?: "tcp")
                    addProperty("security", profile.security ?: "none")
                    profile.sni?.let { addProperty("serverName", it) }
                    profile.host?.let { addProperty("host", it) }
                    profile.path?.let { addProperty("path", it) }
                })
            }
        }
        val inbound = JsonObject().apply {
            addProperty("tag", "socks")
            addProperty("listen", "127.0.0.1")
            addProperty("port", SOCKS_PORT)
            addProperty("protocol", "socks")
        }
        return JsonObject().apply {
            add("inbounds", JsonArray().apply { add(inbound) })
            add("outbounds", JsonArray().apply { add(outbound) })
        }.toString()
    }
}
