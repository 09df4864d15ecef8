package com.elvaren.abb.dto

import android.graphics.drawable.Drawable

/**
 * 应用信息数据类，用于表示已安装的应用
 */
data class AppInfo(
    val appName: String,
    val packageName: String,
    val appIcon: Drawable,
    val isSystemApp: Boolean,
    var isSelected: Int
)
