/*
 * Shows a toast and reloads servers only on success. A false result does nothing.
 */
package com.elvaren.abb.ui

import com.elvaren.abb.R
import com.elvaren.abb.extension.toast

fun MainActivity.migrateLegacyResult(result: Boolean) {
    if (result) {
        toast(R.string.migration_success)
        mainViewModel.reloadServerList()
    }
}
