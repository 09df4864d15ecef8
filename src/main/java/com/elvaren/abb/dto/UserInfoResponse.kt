/*
 * Gson maps a user-info JSON object's snake_case keys onto these properties, including a nested
 * subscription object.
 */
package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * The verified and password-set flags are Ints, so the JSON carries them as numbers, not booleans.
 */
data class UserInfoResponse(
    @SerializedName("user_code")
    val userCode: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("email_verified")
    val emailVerified: Int,
    @SerializedName("password_set")
    val passwordSet: Int,
    @SerializedName("bind_text")
    val bindText: String? = null,
    @SerializedName("bind_link")
    val bindLink: String? = null,
    @SerializedName("subscription")
    val subscription: Subscription
)
