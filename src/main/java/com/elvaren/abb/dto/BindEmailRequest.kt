package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

data class BindEmailRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("verification_code") val verificationCode: String,
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("nonce") val nonce: String,
    @SerializedName("signature") val signature: String
)
