package com.elvaren.abb

import android.app.Application
import android.os.Looper
import backend.AccountBackend
import com.elvaren.abb.manager.ApiManager
import com.elvaren.abb.ui.UserManager
import com.elvaren.abb.util.SubscriptionManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.nio.file.Files
import java.util.Properties

/**
 * Robolectric hosts the app. Before it starts, the host's storage for the app holds the setting that
 * points the API at a fresh backend stand-in on 127.0.0.1; then AngApplication starts.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppTest {
    lateinit var backend: AccountBackend
    lateinit var app: Application

    @Before
    fun startApp() {
        backend = AccountBackend(CONFIG, SERVERS, NativeConfig.getCachedAesKey(), NativeConfig.getCachedAesIv()).start()
        val mmkv = RuntimeEnvironment.getTempDirectory().createIfNotExists("com.elvaren.abb-dataDir").resolve("files/mmkv")
        Files.createDirectories(mmkv)
        Files.newOutputStream(mmkv.resolve("settings")).use {
            Properties().apply { setProperty(ApiManager.PREF_API_URLS, backend.url) }.store(it, null)
        }
        app = RuntimeEnvironment.getApplication()
        // the app's objects outlive a test here, unlike a process: clear what the last test left
        UserManager.loadUserData(app)
        SubscriptionManager.resetUpdateState()
        // the app's start fetches the config; later calls reuse the API service it builds
        waitFor { backend.received.isNotEmpty() }
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    /** Runs the main looper until the condition holds (background work runs on its own threads). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        const val CONFIG = """{"t":1,"app_name":"ABB","app_version":"1.7.3","min_version":"1.0.0","force_update":0,
            "update_url":"https://example.org/update","payment_link":"https://example.org/pay","support_name":"在线客服",
            "support_link":"https://example.org/support","index_link":"https://example.org/",
            "subscription_update_required":false,"subscription_version":0}"""
        val VMESS = "vmess://" + java.util.Base64.getEncoder().encodeToString(
            """{"v":"2","ps":"🇯🇵日本 - 东京","add":"127.0.0.1","port":"1","id":"a3482e88-686a-4a58-8126-99c9df64b7bf","net":"ws","path":"/ws","tls":"tls","sni":"jp.example"}""".toByteArray()
        )
        const val VLESS = "vless://b831381d-6324-4d53-ad4f-8cda48b30811@127.0.0.2:2?encryption=none&security=tls&sni=us.example&type=grpc&flow=xtls-rprx-vision#US%20-%20New%20York"
        const val TROJAN = "trojan://secret%40pw@127.0.0.3:3?sni=sg.example#%E6%96%B0%E5%8A%A0%E5%9D%A1"
        const val WIREGUARD = "wireguard://cHJpdmF0ZWtleQ@127.0.0.4:4?publickey=cHVibGlja2V5&address=10.0.0.2%2F32&mtu=1420#Germany"
        val SERVERS = listOf(VMESS, VLESS, TROJAN).joinToString("\n")
    }
}
