package com.elvaren.abb.util

import android.util.Log
import java.util.UUID

object Utils {
    /** The common mailboxes the app accepts, as its toast names them (Gmail, QQ, 163 and the like). */
    private val allowedEmailSuffixes = setOf(
        "gmail.com", "qq.com", "foxmail.com", "163.com", "126.com", "yeah.net", "sina.com", "sohu.com",
        "aliyun.com", "139.com", "outlook.com", "hotmail.com", "live.com", "yahoo.com", "icloud.com", "me.com"
    )

    /** Verbose logs are on when the app's tag is loggable at DEBUG (adb shell setprop log.tag.com.elvaren.abb DEBUG). */
    fun isDebugLog(): Boolean = Log.isLoggable("com.elvaren.abb", Log.DEBUG)

    /** Hides token and password values and cuts the text to maxLength characters. */
    fun maskResponse(text: String, maxLength: Int): String {
        val masked = text.replace(Regex("\"(token|password)\"\\s*:\\s*\"[^\"]*\""), "\"$1\":\"***\"")
        return if (masked.length > maxLength) masked.take(maxLength) + "..." else masked
    }

    fun isAllowedEmailSuffix(email: String): Boolean =
        email.substringAfterLast('@', "").lowercase() in allowedEmailSuffixes

    fun getUuid(): String = UUID.randomUUID().toString().replace("-", "")
}
