/*
 * Extension that forwards drawer UI data straight to MainActivity's updateDrawerUI.
 */
package com.elvaren.abb.ui

fun MainActivity.drawerUiUpdate(uiData: MainActivity.DrawerUIData) {
    updateDrawerUI(uiData)
}
