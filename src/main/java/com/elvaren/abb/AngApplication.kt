/*
 * Application subclass that publishes itself through a static field before any other lifecycle
 * step, then in onCreate initializes MMKV, starts a background remote-config fetch, applies night
 * mode and stamps a stored version value. The fetch runs on the IO dispatcher inside an
 * application-lifetime scope. A response is used only when code is 200 and data is non-null; the
 * config is then stored, support info persisted and the subscription check run, in that order.
 * WorkManager is given a named default process.
 */
package com.elvaren.abb

import android.content.Context
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import com.elvaren.abb.handler.SettingsManager
import com.elvaren.abb.service.ApiClient
import com.elvaren.abb.util.ConfigManager
import com.elvaren.abb.util.SubscriptionUpdateChecker
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AngApplication : MultiDexApplication(), Configuration.Provider {

    /**
     * The SupervisorJob keeps a failed child coroutine from cancelling the whole scope;
     * onTerminate cancels it.
     */
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // ContentProviders are created after attachBaseContext but before onCreate, so setting the
        // field here makes it usable even from provider initialization.
        application = this
    }

    override fun onCreate() {
        super.onCreate()

        // Initialize MMKV storage
        MMKV.initialize(this)

        // 拉取远程配置
        fetchRemoteConfig()

        SettingsManager.setNightMode()

        // 检查并处理版本升级
        val prefs = getSharedPreferences("com.elvaren.abb", MODE_PRIVATE)
        val lastVersion = prefs.getInt(PREF_LAST_VERSION, 0)
        // Any stored value below 53, including the default 0 on first launch, is overwritten with
        // 73002; values of 53 or more are left unchanged.
        if (lastVersion < 53) {
            // Save latest version
            prefs.edit().putInt(PREF_LAST_VERSION, 73002).apply()
        }
    }

    private fun fetchRemoteConfig() {
        applicationScope.launch(Dispatchers.IO) {
            try {
                val config = ApiClient.getApiService(applicationContext).getConfig()
                if (config.code == 200 && config.data != null) {
                    ConfigManager.setAppConfig(config.data)
                    // 持久化客服信息
                    ConfigManager.saveSupportInfo(applicationContext, config.data.supportName, config.data.supportLink)
                    // 根据远程配置检查是否需要更新订阅
                    SubscriptionUpdateChecker.checkAndTriggerUpdate(applicationContext, config.data)
                }
            } catch (e: Exception) {
                // Any network or handler exception is only printed; nothing here retries the
                // fetch.
                e.printStackTrace()
            }
        }
    }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setDefaultProcessName("com.elvaren.abb:bg")
            .build()

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated process environments, so on devices the scope
        // lives as long as the process.
        applicationScope.cancel()
    }

    companion object {
        lateinit var application: AngApplication
        const val PREF_LAST_VERSION = "pref_last_version"
    }

}
