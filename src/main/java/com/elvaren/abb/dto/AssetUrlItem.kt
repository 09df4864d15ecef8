/*
 * Stores a remarked URL with its creation time, its last update time (-1 by default) and a
 * nullable lock flag.
 */
package com.elvaren.abb.dto

data class AssetUrlItem(
    var remarks: String = "",
    var url: String = "",
    val addedTime: Long = System.currentTimeMillis(),
    var lastUpdated: Long = -1L,  // 上次更新时间
    var locked: Boolean? = false
)
