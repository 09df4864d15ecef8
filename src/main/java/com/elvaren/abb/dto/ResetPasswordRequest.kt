package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

data class ResetPasswordRequest(
    @SerializedName("email") val email: String,
    @SerializedName("new_password") val newPassword: String,
    @SerializedName("verification_code") val verificationCode: String,
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("nonce") val nonce: String,
    @SerializedName("signature") val signature: String
)
