package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * type names the use of the code: register, reset_password or bind_email.
 */
data class SendCodeRequest(
    @SerializedName("email") val email: String,
    @SerializedName("type") val type: String,
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("nonce") val nonce: String,
    @SerializedName("signature") val signature: String
)
