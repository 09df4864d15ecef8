package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * API响应包装类
 */
data class UpdateApiResponse(
    @SerializedName("code")
    val code: Int,
    
    @SerializedName("message")
    val message: String,
    
    @SerializedName("data")
    val data: UpdateData?,
    
    @SerializedName("encrypted")
    val encrypted: Boolean = false,
    
    @SerializedName("timestamp")
    val timestamp: Long
)
