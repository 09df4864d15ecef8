/*
 * Gson request body whose JSON names come from SerializedName; idType and deviceInfo may be null,
 * and default Gson omits those keys.
 */
package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

data class AnonymousRequest(
    @SerializedName("device_id")
    val deviceId: String,
    
    @SerializedName("id_type")
    val idType: String?,
    
    @SerializedName("timestamp")
    val timestamp: String,
    
    @SerializedName("nonce")
    val nonce: String,
    
    @SerializedName("signature")
    val signature: String,
    
    @SerializedName("device_info")
    val deviceInfo: AnonymousDeviceInfo?
)
