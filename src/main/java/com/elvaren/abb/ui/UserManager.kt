/*
 * Keeps the signed-in account's login response in an in-memory cache backed by a private
 * SharedPreferences file, and stores two sets of credentials: email plus password, and user code
 * plus anonymous password. Most getters go through getUserData, which loads the stored JSON into
 * the cache on first use. refreshUserData logs in again with whichever stored credentials are
 * complete, then saves the response and the MMKV token. getUserInfo merges a lighter server reply
 * into the saved data, and smartRefreshUserInfo falls back to a full login when that reply is
 * empty or the error text looks like an auth failure. checkSubscriptionValid reads the cached
 * subscription to decide whether the proxy may start.
 */
package com.elvaren.abb.ui

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.elvaren.abb.dto.DeviceInfo
import com.elvaren.abb.dto.LoginRequest
import com.elvaren.abb.dto.LoginResponse
import com.elvaren.abb.dto.UserInfoResponse
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.service.AnonymousAuthManager
import com.elvaren.abb.service.ApiClient
import com.elvaren.abb.util.CryptoManager
import com.elvaren.abb.util.Utils

/**
 * 用户数据管理器
 * 负责保存和读取用户登录信息
 */
object UserManager {
    /**
     * Every key below lives in this one private preferences file, so logout and the clear methods
     * can drop any of them in a single edit.
     */
    private const val PREFS_NAME = "user_prefs"
    private const val KEY_USER_DATA = "user_data"
    private const val KEY_EMAIL = "user_email"
    private const val KEY_PASSWORD = "user_password"  // 保存登录密码用于自动恢复
    private const val KEY_USER_CODE = "user_code"  // 保存账号用于匿名用户自动登录
    private const val KEY_ANONYMOUS_PASSWORD = "anonymous_password"  // 保存匿名用户密码
    
    /**
     * Cache shared by every getter. Null means either nothing is saved or loading has not run yet,
     * and getUserData treats both cases the same way.
     */
    private var currentUserData: LoginResponse? = null
    
    /**
     * 保存用户数据
     */
    fun saveUserData(context: Context, userData: LoginResponse) {
        // The cache is set before the preferences write, so a getUserData call made right after
        // this one sees the new data even though apply() writes to disk asynchronously.
        currentUserData = userData
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().apply {
            putString(KEY_USER_DATA, Gson().toJson(userData))
            apply()
        }
    }
    
    /**
     * 获取用户数据
     */
    fun getUserData(context: Context): LoginResponse? {
        // Loading happens only while the cache is null. When no JSON is stored, or it fails to
        // parse, the cache stays null, so every later call reads the preferences again.
        if (currentUserData == null) {
            loadUserData(context)
        }
        return currentUserData
    }
    
    /**
     * 保存登录凭据（邮箱和密码）
     */
    fun saveLoginCredentials(context: Context, email: String, password: String) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().apply {
            putString(KEY_EMAIL, email)
            putString(KEY_PASSWORD, password)
            apply()
        }
        // Only the email is logged; the password value is not written to the log.
        Log.d("UserManager", "保存登录凭据: $email")
    }
    
    /**
     * 获取登录凭据
     */
    fun getLoginCredentials(context: Context): Pair<String?, String?> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val email = prefs.getString(KEY_EMAIL, null)
        val password = prefs.getString(KEY_PASSWORD, null)
        return Pair(email, password)
    }
    
    /**
     * 从SharedPreferences加载用户数据
     */
    fun loadUserData(context: Context) {
        // Unlike getUserData, this always replaces the cache, including setting it to null, so
        // whatever is stored on disk wins over any in-memory change that was never saved.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val userDataJson = prefs.getString(KEY_USER_DATA, null)
        
        if (userDataJson != null) {
            try {
                // A stored string that is not valid JSON for LoginResponse throws here. The catch
                // below turns that into a null cache instead of letting the exception reach
                // callers.
                currentUserData = Gson().fromJson(userDataJson, LoginResponse::class.java)
            } catch (e: Exception) {
                Log.e("UserManager", "Failed to parse user data", e)
                currentUserData = null
            }
        } else {
            currentUserData = null
        }
    }
    
    /**
     * 使用保存的凭据自动刷新用户数据
     * @return true 表示刷新成功，false 表示失败需要重新登录
     */
    suspend fun refreshUserData(context: Context): Boolean {
        // 1. 先尝试使用常规登录凭据（邮箱+密码）
        val (email, password) = getLoginCredentials(context)
        // Held in vars because the anonymous pair may replace both values below. The pair is taken
        // only as a whole, never one field from each set.
        var loginEmail: String? = email
        var loginPassword: String? = password

        Log.d("UserManager", "常规凭据: email=${email ?: "null"}, password=${if (password.isNullOrEmpty()) "null/empty" else "***"}")

        // 2. 如果常规登录凭据不存在，尝试匿名用户凭据
        if (loginEmail.isNullOrEmpty() || loginPassword.isNullOrEmpty()) {
            val (userCode, anonPassword) = getAnonymousCredentials(context)

            Log.d("UserManager", "匿名凭据: userCode=${userCode ?: "null"}, password=${if (anonPassword.isNullOrEmpty()) "null/empty" else "***"}")

            // Both anonymous values must be non-empty. Otherwise loginEmail and loginPassword keep
            // the incomplete regular values, and the check below returns false.
            if (!userCode.isNullOrEmpty() && !anonPassword.isNullOrEmpty()) {
                Log.d("UserManager", "使用匿名凭据自动登录")
                loginEmail = userCode
                loginPassword = anonPassword
            }
        }
        
        if (loginEmail.isNullOrEmpty() || loginPassword.isNullOrEmpty()) {
            Log.w("UserManager", "无法自动登录：缺少登录凭据")
            return false
        }
        
        Log.d("UserManager", "开始自动登录: $loginEmail")
        
        try {
            // 获取设备信息
            val deviceId = AnonymousAuthManager.getDeviceIdString(context)
            // Built fresh for each login from android.os.Build and the default Locale; only the
            // device id comes from AnonymousAuthManager.
            val deviceInfo = DeviceInfo(
                deviceId = deviceId,
                devModel = "${android.os.Build.BRAND} ${android.os.Build.MODEL}",
                model = android.os.Build.MODEL,
                brand = android.os.Build.BRAND,
                os = "Android",
                osVersion = android.os.Build.VERSION.RELEASE,
                appVersion = "1.7.3",
                appLanguage = java.util.Locale.getDefault().toString()
            )
            
            // 生成时间戳和nonce
            val timestamp = CryptoManager.getTimestamp()
            // The timestamp and nonce are generated on every call, so two logins with the same
            // credentials send different signatures.
            val nonce = CryptoManager.generateNonce()
            
            // 生成签名
            val signature = CryptoManager.hmacSha256("$loginEmail$loginPassword$timestamp$nonce")
            
            if (Utils.isDebugLog()) {
                Log.d("UserManager", "自动登录请求: account=$loginEmail, timestamp=$timestamp")
            }
            
            val loginRequest = LoginRequest(
                account = loginEmail,
                password = loginPassword,
                deviceInfo = deviceInfo,
                timestamp = timestamp,
                nonce = nonce,
                signature = signature
            )
            
            val apiService = ApiClient.getApiService(context)
            val response = apiService.login(loginRequest)
            
            // Success needs both code 200 and a non-null data field. A 200 reply with no data is
            // treated as a failure.
            if (response.code == 200 && response.data != null) {
                if (Utils.isDebugLog()) {
                    Log.d("UserManager", "自动登录成功")
                }
                saveUserData(context, response.data)
                
                // 强制刷新内存缓存，确保token和subscription等关键数据实时有效
                currentUserData = response.data
                if (Utils.isDebugLog()) {
                    Log.d("UserManager", "已强制刷新内存缓存，确保数据实时性")
                }
                
                // 更新 MMKV 中的 token
                if (!response.data.token.isNullOrEmpty()) {
                    // The token is copied into MMKV only when it is non-empty, so an empty token
                    // in the reply leaves the previous MMKV value untouched.
                    MmkvManager.putString("pref_token", response.data.token)
                }
                
                return true
            } else {
                Log.w("UserManager", "自动登录失败: ${response.message}")
                return false
            }
        } catch (e: Exception) {
            // Network and parse exceptions are caught and reported as false, so callers cannot
            // tell a thrown error from a rejected login.
            Log.e("UserManager", "自动登录异常", e)
            return false
        }
    }
    
    /**
     * 检查用户是否已登录
     */
    fun isLoggedIn(context: Context): Boolean {
        // The token is not checked for expiry here. Any non-empty cached token counts as logged in
        // until logout clears it.
        val userData = getUserData(context)
        // 只要有token就认为已登录
        return userData?.token?.isNotEmpty() == true
    }
    
    /**
     * 清除用户数据（退出登录）
     */
    fun logout(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // Both credential sets are removed as well, so a later refreshUserData finds nothing and
        // returns false.
        prefs.edit()
            .remove(KEY_USER_DATA)
            .remove(KEY_EMAIL)
            .remove(KEY_PASSWORD)
            .remove(KEY_USER_CODE)
            .remove(KEY_ANONYMOUS_PASSWORD)
            .apply()
        
        currentUserData = null
        
        // 清除MMKV中的token
        MmkvManager.putString("pref_token", "")
        
        // 清除所有订阅数据
        clearSubscriptionData()
        
        Log.d("UserManager", "已退出登录，清除所有用户数据和订阅")
    }
    
    /**
     * 清除所有订阅数据
     */
    fun clearSubscriptionData() {
        // Any exception from the MMKV calls is only logged. Callers such as logout go on as if the
        // clear had succeeded.
        try {
            // 删除所有订阅源
            val subscriptions = MmkvManager.decodeSubscriptions()
            // Each pair's first element is passed to removeSubscription, one entry at a time.
            subscriptions.forEach { subItem ->
                MmkvManager.removeSubscription(subItem.first)
            }
            
            // 删除所有服务器
            MmkvManager.clearAllServers()
            
            // 清除订阅更新时间
            MmkvManager.removeSettings("subscription_last_update_time")
            
            Log.d("UserManager", "已清除所有订阅数据")
        } catch (e: Exception) {
            Log.e("UserManager", "清除订阅数据失败", e)
        }
    }
    
    /**
     * 获取用户邮箱
     */
    fun getEmail(context: Context): String? {
        return getUserData(context)?.email
    }
    
    /**
     * 获取用户Token
     */
    fun getToken(context: Context): String? {
        return getUserData(context)?.token
    }
    
    /**
     * 获取用户代码
     */
    fun getUserCode(context: Context): String? {
        return getUserData(context)?.userCode
    }
    
    /**
     * 检查是否为匿名用户
     */
    fun isAnonymousUser(context: Context): Boolean {
        val userData = getUserData(context)
        // A user counts as anonymous when the token is non-empty and emailVerified is anything but
        // 1. For example, 0 or null gives true, and no cached data gives false.
        return userData?.token?.isNotEmpty() == true && userData.emailVerified != 1
    }
    
    /**
     * 检查用户是否已设置密码
     */
    fun isPasswordSet(context: Context): Boolean {
        val userData = getUserData(context)
        return userData?.passwordSet == 1
    }
    
    /**
     * 检查邮箱是否已验证
     */
    fun isEmailVerified(context: Context): Boolean {
        val userData = getUserData(context)
        return userData?.emailVerified == 1
    }
    
    // ================== 匿名用户管理 ==================
    
    /**
     * 保存匿名用户凭据（user_code 和 password）
     * 用于自动登录
     */
    fun saveAnonymousCredentials(context: Context, userCode: String, password: String) {
        // This is a separate key pair from the email credentials, so saving one set leaves the
        // other in place. refreshUserData prefers the email pair whenever it is complete.
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit().apply {
            putString(KEY_USER_CODE, userCode)
            putString(KEY_ANONYMOUS_PASSWORD, password)
            apply()
        }
        // Only the user code is logged; the password value is not.
        Log.d("UserManager", "保存匿名用户凭据: $userCode")
    }
    
    /**
     * 获取匿名用户凭据（user_code 和 password）
     * 用于自动登录
     */
    fun getAnonymousCredentials(context: Context): Pair<String?, String?> {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val userCode = prefs.getString(KEY_USER_CODE, null)
        val password = prefs.getString(KEY_ANONYMOUS_PASSWORD, null)
        return Pair(userCode, password)
    }
    
    /**
     * 清除匿名用户凭据
     */
    fun clearAnonymousCredentials(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .remove(KEY_USER_CODE)
            .remove(KEY_ANONYMOUS_PASSWORD)
            .apply()
        Log.d("UserManager", "已清除匿名用户凭据")
    }
    
    /**
     * 清除邮箱登录凭据
     */
    fun clearLoginCredentials(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs.edit()
            .remove(KEY_EMAIL)
            .remove(KEY_PASSWORD)
            .apply()
        Log.d("UserManager", "已清除邮箱登录凭据")
    }
    
    /**
     * 获取用户显示名称
     * 优先级：已验证邮箱 > user_code > "未登录"
     */
    fun getDisplayName(context: Context): String {
        // With no cached or stored data this returns the not-logged-in text at once.
        val userData = getUserData(context) ?: return "未登录"
        
        // 如果邮箱已验证，返回邮箱
        if (userData.emailVerified == 1 && !userData.email.isNullOrEmpty()) {
            return userData.email
        }
        
        // 如果匿名用户，返回 user_code
        if (!userData.userCode.isNullOrEmpty()) {
            return userData.userCode
        }
        
        return "未登录"
    }
    
    /**
     * 获取用户类型描述
     * 返回用户类型的描述文字
     */
    fun getUserTypeDescription(context: Context): String {
        return when {
            // This relies only on isAnonymousUser, so a user with no token at all also gets the
            // registered-user text.
            isAnonymousUser(context) -> "匿名账户"
            else -> "注册用户"
        }
    }
    
    /**
     * 绑定邮箱成功后更新用户数据
     * 包含更新邮箱、状态和绑定提示文案
     */
    fun updateAfterBindEmail(
        context: Context,
        email: String,
        subscription: com.elvaren.abb.dto.Subscription? = null,
        bindText: String? = null,
        bindLink: String? = null
    ) {
        // When no user data exists, nothing is created and the call does nothing.
        val userData = getUserData(context) ?: return
        // copy keeps the token and the other fields. A null subscription argument keeps the
        // current one, but bindText and bindLink are always overwritten, so leaving them out sets
        // them to null.
        val updatedData = userData.copy(
            email = email,
            emailVerified = 1,
            passwordSet = 1,
            subscription = subscription ?: userData.subscription,
            bindText = bindText,
            bindLink = bindLink
        )
        saveUserData(context, updatedData)
        currentUserData = updatedData
        Log.d("UserManager", "绑定邮箱成功，已更新用户数据: $email, subscription: ${subscription?.name}, bindText: $bindText")
    }
    
    /**
     * 设置密码后更新用户数据
     */
    fun updatePasswordSet(context: Context) {
        val userData = getUserData(context) ?: return
        // Only passwordSet changes; emailVerified and the other fields keep their cached values.
        val updatedData = userData.copy(passwordSet = 1)
        saveUserData(context, updatedData)
        currentUserData = updatedData
        Log.d("UserManager", "密码已设置，passwordSet 更新为 1")
    }
    
    // ================== 轻量级刷新接口 ==================
    
    /**
     * 获取用户信息（轻量级接口，只刷新用户相关数据）
     * @param context Context
     * @return UserInfoResponse? 用户信息，服务器返回失败时为 null；请求异常照常抛出
     */
    suspend fun getUserInfo(context: Context): UserInfoResponse? {
        // Any exception is logged and thrown again, so callers see thrown errors apart from a null
        // result, which means the server replied with a non-200 code or no data.
        return try {
            val apiService = ApiClient.getApiService(context)
            val response = apiService.getUserInfo()
            
            if (response.code == 200 && response.data != null) {
                val userInfo = response.data
                
                // 从本地重新加载后更新用户数据
                loadUserData(context)
                val currentData = currentUserData
                // With nothing saved, the server's user info is still returned, but no local data
                // is created from it.
                if (currentData != null) {
                    // These seven fields are replaced with the server values, even where the
                    // server sends null. All other fields keep their stored values.
                    val updatedData = currentData.copy(
                        userCode = userInfo.userCode,
                        email = userInfo.email,
                        emailVerified = userInfo.emailVerified,
                        passwordSet = userInfo.passwordSet,
                        subscription = userInfo.subscription,
                        bindText = userInfo.bindText,
                        bindLink = userInfo.bindLink
                    )
                    saveUserData(context, updatedData)
                    currentUserData = updatedData
                }
                
                userInfo
            } else {
                Log.w("UserManager", "getUserInfo 失败: ${response.message}")
                null
            }
        } catch (e: Exception) {
            Log.e("UserManager", "getUserInfo 异常", e)
            throw e
        }
    }
    
    /**
     * 智能刷新用户信息（带登录过期处理）
     * 先尝试轻量级刷新，失败则自动重新登录后刷新
     * @param context Context
     * @return Boolean 是否成功
     */
    suspend fun smartRefreshUserInfo(context: Context): Boolean {
        // 先尝试轻量级刷新
        try {
            // A null result does not return here; control falls through to the full re-login
            // below.
            val result = getUserInfo(context)
            if (result != null) {
                Log.d("UserManager", "smartRefreshUserInfo: 轻量接口刷新成功")
                return true
            }
        } catch (e: Exception) {
            val message = e.message ?: ""
            // Whether an error counts as an auth failure is decided only by its message text:
            // "401" or one of two server phrases. Any other exception ends the method with false
            // and no re-login.
            if (message.contains("401") || message.contains("请先登录") || message.contains("用户信息有误")) {
                Log.d("UserManager", "smartRefreshUserInfo: token 过期，重新登录...")
            } else {
                Log.e("UserManager", "smartRefreshUserInfo: 非认证错误", e)
                return false
            }
        }
        
        // 轻量刷新未返回数据或 token 过期，重新登录
        val loginSuccess = refreshUserData(context)
        if (!loginSuccess) {
            Log.w("UserManager", "smartRefreshUserInfo: 重新登录失败")
            return false
        }
        
        // 重新登录成功后，再次尝试刷新用户信息
        try {
            // The result of this second attempt is ignored, and a thrown error is only logged, so
            // the method returns true whenever the re-login succeeded.
            getUserInfo(context)
            Log.d("UserManager", "smartRefreshUserInfo: 重新登录后刷新成功")
        } catch (e2: Exception) {
            Log.e("UserManager", "smartRefreshUserInfo: 重新登录后 getUserInfo 仍失败", e2)
        }
        
        return true
    }
    
    // ================== 订阅校验函数 ==================
    
    /**
     * 检查订阅是否有效
     * @param context Context
     * @return Pair<Boolean, String?> - (是否有效, 错误消息)
     */
    fun checkSubscriptionValid(context: Context): Pair<Boolean, String?> {
        // No user data is treated as valid, so this check alone does not stop the proxy when
        // nobody is logged in.
        val userData = getUserData(context) ?: return Pair(true, null)
        
        val subscription = userData.subscription
        
        // 1. 检查订阅状态
        when (subscription.status) {
            "disable" -> {
                return Pair(false, "账号已被禁用，请联系客服")
            }
            "overflow" -> {
                return Pair(false, "流量已用完，请续费后再开启代理功能")
            }
            "expired" -> {
                return Pair(false, "订阅已过期，请续费后再开启代理功能")
            }
        }
        
        // 2. 检查订阅时间（expiredAt 为正数时才参与判断）
        val currentTimestamp = System.currentTimeMillis() / 1000 // 转换为秒
        // expiredAt may come back as a number or a string. A string such as "100" becomes 100,
        // while a non-numeric string or any other type becomes 0, which skips the date check
        // below.
        val expiredAt = when (val expired = subscription.expiredAt) {
            is Number -> expired.toLong()
            is String -> expired.toLongOrNull() ?: 0L
            else -> 0L
        }
        
        // 如果设置了过期时间，检查是否过期
        if (expiredAt > 0 && expiredAt < currentTimestamp) {
            return Pair(false, "订阅已过期，请续费后再开启代理功能")
        }
        
        // 3. 检查流量余额
        if (subscription.dataRemaining <= 0) {
            return Pair(false, "流量已用完，请续费后再开启代理功能")
        }
        
        // 所有检查通过
        return Pair(true, null)
    }
}
