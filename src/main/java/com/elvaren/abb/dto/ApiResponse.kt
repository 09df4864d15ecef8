/*
 * Generic response envelope mapped by Gson, pairing a status code and message with a typed
 * payload, an encryption flag and a timestamp.
 */
package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: T,
    @SerializedName("encrypted") val encrypted: Boolean,
    @SerializedName("timestamp") val timestamp: Long
)
