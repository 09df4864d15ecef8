package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * 更新信息数据类
 */
data class UpdateData(
    @SerializedName("app_name")
    val appName: String,
    
    @SerializedName("app_version")
    val appVersion: String,
    
    @SerializedName("min_version")
    val minVersion: String,
    
    @SerializedName("force_update")
    val forceUpdate: Boolean,
    
    @SerializedName("update_url")
    val updateUrl: String,

    @SerializedName("index_link")
    val indexLink: String? = null,

    @SerializedName("payment_link")
    val paymentLink: String? = null,

    @SerializedName("support_link")
    val supportLink: String? = null,

    @SerializedName("support_email")
    val supportEmail: String? = null,

    @SerializedName("privacy_policy")
    val privacyPolicy: String? = null,

    @SerializedName("terms_of_service")
    val termsOfService: String? = null
)
