/*
 * Refreshes the server list, then hides the waiting indicator.
 */
package com.elvaren.abb.ui

internal fun MainActivity.reloadAfterSortByTestResults() {
    mainViewModel.reloadServerList()

    binding.pbWaiting.hide()
}
