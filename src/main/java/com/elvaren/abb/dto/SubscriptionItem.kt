package com.elvaren.abb.dto

/**
 * A server group. url is a subscription address, "API_SUBSCRIPTION" for the account's own
 * servers, or empty.
 */
data class SubscriptionItem(
    var remarks: String = "",
    var url: String = "",
    var autoUpdate: Boolean = false,
    val addedTime: Long = System.currentTimeMillis()
)
