package com.elvaren.abb.util

import com.elvaren.abb.NativeConfig
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The API's signing and encryption: HMAC-SHA256 and AES/CBC/PKCS5Padding with NativeConfig's key
 * and IV, ciphertext as Base64 text.
 */
object CryptoManager {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private val random = SecureRandom()

    /** Seconds since the epoch. */
    fun getTimestamp(): String = (System.currentTimeMillis() / 1000).toString()

    /** 32 random hex characters. */
    fun generateNonce(): String = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    /** Lowercase hex HMAC-SHA256 of the message, keyed with the AES key. */
    fun hmacSha256(message: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(NativeConfig.getCachedAesKey(), "HmacSHA256"))
        return mac.doFinal(message.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }

    fun encrypt(plainText: String): String =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plainText.toByteArray(Charsets.UTF_8)))

    fun decrypt(cipherText: String): String =
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(cipherText.trim())), Charsets.UTF_8)

    private fun cipher(mode: Int): Cipher = Cipher.getInstance(TRANSFORMATION).apply {
        init(mode, SecretKeySpec(NativeConfig.getCachedAesKey(), "AES"), IvParameterSpec(NativeConfig.getCachedAesIv()))
    }
}
