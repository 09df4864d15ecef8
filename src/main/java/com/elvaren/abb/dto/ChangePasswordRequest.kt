package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * oldPassword is empty when a password is set for the first time.
 */
data class ChangePasswordRequest(
    @SerializedName("old_password") val oldPassword: String,
    @SerializedName("new_password") val newPassword: String,
    @SerializedName("confirm_password") val confirmPassword: String,
    @SerializedName("timestamp") val timestamp: String,
    @SerializedName("nonce") val nonce: String,
    @SerializedName("signature") val signature: String
)
