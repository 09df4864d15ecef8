/*
 * Runs the account actions behind the login and account screens. Each public action launches a
 * coroutine on the IO dispatcher and, except register, builds a request signed with a
 * CryptoManager timestamp, nonce and HMAC-SHA256 over the concatenated fields. It then calls the
 * service from ApiClient and publishes a Result wrapping the server's ApiResponse into that
 * action's own StateFlow. On success, login, register and bindEmail write the returned token under
 * the same MMKV key, and every action except sendVerificationCode and resetPassword rewrites saved
 * credentials through UserManager. The backing flows are private and never set back to null here,
 * so a new collector always sees the last outcome.
 */
package com.elvaren.abb.viewmodel

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvaren.abb.dto.ApiResponse
import com.elvaren.abb.dto.BindEmailRequest
import com.elvaren.abb.dto.BindEmailResponse
import com.elvaren.abb.dto.ChangePasswordRequest
import com.elvaren.abb.dto.DeviceInfo
import com.elvaren.abb.dto.LoginRequest
import com.elvaren.abb.dto.LoginResponse
import com.elvaren.abb.dto.RegisterRequest
import com.elvaren.abb.dto.ResetPasswordRequest
import com.elvaren.abb.dto.SendCodeRequest
import com.elvaren.abb.dto.SendCodeResponse
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.service.AnonymousAuthManager
import com.elvaren.abb.service.ApiClient
import com.elvaren.abb.ui.UserManager
import com.elvaren.abb.util.CryptoManager
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 认证 ViewModel
 */
class AuthViewModel : ViewModel() {

    /**
     * Null until the first send completes. After that it holds a success with the full response
     * only for code 200. Otherwise it holds a failure whose message is the server's message or the
     * thrown exception.
     */
    private val _sendCodeResult = MutableStateFlow<Result<ApiResponse<SendCodeResponse>>?>(null)
    val sendCodeResult: StateFlow<Result<ApiResponse<SendCodeResponse>>?> = _sendCodeResult
    
    // 发送验证码状态
    private val _isSendingCode = MutableStateFlow(false)
    /**
     * Set to true only after a successful send and stays true until resendCodeLater is called. A
     * failed send leaves it unchanged.
     */
    val isSendingCode: StateFlow<Boolean> = _isSendingCode

    /**
     * The following result flows work like sendCodeResult: each starts as null, and each later
     * call of its action overwrites it.
     */
    private val _registerResult = MutableStateFlow<Result<ApiResponse<LoginResponse>>?>(null)
    val registerResult: StateFlow<Result<ApiResponse<LoginResponse>>?> = _registerResult

    private val _loginResult = MutableStateFlow<Result<ApiResponse<LoginResponse>>?>(null)
    val loginResult: StateFlow<Result<ApiResponse<LoginResponse>>?> = _loginResult

    private val _resetPasswordResult = MutableStateFlow<Result<ApiResponse<Unit>>?>(null)
    val resetPasswordResult: StateFlow<Result<ApiResponse<Unit>>?> = _resetPasswordResult

    /**
     * For bind, a success is published only after the token, credentials and user state have been
     * written.
     */
    private val _bindEmailResult = MutableStateFlow<Result<ApiResponse<BindEmailResponse>>?>(null)
    val bindEmailResult: StateFlow<Result<ApiResponse<BindEmailResponse>>?> = _bindEmailResult

    private val _changePasswordResult = MutableStateFlow<Result<ApiResponse<Unit>>?>(null)
    val changePasswordResult: StateFlow<Result<ApiResponse<Unit>>?> = _changePasswordResult

    /**
     * 发送验证码
     */
    fun sendVerificationCode(context: Context, email: String, type: String) {
        // Results are assigned from the IO dispatcher. MutableStateFlow.value is thread-safe, so
        // collectors on the main thread still receive each assignment.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val timestamp = CryptoManager.getTimestamp()
                val nonce = CryptoManager.generateNonce()
                val signature = CryptoManager.hmacSha256(
                    email + type + timestamp + nonce
                )
                
                val request = SendCodeRequest(
                    email = email,
                    type = type,
                    timestamp = timestamp,
                    nonce = nonce,
                    signature = signature
                )
                
                val response = ApiClient.getApiService(context).sendVerificationCode(request)
                
                // 设置发送验证码状态为正在发送
                if (response.code == 200) {
                    _isSendingCode.value = true
                    _sendCodeResult.value = Result.success(response)
                } else {
                    _sendCodeResult.value = Result.failure(Exception(response.message))
                }
            } catch (e: Exception) {
                _sendCodeResult.value = Result.failure(e)
            }
        }
    }
    
    /**
     * 重置发送验证码状态
     */
    fun resendCodeLater() {
        // Only clears the flag. The last sendCodeResult stays as it is, so a collector still sees
        // the previous outcome.
        _isSendingCode.value = false
    }

    /**
     * 登录
     */
    fun login(context: Context, email: String, password: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Device info is sent with the request but is not part of the signature. The
                // signature covers only the account string, password, timestamp and nonce.
                val deviceInfo = getDeviceInfo(context)
                val timestamp = CryptoManager.getTimestamp()
                val nonce = CryptoManager.generateNonce()
                val signature = CryptoManager.hmacSha256(
                    email + password + timestamp + nonce
                )
                
                val request = LoginRequest(
                    account = email,
                    password = password,
                    deviceInfo = deviceInfo,
                    timestamp = timestamp,
                    nonce = nonce,
                    signature = signature
                )
                
                val response = ApiClient.getApiService(context).login(request)
                
                // Success needs both code 200 and a non-null data payload. A 200 with null data is
                // reported as a failure with the server's message, and nothing is stored.
                if (response.code == 200 && response.data != null) {
                    // 保存 Token
                    MmkvManager.putString("pref_token", response.data.token)
                    
                    // 根据是否包含 @ 判断是保存为登录凭证还是匿名账号凭证
                    if (email.contains("@")) {
                        // 通过邮箱登录，保存为登录凭证
                        UserManager.saveLoginCredentials(context, email, password)
                        // 清除匿名账号凭证
                        UserManager.clearAnonymousCredentials(context)
                    } else {
                        // 通过匿名ID登录，保存为匿名账号凭证
                        UserManager.saveAnonymousCredentials(context, email, password)
                        // 清除登录凭证
                        UserManager.clearLoginCredentials(context)
                    }
                    
                    _loginResult.value = Result.success(response)
                } else {
                    _loginResult.value = Result.failure(Exception(response.message))
                }
            } catch (e: Exception) {
                _loginResult.value = Result.failure(e)
            }
        }
    }

    /**
     * 注册用户
     */
    fun register(context: Context, request: RegisterRequest) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // The caller's request is sent unchanged, with no timestamp, nonce or signature
                // added here.
                val response = ApiClient.getApiService(context).register(request)
                
                // On success the token and the request's email and password are stored. Unlike
                // login, any saved anonymous credentials are left in place.
                if (response.code == 200 && response.data != null) {
                    // 保存 Token
                    MmkvManager.putString("pref_token", response.data.token)
                    
                    // 保存登录凭证
                    UserManager.saveLoginCredentials(context, request.email, request.password)
                    
                    _registerResult.value = Result.success(response)
                } else {
                    _registerResult.value = Result.failure(Exception(response.message))
                }
            } catch (e: Exception) {
                _registerResult.value = Result.failure(e)
            }
        }
    }

    /**
     * 重置密码
     */
    fun resetPassword(context: Context, email: String, newPassword: String, verificationCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val timestamp = CryptoManager.getTimestamp()
                val nonce = CryptoManager.generateNonce()
                // Signed over email, new password and code in that order, followed by timestamp
                // and nonce.
                val signature = CryptoManager.hmacSha256(
                    email + newPassword + verificationCode + timestamp + nonce
                )
                
                val request = ResetPasswordRequest(
                    email = email,
                    newPassword = newPassword,
                    verificationCode = verificationCode,
                    timestamp = timestamp,
                    nonce = nonce,
                    signature = signature
                )
                
                val response = ApiClient.getApiService(context).resetPassword(request)
                
                // Only the code is checked because the payload is Unit. Nothing is stored locally
                // on success, so saved credentials still hold the previous password until a later
                // login or change rewrites them.
                if (response.code == 200) {
                    _resetPasswordResult.value = Result.success(response)
                } else {
                    _resetPasswordResult.value = Result.failure(Exception(response.message))
                }
            } catch (e: Exception) {
                _resetPasswordResult.value = Result.failure(e)
            }
        }
    }

    /**
     * 绑定邮箱
     */
    fun bindEmail(context: Context, email: String, password: String, verificationCode: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val timestamp = CryptoManager.getTimestamp()
                val nonce = CryptoManager.generateNonce()
                val signature = CryptoManager.hmacSha256(
                    email + password + verificationCode + timestamp + nonce
                )
                
                val request = BindEmailRequest(
                    email = email,
                    password = password,
                    verificationCode = verificationCode,
                    timestamp = timestamp,
                    nonce = nonce,
                    signature = signature
                )
                
                val response = ApiClient.getApiService(context).bindEmail(request)
                
                // As with login, a 200 without data counts as a failure.
                if (response.code == 200 && response.data != null) {
                    // 返回了 token 时保存新 Token
                    if (!response.data.token.isNullOrEmpty()) {
                        // The token is optional here. A null or empty token keeps the one already
                        // stored, while credentials and the bound state below are updated either
                        // way.
                        MmkvManager.putString("pref_token", response.data.token)
                    }
                    
                    // 保存登录凭证
                    UserManager.saveLoginCredentials(context, email, password)
                    
                    // 更新用户状态
                    UserManager.updateAfterBindEmail(
                        context,
                        email,
                        response.data.subscription,
                        response.data.bindText,
                        response.data.bindLink
                    )
                    
                    // Anonymous credentials are not cleared after binding, so both credential
                    // kinds can stay saved at once.
                    _bindEmailResult.value = Result.success(response)
                } else {
                    _bindEmailResult.value = Result.failure(Exception(response.message))
                }
            } catch (e: Exception) {
                _bindEmailResult.value = Result.failure(e)
            }
        }
    }

    /**
     * 修改密码
     */
    fun changePassword(context: Context, oldPassword: String, newPassword: String, confirmPassword: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val timestamp = CryptoManager.getTimestamp()
                val nonce = CryptoManager.generateNonce()
                // confirmPassword is sent in the request but left out of the signature, which
                // covers old password, new password, timestamp and nonce.
                val signature = CryptoManager.hmacSha256(
                    oldPassword + newPassword + timestamp + nonce
                )
                
                val request = ChangePasswordRequest(
                    oldPassword = oldPassword,
                    newPassword = newPassword,
                    confirmPassword = confirmPassword,
                    timestamp = timestamp,
                    nonce = nonce,
                    signature = signature
                )
                
                val response = ApiClient.getApiService(context).changePassword(request)
                
                if (response.code == 200) {
                    // 更新登录凭证
                    val loginCreds = UserManager.getLoginCredentials(context)
                    // Each credential kind is rewritten with newPassword only if an account name
                    // is already stored, so both kinds can be updated in one call. The
                    // isNullOrEmpty check ensures first is non-null when the !! below is reached.
                    if (!loginCreds.first.isNullOrEmpty()) {
                        UserManager.saveLoginCredentials(context, loginCreds.first!!, newPassword)
                    }
                    
                    // 更新匿名账号凭证
                    val anonymousCreds = UserManager.getAnonymousCredentials(context)
                    if (!anonymousCreds.first.isNullOrEmpty()) {
                        UserManager.saveAnonymousCredentials(context, anonymousCreds.first!!, newPassword)
                    }
                    
                    // 更新用户密码设置状态
                    UserManager.updatePasswordSet(context)
                    
                    _changePasswordResult.value = Result.success(response)
                } else {
                    _changePasswordResult.value = Result.failure(Exception(response.message))
                }
            } catch (e: Exception) {
                _changePasswordResult.value = Result.failure(e)
            }
        }
    }

    /**
     * 获取设备信息
     */
    fun getDeviceInfo(context: Context): DeviceInfo {
        // Called by login inside its IO coroutine; it starts no coroutine or thread of its own.
        val deviceId = AnonymousAuthManager.getDeviceIdString(context)
        // devModel and model both take Build.MODEL. appVersion and netType are fixed literals, so
        // every device reports 1.7.3 and WIFI regardless of build or network. appLanguage uses
        // Locale.toString, e.g. en_US, and timezone is the zone ID such as Europe/Berlin.
        return DeviceInfo(
            deviceId = deviceId,
            devModel = Build.MODEL,
            model = Build.MODEL,
            brand = Build.BRAND,
            os = "Android",
            osVersion = Build.VERSION.RELEASE,
            appVersion = "1.7.3",
            appLanguage = Locale.getDefault().toString(),
            timezone = TimeZone.getDefault().id,
            netType = "WIFI"
        )
    }
}
