package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * Device details sent with login. timezone and netType are optional.
 */
data class DeviceInfo(
    @SerializedName("device_id") val deviceId: String,
    @SerializedName("dev_model") val devModel: String,
    @SerializedName("model") val model: String,
    @SerializedName("brand") val brand: String,
    @SerializedName("os") val os: String,
    @SerializedName("os_version") val osVersion: String,
    @SerializedName("app_version") val appVersion: String,
    @SerializedName("app_language") val appLanguage: String,
    @SerializedName("timezone") val timezone: String? = null,
    @SerializedName("net_type") val netType: String? = null
)
