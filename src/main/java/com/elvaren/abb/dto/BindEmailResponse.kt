package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * token is set only when the server issues a new one.
 */
data class BindEmailResponse(
    @SerializedName("token") val token: String?,
    @SerializedName("subscription") val subscription: Subscription?,
    @SerializedName("bind_text") val bindText: String?,
    @SerializedName("bind_link") val bindLink: String?
)
