/*
 * Imports a batch of configs from text, then switches to the main thread to report the outcome. It
 * also hides the progress bar, whether the import succeeds, finds nothing or throws.
 */
package com.elvaren.abb.ui

import android.util.Log

import com.elvaren.abb.R
import com.elvaren.abb.extension.toast
import com.elvaren.abb.extension.toastError
import com.elvaren.abb.handler.AngConfigManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun MainActivity.importBatchConfigTask(server: String) {
    try {
        // The result is read as two counts, first of servers and then of subscriptions.
        val (count, countSub) = AngConfigManager.importBatchConfig(server, mainViewModel.subscriptionId, true)
        delay(500L)
        withContext(Dispatchers.Main) {
            // Servers take priority. If count is positive, the server list is reloaded and
            // countSub is not looked at. A tab refresh happens only when no servers came in.
            when {
                count > 0 -> {
                    toast(getString(R.string.title_import_config_count, count))
                    mainViewModel.reloadServerList()
                }

                countSub > 0 -> initGroupTab()
                else -> toastError(R.string.toast_failure)
            }
            binding.pbWaiting.hide()
        }
    } catch (e: Exception) {
        // Any exception still shows the failure toast and hides the spinner, so the UI is not left
        // waiting.
        withContext(Dispatchers.Main) {
            toastError(R.string.toast_failure)
            binding.pbWaiting.hide()
        }
        Log.e("com.elvaren.abb", "Failed to import batch config", e)
    }
}
