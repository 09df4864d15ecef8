// Stand-in for com.tencent.mmkv.MMKV, whose store is native Android code that can't load on the
// JVM: a small key-value store with the members MmkvManager calls, one properties file per id
// under <files>/mmkv, written on every change.
package com.tencent.mmkv

import android.content.Context
import java.io.File
import java.util.Properties

class MMKV private constructor(private val file: File) {
    private val values = Properties().apply { if (file.exists()) file.inputStream().use { load(it) } }

    @Synchronized
    private fun put(key: String, value: String?): Boolean {
        if (value == null) values.remove(key) else values.setProperty(key, value)
        file.parentFile?.mkdirs()
        file.outputStream().use { values.store(it, null) }
        return true
    }

    fun encode(key: String, value: String?) = put(key, value)
    fun encode(key: String, value: Int) = put(key, value.toString())
    fun encode(key: String, value: Long) = put(key, value.toString())
    fun encode(key: String, value: Boolean) = put(key, value.toString())
    fun encode(key: String, value: Set<String>?) = put(key, value?.joinToString("\n"))

    @Synchronized
    fun decodeString(key: String): String? = values.getProperty(key)
    fun decodeInt(key: String, defaultValue: Int) = decodeString(key)?.toIntOrNull() ?: defaultValue
    fun decodeLong(key: String, defaultValue: Long) = decodeString(key)?.toLongOrNull() ?: defaultValue
    fun decodeBool(key: String, defaultValue: Boolean) = decodeString(key)?.toBooleanStrictOrNull() ?: defaultValue
    fun decodeStringSet(key: String): Set<String>? = decodeString(key)?.split("\n")?.filter { it.isNotEmpty() }?.toSet()

    fun removeValueForKey(key: String) {
        put(key, null)
    }

    @Synchronized
    fun allKeys(): Array<String> = values.stringPropertyNames().toTypedArray()

    companion object {
        const val MULTI_PROCESS_MODE = 2
        private var rootDir: File? = null
        private val instances = HashMap<String, MMKV>()

        /** Sets the root under the app's files and drops open instances, so they read the files anew. */
        @JvmStatic
        @Synchronized
        fun initialize(context: Context): String {
            rootDir = File(context.filesDir, "mmkv")
            instances.clear()
            return rootDir!!.absolutePath
        }

        @JvmStatic
        @Synchronized
        fun mmkvWithID(mmapID: String, mode: Int): MMKV {
            val root = rootDir ?: throw IllegalStateException("You should Call MMKV.initialize() first.")
            return instances.getOrPut(mmapID) { MMKV(File(root, mmapID)) }
        }
    }
}
