/*
 * Gson-mapped device description carried inside AnonymousRequest; the four required fields are
 * always serialized, while the optional build and sensor fields default to null and Gson omits
 * null fields unless the Gson instance enables serializeNulls.
 */
package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

data class AnonymousDeviceInfo(
    @SerializedName("device_name")
    val deviceName: String,
    
    @SerializedName("device_model")
    val deviceModel: String,
    
    @SerializedName("os_type")
    val osType: String,
    
    @SerializedName("os_version")
    val osVersion: String,
    
    @SerializedName("build_fingerprint")
    val buildFingerprint: String? = null,
    
    @SerializedName("build_product")
    val buildProduct: String? = null,
    
    @SerializedName("build_hardware")
    val buildHardware: String? = null,
    
    @SerializedName("cpu_abi")
    val cpuAbi: String? = null,
    
    @SerializedName("sensor_count")
    val sensorCount: Int? = null
)
