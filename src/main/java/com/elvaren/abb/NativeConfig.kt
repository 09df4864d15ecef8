/*
 * Supplies API base URLs, a default URL index and an AES key and IV, taking each from the
 * native_config library when it loaded and from built-in fallback values otherwise. The library is
 * loaded once in the object's init block, which records success in a flag that each getter checks.
 * Each getter fills its own nullable cache on first use, and later calls reuse that value. The
 * caches are unsynchronized, so concurrent first calls may each run the native method.
 */
package com.elvaren.abb

import android.util.Log

/**
 * 原生配置类，用于从native层获取API配置信息
 */
object NativeConfig {
    /**
     * When false the external methods are never called, because calling them without the library
     * throws UnsatisfiedLinkError.
     */
    private var isNativeLibraryLoaded = false
    
    init {
        try {
            System.loadLibrary("native_config")
            isNativeLibraryLoaded = true
            Log.d("NativeConfig", "Successfully loaded native_config library")
        } catch (e: UnsatisfiedLinkError) {
            Log.e("NativeConfig", "Failed to load native_config library, using fallback values", e)
            isNativeLibraryLoaded = false
        }
    }
    
    // 预获取的配置缓存，避免重复调用native方法
    private var _apiUrls: Array<String>? = null
    private var _defaultApiIndex: Int? = null
    private var _aesKey: ByteArray? = null
    private var _aesIv: ByteArray? = null

    // 硬编码的fallback值，在native库不可用时使用
    private val fallbackApiUrls = arrayOf(
        "https://api1.example/v1/",
        "https://api2.example.com/v1/",
        "https://api3.example.com/v1/"
    )
    private val fallbackDefaultApiIndex = 0
    
    // 加密密钥的fallback值
    private val fallbackAesKey = "1234567890abcdef".toByteArray(Charsets.UTF_8)
    private val fallbackAesIv = "abcdef1234567890".toByteArray(Charsets.UTF_8)
    
    /**
     * 获取API URL列表（带缓存）
     */
    fun getCachedApiUrls(): Array<String> {
        // Null means not yet fetched; a cached fallback is kept for the life of the process, so a
        // later native success never replaces it.
        if (_apiUrls == null) {
            _apiUrls = if (isNativeLibraryLoaded) {
                try {
                    getApiUrls()
                } catch (e: Exception) {
                    Log.e("NativeConfig", "Failed to get API URLs from native, using fallback", e)
                    fallbackApiUrls
                }
            } else {
                fallbackApiUrls
            }
        }
        return _apiUrls!!
    }
    
    /**
     * 获取默认API索引（带缓存）
     */
    fun getCachedDefaultApiIndex(): Int {
        if (_defaultApiIndex == null) {
            // The index is not checked against the size of getCachedApiUrls, so callers must keep
            // it within that array.
            _defaultApiIndex = if (isNativeLibraryLoaded) {
                try {
                    getDefaultApiIndex()
                } catch (e: Exception) {
                    Log.e("NativeConfig", "Failed to get default API index from native, using fallback", e)
                    fallbackDefaultApiIndex
                }
            } else {
                fallbackDefaultApiIndex
            }
        }
        return _defaultApiIndex!!
    }
    
    /**
     * 获取AES密钥（带缓存）
     */
    fun getCachedAesKey(): ByteArray {
        if (_aesKey == null) {
            // The cached array itself is returned, so a caller that modifies it changes the key
            // every later caller sees.
            _aesKey = if (isNativeLibraryLoaded) {
                try {
                    getAesKey()
                } catch (e: Exception) {
                    Log.e("NativeConfig", "Failed to get AES key from native, using fallback", e)
                    fallbackAesKey
                }
            } else {
                fallbackAesKey
            }
        }
        return _aesKey!!
    }
    
    /**
     * 获取AES IV（带缓存）
     */
    fun getCachedAesIv(): ByteArray {
        if (_aesIv == null) {
            _aesIv = if (isNativeLibraryLoaded) {
                try {
                    getAesIv()
                } catch (e: Exception) {
                    Log.e("NativeConfig", "Failed to get AES IV from native, using fallback", e)
                    fallbackAesIv
                }
            } else {
                fallbackAesIv
            }
        }
        return _aesIv!!
    }
    
    // Native方法声明
    external fun getApiUrls(): Array<String>
    external fun getDefaultApiIndex(): Int
    external fun getAesKey(): ByteArray
    external fun getAesIv(): ByteArray
}
