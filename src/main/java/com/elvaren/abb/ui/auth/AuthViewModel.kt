/*
 * Runs a password login off the main thread and reports the outcome through an observable result.
 * login gathers device details, gets a timestamp and nonce, signs them with the credentials
 * through CryptoManager.hmacSha256 and sends the request through the API service. A non-empty
 * token causes user data, credentials and token to be stored before Success is posted. Every other
 * path, including a thrown exception, posts an Error with display text.
 */
package com.elvaren.abb.ui.auth

import android.content.Context
import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvaren.abb.dto.DeviceInfo
import com.elvaren.abb.dto.LoginRequest
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.service.AnonymousAuthManager
import com.elvaren.abb.service.ApiClient
import com.elvaren.abb.ui.UserManager
import com.elvaren.abb.util.CryptoManager
import kotlinx.coroutines.launch
import java.util.Locale

class AuthViewModel : ViewModel() {
    /**
     * Mutable holder that only this class posts to; loginResult exposes it read-only to observers.
     */
    private val _loginResult = MutableLiveData<LoginResult>()
    val loginResult: LiveData<LoginResult> = _loginResult

    /**
     * The two outcomes of a login attempt; Error carries text meant to be shown to the user.
     */
    sealed class LoginResult {
        object Success : LoginResult()
        data class Error(val message: String) : LoginResult()
    }

    /**
     * Returns at once; the work runs in viewModelScope, so it is cancelled if the ViewModel is
     * cleared before the response arrives.
     */
    fun login(context: Context, username: String, password: String) {
        viewModelScope.launch {
            try {
                // 生成设备信息
                val deviceId = AnonymousAuthManager.getDeviceIdString(context)

                val deviceInfo = DeviceInfo(
                    deviceId = deviceId,
                    devModel = Build.BRAND + " " + Build.MODEL,
                    model = Build.MODEL,
                    brand = Build.BRAND,
                    os = "Android",
                    osVersion = Build.VERSION.RELEASE,
                    appVersion = "1.7.3",
                    appLanguage = Locale.getDefault().toString()
                )

                // 获取时间戳和随机字符串
                val timestamp = CryptoManager.getTimestamp()
                val nonce = CryptoManager.generateNonce()

                // 生成签名
                val signData = username + password + timestamp + nonce
                // The fields are joined with no separator in this fixed order, so the server must
                // rebuild the same string. For example, user "ab" with password "cd" gives the
                // same prefix as user "a" with password "bcd".
                val signature = CryptoManager.hmacSha256(signData)

                // 构建登录请求
                val loginRequest = LoginRequest(
                    account = username,
                    password = password,
                    deviceInfo = deviceInfo,
                    timestamp = timestamp,
                    nonce = nonce,
                    signature = signature
                )

                // 调用API
                val apiService = ApiClient.getApiService(context)
                val response = apiService.login(loginRequest)

                // 判断响应结果
                val data = response.data
                // Null data gives a generic error, an empty token gives an error with the server's
                // message, and anything else counts as success.
                if (data != null) {
                    if (data.token.isNotEmpty()) {
                        UserManager.saveUserData(context, data)
                        UserManager.saveLoginCredentials(context, username, password)
                        MmkvManager.putString("pref_token", data.token)
                        // Success is posted only after all three writes. postValue delivers on the
                        // main thread, and if several values are posted before delivery, only the
                        // last one is seen.
                        _loginResult.postValue(LoginResult.Success)
                    } else {
                        _loginResult.postValue(
                            LoginResult.Error("登录失败: ${response.message}")
                        )
                    }
                } else {
                    _loginResult.postValue(LoginResult.Error("登录失败: 响应数据为空"))
                }
            } catch (e: Exception) {
                // Network and parsing failures end here too; an exception with no message shows
                // the text "null".
                _loginResult.postValue(LoginResult.Error("登录失败: ${e.message}"))
            }
        }
    }
}
