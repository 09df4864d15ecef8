package com.elvaren.abb.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.app.NotificationCompat
import com.elvaren.abb.R
import com.elvaren.abb.handler.MmkvManager
import java.net.InetAddress

/**
 * Runs the proxy core for the selected server; in VPN mode it first builds the interface,
 * applying the per-app choice, and hands its descriptor to the core.
 */
class V2RayVpnService : VpnService() {
    private var tunInterface: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, createNotification())
        val profile = MmkvManager.getSelectServer()?.let { MmkvManager.decodeServerConfig(it) }
        try {
            requireNotNull(profile) { "no server selected" }
            V2RayServiceManager.coreController.stop()
            val mode = intent?.getStringExtra(V2RayServiceManager.EXTRA_MODE) ?: V2RayServiceManager.MODE_VPN
            tunInterface?.close()
            tunInterface = if (mode == V2RayServiceManager.MODE_VPN) configureBuilder(Builder()).establish() else null
            V2RayServiceManager.coreController.start(V2RayServiceManager.buildCoreConfig(profile), tunInterface?.fd)
        } catch (e: Exception) {
            Log.e("com.elvaren.abb", "Failed to start the VPN service", e)
            stopSelf()
        }
        return START_STICKY
    }

    /**
     * With per-app proxy on, the chosen apps bypass the VPN in bypass mode; otherwise only they
     * use it.
     */
    private fun configureBuilder(builder: Builder): Builder {
        builder.setSession(getString(R.string.app_name))
            .setMtu(1500)
            .addAddress(InetAddress.getByName("10.10.14.1"), 30)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .addDnsServer(InetAddress.getByName("1.1.1.1"))
        if (MmkvManager.decodeSettingsBool(PREF_PER_APP_PROXY)) {
            val bypass = MmkvManager.decodeSettingsBool(PREF_BYPASS_APPS)
            MmkvManager.decodeSettingsStringSet(PREF_PER_APP_PROXY_SET).forEach {
                try {
                    if (bypass) builder.addDisallowedApplication(it) else builder.addAllowedApplication(it)
                } catch (e: Exception) {
                    Log.w("com.elvaren.abb", "Per-app proxy: $it not applied", e)
                }
            }
        }
        return builder
    }

    private fun createNotification(): Notification {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_name)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.connection_connected))
            .setOngoing(true)
            .build()
    }

    override fun onRevoke() {
        stopSelf()
    }

    override fun onDestroy() {
        V2RayServiceManager.coreController.stop()
        tunInterface?.close()
        tunInterface = null
        super.onDestroy()
    }

    companion object {
        const val PREF_PER_APP_PROXY = "pref_per_app_proxy"
        const val PREF_BYPASS_APPS = "pref_bypass_apps"
        const val PREF_PER_APP_PROXY_SET = "pref_per_app_proxy_set"
        private const val CHANNEL_ID = "vpn_service"
        private const val NOTIFICATION_ID = 1
    }
}
