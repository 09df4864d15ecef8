/*
 * Adds device, app and locale headers to every request, plus a bearer token when one is stored,
 * then forwards the request; the X-Device-ID header set here is what makes EncryptionInterceptor
 * process a request.
 */
package com.elvaren.abb.service

import android.content.Context
import android.os.Build
import android.util.Log
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.util.Utils
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

/**
 * 请求头拦截器 + 日志拦截器
 * 添加设备信息、Token等通用请求头
 */
class HeaderInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val deviceId = AnonymousAuthManager.getDeviceIdString(context)
        // The token is read from storage on each call, so a token saved after login applies to the
        // next request, and a missing or empty token sends no Authorization header.
        val token = MmkvManager.getString("pref_token")

        val request = chain.request()
            .newBuilder()
            .header("Content-Type", "application/json")
            .header("User-Agent", "YunYin/1.7.3 (Android; ${Build.MODEL}; ${Build.VERSION.RELEASE}; ${Locale.getDefault().language})")
            .header("X-Device-ID", deviceId)
            .header("X-Device-OS", "Android")
            .header("X-Device-OS-Version", Build.VERSION.RELEASE)
            .header("X-App-Version", "1.7.3")
            .header("X-App-Language", Locale.getDefault().toString())
            .apply {
                if (!token.isNullOrEmpty()) {
                    header("Authorization", "Bearer $token")
                }
            }
            .build()

        // 请求日志
        if (Utils.isDebugLog()) {
            Log.i("ApiClient", "===== API Request =====")
            Log.i("ApiClient", "URL: ${request.url}")
            Log.i("ApiClient", "X-Device-OS: Android")
            Log.i("ApiClient", "X-Device-ID: $deviceId")
            Log.i("ApiClient", "X-App-Version: 1.7.3")
            Log.i("ApiClient", "Has Token: ${!token.isNullOrEmpty()}")
        }

        return chain.proceed(request)
    }
}
