package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * account is an email or a user code. The signature covers account + password + timestamp + nonce.
 */
data class LoginRequest(
    @SerializedName("account") val account: String,
    @SerializedName("password") val password: String,
    @SerializedName("device_info") val deviceInfo: DeviceInfo?,
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("nonce") val nonce: String,
    @SerializedName("signature") val signature: String
)
