/*
 * Puts the given version into the check-update menu title, then refreshes the customer service
 * item's title.
 */
package com.elvaren.abb.ui

import android.view.Menu
import com.elvaren.abb.R

internal fun MainActivity.updateVersionMenuTitle(version: String) {
    val navMenu: Menu = binding.navView.menu
    // 修改检查更新菜单标题
    navMenu.findItem(R.id.check_update)?.title = "检查更新 (v$version)"
    // 更新客服菜单标题
    updateCustomerServiceMenuTitle()
}
