package com.elvaren.abb.handler

import androidx.appcompat.app.AppCompatDelegate

object SettingsManager {
    const val PREF_UI_MODE_NIGHT = "pref_ui_mode_night"

    /**
     * Applies the night-mode setting, one of R.array.ui_mode_night_value: "0" follows the system,
     * "1" is always light, "2" always dark.
     */
    fun setNightMode() {
        when (MmkvManager.decodeSettingsString(PREF_UI_MODE_NIGHT, "0")) {
            "0" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            "1" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            "2" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
    }
}
