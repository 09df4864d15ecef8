/*
 * Builds a list of installed packages that have application info and a loadable icon, reading
 * their labels and icons on the IO dispatcher so callers suspend instead of blocking the main
 * thread, and separately reads when this app's own package was last updated.
 */
package com.elvaren.abb.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.elvaren.abb.dto.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AppManagerUtil {

    /**
     * 获取已安装应用的信息列表
     */
    suspend fun loadNetworkAppList(context: Context): ArrayList<AppInfo> =
        withContext(Dispatchers.IO) {
            val pm = context.packageManager
            // 获取已安装的应用（含权限信息）
            val packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)
            val networkAppList = ArrayList<AppInfo>()

            for (packageInfo in packages) {
                // Packages without application info, or whose icon loads as null, are skipped
                // rather than added with gaps.
                val appInfo = packageInfo.applicationInfo ?: continue
                val appName = appInfo.loadLabel(pm).toString()
                val icon = appInfo.loadIcon(pm) ?: continue
                // A nonzero FLAG_SYSTEM bit marks the package as a system app.
                val isSystemApp = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) > 0
                val packageName = packageInfo.packageName

                networkAppList.add(AppInfo(appName, packageName, icon, isSystemApp, 0))
            }

            return@withContext networkAppList
        }

    fun getLastUpdateTime(context: Context): Long {
        // Flags 0 requests no extra package details; lastUpdateTime is in milliseconds since the
        // epoch.
        return context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime
    }
}
