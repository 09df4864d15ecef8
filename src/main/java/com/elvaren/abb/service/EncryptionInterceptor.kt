/*
 * Encrypts outgoing JSON bodies and decrypts the data field of incoming JSON envelopes, so code
 * above OkHttp sees plain JSON in both directions. Only requests carrying an X-Device-ID header
 * are handled. For those, non-empty POST and PUT bodies are replaced by CryptoManager output sent
 * as text/plain. Successful responses are read once, checked for an encrypted flag and rebuilt.
 * Any parse or decrypt failure on the response falls back to returning the body text unchanged.
 */
package com.elvaren.abb.service

import android.util.Log
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.elvaren.abb.util.CryptoManager
import com.elvaren.abb.util.Utils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer

/**
 * API加解密拦截器
 * 请求：加密JSON，设置Content-Type为text/plain
 * 响应：解析data字段，解密后返回JSON
 */
class EncryptionInterceptor : Interceptor {
    /**
     * Past the header check, request and response handling are independent: a GET is sent as is,
     * yet its response is still decrypted if flagged.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // 没有设备ID的请求不需要加解密，直接放行
        if (request.header("X-Device-ID") == null) {
            return chain.proceed(request)
        }

        // 处理请求：加密JSON
        val encryptedRequest = if (request.method == "POST" || request.method == "PUT") {
            val originalBody = request.body
            if (originalBody != null) {
                // 读取原始JSON
                val buffer = Buffer()
                originalBody.writeTo(buffer)
                // The whole body is copied into memory as UTF-8 text so it can be encrypted as one
                // string, and an empty string skips encryption so the request goes out unchanged.
                val originalJson = buffer.readUtf8()

                if (originalJson.isNotEmpty()) {
                    if (Utils.isDebugLog()) {
                        Log.d("EncryptionInterceptor", "===== 加密前JSON =====")
                        Log.d("EncryptionInterceptor", "URL: ${request.url}")
                        Log.d("EncryptionInterceptor", "原始JSON: $originalJson")
                        Log.d("EncryptionInterceptor", "JSON长度: ${originalJson.length}")
                    }

                    // 加密JSON
                    val encryptedData = CryptoManager.encrypt(originalJson)

                    if (Utils.isDebugLog()) {
                        Log.d("EncryptionInterceptor", "加密后Base64: $encryptedData")
                        Log.d("EncryptionInterceptor", "加密后长度: ${encryptedData.length}")
                        Log.d("EncryptionInterceptor", "=======================")
                    }

                    // 创建新的请求体：Content-Type: text/plain, Body: 加密后的纯文本
                    val newBody = encryptedData.toRequestBody("text/plain; charset=utf-8".toMediaType())

                    // Content-Type is overridden to text/plain even if an earlier interceptor set
                    // application/json, and Content-Length comes from the new body because the
                    // ciphertext length differs from the JSON length.
                    request.newBuilder()
                        .method(request.method, newBody)
                        .header("Content-Type", "text/plain")
                        .header("Content-Length", newBody.contentLength().toString())
                        .build()
                } else {
                    request
                }
            } else {
                request
            }
        } else {
            request
        }

        // 发送请求
        val response = chain.proceed(encryptedRequest)

        // 处理响应：解密
        return if (response.isSuccessful) {
            // Only successful responses are inspected; error statuses are returned with their body
            // unread and not decrypted.
            val originalBody = response.body
            if (originalBody != null) {
                // The entire body is loaded into memory here, and after this the original body
                // cannot be read again.
                val responseBody = originalBody.string()

                // 记录响应日志
                if (Utils.isDebugLog()) {
                    Log.i("ApiClient", "Raw Response: ${Utils.maskResponse(responseBody, 500)}")
                }

                // 检查是否是JSON格式
                try {
                    // asJsonObject throws for arrays, primitives or non-JSON text, and the outer
                    // catch then returns the raw text; the same fallback covers a non-boolean
                    // encrypted flag or a failing decrypt call.
                    val jsonResponse = JsonParser.parseString(responseBody).asJsonObject

                    // 检查是否有 encrypted 字段以及非空的 data 字段
                    if (jsonResponse.has("encrypted") && jsonResponse.get("encrypted").asBoolean &&
                        jsonResponse.has("data") && !jsonResponse.get("data").isJsonNull
                    ) {
                        // 需要解密
                        val encryptedData = jsonResponse.get("data").asString
                        val decryptedJson = CryptoManager.decrypt(encryptedData)

                        // 替换 data 字段为解密后的内容
                        val decryptedObject = try {
                            JsonParser.parseString(decryptedJson)
                        } catch (e: Exception) {
                            // 如果解析失败，使用字符串
                            JsonPrimitive(decryptedJson)
                        }
                        // Example: {"encrypted":true,"data":"<ciphertext>"} becomes
                        // {"encrypted":true,"data":{...}}; the encrypted flag stays in place, and
                        // decrypted text that fails to parse is stored in data as a JSON string.
                        jsonResponse.add("data", decryptedObject)

                        // 重新构造响应体
                        val newResponseBody = jsonResponse.toString().toResponseBody(originalBody.contentType())
                        response.newBuilder()
                            .body(newResponseBody)
                            .build()
                    } else {
                        // 不需要解密，但需要重新创建 ResponseBody（因为已经读取过）
                        val newResponseBody = responseBody.toResponseBody(originalBody.contentType())
                        response.newBuilder()
                            .body(newResponseBody)
                            .build()
                    }
                } catch (e: Exception) {
                    // 如果不是JSON格式，重新创建响应体
                    val newResponseBody = responseBody.toResponseBody(originalBody.contentType())
                    response.newBuilder()
                        .body(newResponseBody)
                        .build()
                }
            } else {
                response
            }
        } else {
            response
        }
    }
}
