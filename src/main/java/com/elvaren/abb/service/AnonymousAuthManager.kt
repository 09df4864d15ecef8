/*
 * Builds a device identity, signs it and registers the device anonymously with the backend, then
 * stores the account that comes back. performAnonymousRegister calls getDeviceId, which serves the
 * ID and type from MMKV settings. On a cache miss, getDeviceId runs generateDeviceId's fallback
 * chain and caches any non-empty result, so later calls reuse the first ID found. The ID, type,
 * timestamp and nonce are signed with CryptoManager's HMAC-SHA256 and sent with hardware details
 * through ApiClient. A 200 response with data is saved via UserManager and MMKV. Failures come
 * back as RegisterResult.Error rather than as exceptions, except coroutine cancellation.
 */
package com.elvaren.abb.service

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Log

import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.elvaren.abb.dto.AnonymousDeviceInfo
import com.elvaren.abb.dto.AnonymousRequest
import com.elvaren.abb.dto.LoginResponse
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.ui.UserManager
import com.elvaren.abb.util.CryptoManager
import com.elvaren.abb.util.Utils

import java.security.MessageDigest
import kotlin.coroutines.cancellation.CancellationException

/**
 * 匿名注册管理器
 * 
 * 负责获取设备ID、生成签名、发送匿名注册请求
 */
object AnonymousAuthManager {
    private const val TAG = "AnonymousAuthManager"

    /**
     * ID类型枚举
     */
    enum class IdType(val value: String) {
        /**
         * The value strings, not the enum names, are what get cached under pref_device_id_type and
         * sent as idType.
         */
        OAID("oaid"),           // OAID
        ANDROID_ID("android_id"),     // Android设备ID
        FINGERPRINT("fingerprint")     // 设备指纹
    }

    /**
     * 注册结果
     */
    sealed class RegisterResult {
        data class Success(val userData: LoginResponse) : RegisterResult()
        /**
         * code is the server's response code, or -1 when the device ID is missing or an exception
         * is thrown.
         */
        data class Error(val code: Int, val message: String) : RegisterResult()
    }

    /**
     * 获取设备唯一标识（优先级降级策略）
     *
     * @return Pair<设备ID, ID类型> 设备ID和类型
     */
    fun getDeviceIdWithType(context: Context): Pair<String?, String?> {
        return getDeviceId(context)
    }

    /**
     * 获取设备唯一标识（优先级降级策略，带缓存）
     *
     * @return Pair<设备ID, ID类型> 设备ID和类型
     */
    private fun getDeviceId(context: Context): Pair<String?, String?> {
        // 先从缓存读取
        val cachedId = MmkvManager.decodeSettingsString("pref_device_id")
        val cachedType = MmkvManager.decodeSettingsString("pref_device_id_type")
        
        // An absent ID, an absent type or an all-zero ID each count as a cache miss and trigger
        // regeneration.
        if (!cachedId.isNullOrEmpty() && !cachedType.isNullOrEmpty() && !isAllZeroId(cachedId)) {
            return Pair(cachedId, cachedType)
        }
        
        // 缓存不存在或全0，重新获取
        val (deviceId, deviceType) = generateDeviceId(context)
        
        // 保存到缓存
        if (!deviceId.isNullOrEmpty()) {
            MmkvManager.encodeSettings("pref_device_id", deviceId)
            MmkvManager.encodeSettings("pref_device_id_type", deviceType)
            if (Utils.isDebugLog()) {
                Log.d(TAG, "设备ID已缓存: $deviceId, 类型: $deviceType")
            }
        }
        
        return Pair(deviceId, deviceType)
    }

    /**
     * 获取设备唯一标识（实际生成逻辑）
     */
    private fun generateDeviceId(context: Context): Pair<String?, String?> {
        // 1. 尝试获取OAID
        val oaid = getOAID(context)
        // OAID is tried first; getOAID turns library exceptions into null, so a failure falls
        // through to Android ID.
        if (!oaid.isNullOrEmpty() && !isAllZeroId(oaid)) {
            return Pair(oaid, IdType.OAID.value)
        }

        // 2. 尝试获取Android ID
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // Android ID is skipped when it is null, empty, all zeros or equal to this one rejected
        // constant.
        if (!androidId.isNullOrEmpty() && androidId != "9774d56d682e549c" && !isAllZeroId(androidId)) {
            return Pair(androidId, IdType.ANDROID_ID.value)
        }

        // 3. 生成设备指纹（兜底）
        val fingerprint = generateDeviceFingerprint()
        // A SHA-256 hex digest is always 64 characters, so the emptiness check cannot fail here.
        if (fingerprint.isNotEmpty() && !isAllZeroId(fingerprint)) {
            return Pair(fingerprint, IdType.FINGERPRINT.value)
        }

        // 如果都获取不到，返回空ID（会导致注册失败）
        return Pair(null, IdType.FINGERPRINT.value)
    }
    
    /**
     * 检查ID是否全为0
     */
    private fun isAllZeroId(id: String): Boolean {
        // Hyphens are removed first, so "0000-0000" counts as all zero; an empty string also
        // returns true because all() on no characters is true.
        return id.replace("-", "").all { it == '0' }
    }

    /**
     * 获取设备唯一标识（只返回ID）
     *
     * @return 设备ID字符串，如果获取失败返回空字符串
     */
    fun getDeviceIdString(context: Context): String {
        // An empty string means no ID could be obtained.
        return getDeviceId(context).first ?: ""
    }

    /**
     * 获取OAID
     */
    private fun getOAID(context: Context): String? {
        return try {
            DeviceIdentifier.getOAID(context)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 生成设备指纹
     */
    private fun generateDeviceFingerprint(): String {
        // The seven Build fields are joined without separators, so devices sharing these values
        // get the same fingerprint.
        val info = StringBuilder()
        info.append(Build.BOARD)
        info.append(Build.BRAND)
        info.append(Build.DEVICE)
        info.append(Build.HARDWARE)
        info.append(Build.MANUFACTURER)
        info.append(Build.MODEL)
        info.append(Build.PRODUCT)

        // 生成SHA-256哈希
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(info.toString().toByteArray())
        // Each byte becomes two lowercase hex digits, with negative bytes printed unsigned, e.g.
        // -1 gives "ff".
        return hashBytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * 获取传感器数量
     */
    private fun getSensorCount(context: Context): Int {
        return try {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as android.hardware.SensorManager
            // TYPE_ALL counts every sensor; -1 marks failure, distinct from a real count of zero.
            sensorManager.getSensorList(android.hardware.Sensor.TYPE_ALL).size
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * 执行匿名注册
     */
    suspend fun performAnonymousRegister(context: Context): RegisterResult {
        return try {
            // 1. 获取设备唯一标识和类型
            val (deviceId, idType) = getDeviceId(context)
            if (deviceId.isNullOrEmpty()) {
                // Returned before any signing or network call.
                return RegisterResult.Error(-1, "无法获取设备ID")
            }

            if (Utils.isDebugLog()) {
                Log.d(TAG, "设备ID: $deviceId, 类型: $idType")
            }

            // 2. 生成签名参数
            val timestamp = CryptoManager.getTimestamp()
            val nonce = CryptoManager.generateNonce()
            
            // HMAC-SHA256签名
            val message = "$deviceId$idType$timestamp$nonce"
            val signature = CryptoManager.hmacSha256(message)

            if (Utils.isDebugLog()) {
                Log.d(TAG, "========== 匿名注册请求参数 ==========")
                Log.d(TAG, "device_id: $deviceId")
                Log.d(TAG, "id_type: $idType")
                Log.d(TAG, "timestamp: $timestamp")
                Log.d(TAG, "nonce: $nonce")
                Log.d(TAG, "签名消息(拼接): $message")
                Log.d(TAG, "签名消息长度: ${message.length}")
                Log.d(TAG, "signature: $signature")
                Log.d(TAG, "=======================================")
            }

            // 3. 构建设备信息
            val deviceInfo = AnonymousDeviceInfo(
                deviceName = "${Build.BRAND} ${Build.MODEL}",
                deviceModel = Build.MODEL,
                osType = "Android",
                osVersion = Build.VERSION.RELEASE,
                buildFingerprint = Build.FINGERPRINT,
                buildProduct = Build.PRODUCT,
                buildHardware = Build.HARDWARE,
                cpuAbi = Build.SUPPORTED_ABIS.firstOrNull() ?: "unknown",
                sensorCount = getSensorCount(context)
            )

            // 4. 构建请求
            val request = AnonymousRequest(
                deviceId = deviceId,
                idType = idType,
                timestamp = timestamp,
                nonce = nonce,
                signature = signature,
                deviceInfo = deviceInfo
            )

            // 5. 发送请求
            val apiService = ApiClient.getApiService(context)
            // Uses ApiClient's cached service for the current base URL, so the call passes through
            // the header, encryption and retry interceptors.
            val response = apiService.anonymousRegister(request)

            // Success needs both code 200 and non-null data; a 200 with null data falls to the
            // else branch and returns the server message.
            if (response.code == 200 && response.data != null) {
                val userData = response.data
                
                // 6. 保存用户数据
                UserManager.saveUserData(context, userData)
                
                // 保存token到MMKV
                if (!userData.token.isNullOrEmpty()) {
                    // The token is also stored under pref_token in MMKV, besides what
                    // UserManager.saveUserData keeps.
                    MmkvManager.putString("pref_token", userData.token)
                }
                
                // 7. 保存登录凭据（userCode和password）
                if (!userData.userCode.isNullOrEmpty() && !userData.password.isNullOrEmpty()) {
                    // password was checked just above, so the !! here only narrows the type.
                    UserManager.saveAnonymousCredentials(context, userData.userCode, userData.password!!)
                    if (Utils.isDebugLog()) {
                        Log.d(TAG, "凭据已保存: userCode=${userData.userCode}")
                    }
                }
                
                if (Utils.isDebugLog()) {
                    Log.d(TAG, "匿名注册成功: userCode=${userData.userCode}")
                }

                RegisterResult.Success(userData)
            } else {
                RegisterResult.Error(response.code, response.message)
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being turned into an Error.
            throw e
        } catch (e: Exception) {
            // Any other exception, including network failure, maps to code -1. The same code is used
            // when no device ID is available.
            RegisterResult.Error(-1, e.message ?: "未知错误")
        }
    }
}
