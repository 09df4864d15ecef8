package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * Returned by login, register and anonymous registration. password is sent only to a new
 * anonymous account.
 */
data class LoginResponse(
    @SerializedName("token") val token: String,
    @SerializedName("user_code") val userCode: String?,
    @SerializedName("password") val password: String? = null,
    @SerializedName("email") val email: String?,
    @SerializedName("email_verified") val emailVerified: Int?,
    @SerializedName("password_set") val passwordSet: Int?,
    @SerializedName("subscription") val subscription: Subscription,
    @SerializedName("bind_text") val bindText: String? = null,
    @SerializedName("bind_link") val bindLink: String? = null
)
