/*
 * Starts the V2Ray service after boot only when the start-on-boot setting is on and a server is
 * already selected. Any other broadcast, a null context or an empty selection leaves nothing
 * started.
 */
package com.elvaren.abb.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.service.V2RayServiceManager

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            if (MmkvManager.decodeStartOnBoot()) {
                val selectServer = MmkvManager.getSelectServer()
                if (!selectServer.isNullOrEmpty()) {
                    V2RayServiceManager.startVService(context)
                }
            }
        }
    }
}
