/*
 * Application configuration read by Gson from the JSON keys named in each SerializedName, covering
 * versions, update rules, payment, support and policy links.
 */
package com.elvaren.abb.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson assigns fields directly, so a missing key leaves a field null even when its type is
 * non-null. Because forceUpdate is Any?, a JSON boolean arrives as Boolean and a number as Double.
 * The defaults on the last two fields apply only when Kotlin code calls the constructor.
 */
data class AppConfigResponse(
    @SerializedName("t") val t: Long,
    @SerializedName("app_name") val appName: String,
    @SerializedName("app_version") val appVersion: String?,
    @SerializedName("min_version") val minVersion: String?,
    @SerializedName("force_update") val forceUpdate: Any?,
    @SerializedName("update_url") val updateUrl: String?,
    @SerializedName("payment_link") val paymentLink: String?,
    @SerializedName("support_name") val supportName: String?,
    @SerializedName("support_link") val supportLink: String?,
    @SerializedName("index_link") val indexLink: String?,
    @SerializedName("support_email") val supportEmail: String?,
    @SerializedName("privacy_policy") val privacyPolicy: String?,
    @SerializedName("terms_of_service") val termsOfService: String?,

    @SerializedName("subscription_update_required")
    val subscriptionUpdateRequired: Boolean? = false,
    @SerializedName("subscription_version") val subscriptionVersion: Int? = 0
)
