/*
 * Holds one Retrofit ApiService shared by callers. The service is rebuilt when ApiManager reports
 * a different base URL, or when refreshApiService switches to the next API address. Each rebuild
 * creates a new OkHttpClient with header, encryption and retry interceptors added in that order.
 * Requests pass through them in that order, and responses come back in reverse.
 */
package com.elvaren.abb.service

import android.content.Context

import com.elvaren.abb.manager.ApiManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private var apiService: ApiService? = null
    private var currentBaseUrl: String? = null

    fun getApiService(context: Context): ApiService {
        val baseUrl = ApiManager.getCurrentApiUrl()
        
        // 如果基础URL变化或服务未初始化，重新创建
        if (apiService == null || currentBaseUrl != baseUrl) {
            currentBaseUrl = baseUrl
            
            // HeaderInterceptor keeps the context passed on this rebuild; later calls with another
            // context reuse the existing service.
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor(context))
                .addInterceptor(EncryptionInterceptor())
                .addInterceptor(ApiRetryInterceptor())
                .build()

            apiService = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }

        return apiService!!
    }

    /**
     * 切换API地址并重新创建服务
     */
    suspend fun refreshApiService(context: Context): ApiService {
        // The service is rebuilt unconditionally, even if the switch returns the same URL.
        val newBaseUrl = ApiManager.switchToNextAvailableApi()
        currentBaseUrl = newBaseUrl
        
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(context))
            .addInterceptor(EncryptionInterceptor())
            .addInterceptor(ApiRetryInterceptor())
            .build()

        apiService = Retrofit.Builder()
            .baseUrl(newBaseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)

        return apiService!!
    }

    /**
     * API重试拦截器
     * 拦截非2xx响应，自动重试
     */
    private class ApiRetryInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var response = chain.proceed(request)
            var retryCount = 0
            val maxRetries = 2

            // Allows up to two retries, so at most three attempts. Each discarded response is
            // closed first, and the last response is returned even if it is still unsuccessful.
            while (!response.isSuccessful && retryCount < maxRetries) {
                retryCount++
                response.close()
                response = chain.proceed(request)
            }

            return response
        }
    }
}
