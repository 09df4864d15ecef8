package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * The account's plan. expiredAt is in seconds and may arrive as a number or a numeric string;
 * traffic is in bytes.
 */
data class Subscription(
    @SerializedName("name") val name: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("expired_at") val expiredAt: Any?,
    @SerializedName("data_total") val dataTotal: Long,
    @SerializedName("data_remaining") val dataRemaining: Long
)
