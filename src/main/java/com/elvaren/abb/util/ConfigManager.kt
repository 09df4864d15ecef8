/*
 * Holds two kinds of app configuration. The full config object lives only in memory for the life
 * of the process, starts as null, and stays null until setAppConfig is called. The support name
 * and link strings are stored in a private SharedPreferences file, so they survive restarts.
 */
package com.elvaren.abb.util

import android.content.Context
import com.elvaren.abb.dto.AppConfigResponse

object ConfigManager {
    private const val PREFS_NAME = "app_config_prefs"
    private const val KEY_SUPPORT_NAME = "support_name"
    private const val KEY_SUPPORT_LINK = "support_link"

    // 保存完整的配置
    private var appConfig: AppConfigResponse? = null

    // 获取完整的配置
    fun getAppConfig(): AppConfigResponse? = appConfig

    // 设置完整的配置
    fun setAppConfig(config: AppConfigResponse?) {
        appConfig = config
    }

    fun saveSupportInfo(context: Context, supportName: String?, supportLink: String?) {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // apply() writes in the background; passing null for either value removes that key, so its
        // getter then returns null.
        sharedPreferences.edit()
            .putString(KEY_SUPPORT_NAME, supportName)
            .putString(KEY_SUPPORT_LINK, supportLink)
            .apply()
    }

    fun getSupportName(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.getString(KEY_SUPPORT_NAME, null)
    }

    fun getSupportLink(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return sharedPreferences.getString(KEY_SUPPORT_LINK, null)
    }
}
