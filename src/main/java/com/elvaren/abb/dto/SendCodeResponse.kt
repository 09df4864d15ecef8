package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

data class SendCodeResponse(
    @SerializedName("expires_in") val expiresIn: Int
)
