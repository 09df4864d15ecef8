/*
 * Checks the app's server and subscription store and the code that fills it: the API subscription
 * update and the state flow it reports through, the version-gated update checker, batch imports,
 * URL subscriptions, share-link parsing and reading the store back after MMKV is initialised
 * again. Tests call the managers directly without screens, against the backend from AppTest or one
 * that update() swaps in. serversOf reads back what was stored for one subscription id.
 */
package com.elvaren.abb

import backend.AccountBackend
import com.elvaren.abb.dto.AppConfigResponse
import com.elvaren.abb.dto.SubscriptionItem
import com.elvaren.abb.handler.AngConfigManager
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.manager.ApiManager
import com.elvaren.abb.service.AnonymousAuthManager
import com.elvaren.abb.util.SubscriptionManager
import com.elvaren.abb.util.SubscriptionManager.UpdateStatus
import com.elvaren.abb.util.SubscriptionUpdateChecker
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetSocketAddress
import java.util.Base64
import java.util.Collections

class StoreTest : AppTest() {
    /**
     * Keys with no decodable config are dropped, then servers are kept only for the given
     * subscription id.
     */
    private fun serversOf(subId: String) = MmkvManager.decodeServerList().mapNotNull { MmkvManager.decodeServerConfig(it) }.filter { it.subscriptionId == subId }

    /** Runs an API subscription update of a new subscription and returns the states it went through. */
    private fun update(servers: String? = null): List<UpdateStatus> {
        if (servers != null) {
            // A replacement backend serving the given text is started, and the API URL setting is
            // pointed at it before registering.
            backend.stop()
            backend = AccountBackend(CONFIG, servers, NativeConfig.getCachedAesKey(), NativeConfig.getCachedAesIv()).start()
            MmkvManager.encodeSettings(ApiManager.PREF_API_URLS, backend.url)
        }
        // Registers an anonymous account with the current backend before the update runs.
        runBlocking { AnonymousAuthManager.performAnonymousRegister(app) }
        // Resetting puts the flow back to its starting state, so the first collected value is that
        // state rather than one left by an earlier update.
        SubscriptionManager.resetUpdateState()
        val states = Collections.synchronizedList(mutableListOf<UpdateStatus>())
        // With Dispatchers.Unconfined the collector runs at once up to its first suspension, so
        // the current state is already in states before updateSubscription starts; later values
        // may arrive on other threads, hence the synchronized list.
        val collector = CoroutineScope(Dispatchers.Unconfined)
        collector.launch { SubscriptionManager.updateState.collect { states.add(it) } }
        SubscriptionManager.updateSubscription(app, MmkvManager.encodeSubscription("sub", SubscriptionItem(remarks = "默认订阅")))
        // Loading and Idle come before an outcome; the wait ends on the first other state.
        waitFor { states.last() !is UpdateStatus.Loading && states.last() !is UpdateStatus.Idle }
        collector.cancel()
        // drop(1) removes the starting state collected at launch, leaving only what the update
        // reported.
        return states.drop(1)
    }

    @Test
    fun apiSubscriptionUpdateStoresTheServersAndSelectsTheFirst() {
        // A good answer goes Loading, then Success with the count of three servers.
        assertEquals(listOf(UpdateStatus.Loading, UpdateStatus.Success("已更新 3 个服务器")), update())
        // The stored item gets the API_SUBSCRIPTION url and true in its third field; addedTime is
        // taken from the stored item, so the comparison ignores it.
        assertEquals(SubscriptionItem("默认订阅", "API_SUBSCRIPTION", true, MmkvManager.decodeSubscription("sub")!!.addedTime), MmkvManager.decodeSubscription("sub"))
        assertEquals(listOf("🇯🇵日本 - 东京", "US - New York", "新加坡"), serversOf("sub").map { it.remarks })
        // The first stored server becomes the selected one.
        assertEquals(MmkvManager.decodeServerList().first(), MmkvManager.getSelectServer())
    }

    @Test
    fun apiSubscriptionUpdateReportsEmptyAndUnusableAnswers() {
        // An empty answer and an answer with no usable link give different errors, and neither
        // stores a server.
        assertEquals(UpdateStatus.Error("获取订阅配置失败: 暂无可用节点"), update("").last())
        assertEquals(UpdateStatus.Error("没有从订阅配置导入任何服务器"), update("ss://YWVzOnB3@1.2.3.4:8388#ss\nhello").last())
        assertTrue(MmkvManager.decodeServerList().isEmpty())
    }

    @Test
    fun updateCheckerRefreshesApiSubscriptionsOncePerVersion() {
        runBlocking { AnonymousAuthManager.performAnonymousRegister(app) }
        // Three subscriptions: api with the API_SUBSCRIPTION url, plain with the default url and
        // web with an http url; the checks below expect api and plain to be refreshed from the
        // backend and web to be left alone.
        MmkvManager.encodeSubscription("api", SubscriptionItem(url = "API_SUBSCRIPTION"))
        MmkvManager.encodeSubscription("plain", SubscriptionItem())
        MmkvManager.encodeSubscription("web", SubscriptionItem(url = "http://127.0.0.1:9/sub"))
        // update_required true with version 2 asks for a refresh of subscriptions while the local
        // version is below 2.
        val config = Gson().fromJson(CONFIG.replace("\"subscription_update_required\":false,\"subscription_version\":0",
            "\"subscription_update_required\":true,\"subscription_version\":2"), AppConfigResponse::class.java)
        // With no servers served, both refreshes fail and the local version stays 0, so the next
        // check runs again.
        backend.servers = ""
        SubscriptionUpdateChecker.checkAndTriggerUpdate(app, config)
        // The backend answers under its lock, so two requests seen under it are two answers sent.
        waitFor { synchronized(backend) { backend.received.count { it.path == "servers" } == 2 } }
        assertEquals(0, MmkvManager.decodeSettingsInt("subscription_local_version", 0))
        backend.servers = SERVERS
        // Same config again: both API subscriptions get three servers and the local version is
        // raised to 2.
        SubscriptionUpdateChecker.checkAndTriggerUpdate(app, config)
        waitFor { serversOf("api").size == 3 && serversOf("plain").size == 3 && MmkvManager.decodeSettingsInt("subscription_local_version", 0) == 2 }
        // A third call with version 2 already stored sends no request: after a 300 ms pause the
        // count is still 2 requests per run times 2 runs, 4.
        SubscriptionUpdateChecker.checkAndTriggerUpdate(app, config)
        Thread.sleep(300)
        assertEquals(4, backend.received.count { it.path == "servers" })
        assertTrue(serversOf("web").isEmpty())
    }

    @Test
    fun importBatchConfigAddsServersAndSubscriptions() {
        val text = listOf(VMESS, TROJAN, WIREGUARD, "https://sub.example.org/list?token=1").joinToString("\n")
        // Three share links and one subscription URL in the text give Pair(3, 1).
        assertEquals(Pair(3, 1), AngConfigManager.importBatchConfig(text, "g", true))
        assertEquals(listOf("vmess", "trojan", "wireguard"), serversOf("g").map { it.protocol })
        assertEquals("https://sub.example.org/list?token=1", MmkvManager.decodeSubscriptions().single().second.url)
        // Neither line is importable, so nothing is added.
        assertEquals(Pair(0, 0), AngConfigManager.importBatchConfig("hello\nss://YWVzOnB3@1.2.3.4:8388", "g", false))
        // After this import with false the group holds only the new VLESS server, so the three
        // earlier ones are gone.
        assertEquals(Pair(1, 0), AngConfigManager.importBatchConfig(VLESS, "g", false))
        assertEquals(listOf("vless"), serversOf("g").map { it.protocol })
    }

    @Test
    fun urlSubscriptionUpdateDownloadsAndParses() {
        // Port 0 lets the system pick a free port; the handler serves the four links
        // Base64-encoded, which updateConfigViaSub must decode.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/sub") { exchange ->
            val body = Base64.getEncoder().encode((SERVERS + "\n" + WIREGUARD).toByteArray())
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val item = SubscriptionItem(remarks = "web", url = "http://127.0.0.1:${server.address.port}/sub")
            // The return value is the number of servers imported, all four stored under web.
            assertEquals(4, AngConfigManager.updateConfigViaSub(Pair("web", item)))
            assertEquals(4, serversOf("web").size)
        } finally {
            // stop(0) closes the server without delay, and finally runs it even when an assertion
            // fails.
            server.stop(0)
        }
    }

    @Test
    fun storeSurvivesARestart() {
        MmkvManager.encodeSettings("pref_mode", "VPN")
        MmkvManager.encodeSubscription("s", SubscriptionItem(remarks = "r"))
        AngConfigManager.parseApiConfig(SERVERS, "s")
        MmkvManager.setSelectServer(MmkvManager.decodeServerList()[1])
        MmkvManager.encodeServerTestDelay(MmkvManager.decodeServerList()[1], 42)
        // MMKV is initialised again as a restart would do it; the settings, subscription, servers,
        // selection and delay written above must all read back.
        MMKV.initialize(app)
        assertEquals("VPN", MmkvManager.decodeSettingsString("pref_mode"))
        assertEquals("r", MmkvManager.decodeSubscription("s")!!.remarks)
        assertEquals(3, MmkvManager.decodeServerList().size)
        assertEquals(42, MmkvManager.decodeServerTestDelay(MmkvManager.getSelectServer()!!))
    }

    @Test
    fun shareLinkRules() {
        val vmess = AngConfigManager.parseShareLink(VMESS)!!
        // The vmess JSON's id becomes the password, and the port is compared as text.
        assertEquals(listOf("127.0.0.1", "1", "a3482e88-686a-4a58-8126-99c9df64b7bf", "ws", "/ws", "tls", "jp.example"),
            listOf(vmess.address, vmess.port.toString(), vmess.password, vmess.network, vmess.path, vmess.security, vmess.sni))
        val vless = AngConfigManager.parseShareLink(VLESS)!!
        assertEquals(listOf("b831381d-6324-4d53-ad4f-8cda48b30811", "none", "xtls-rprx-vision", "grpc", "us.example", "US - New York"),
            listOf(vless.password, vless.encryption, vless.flow, vless.network, vless.sni, vless.remarks))
        val trojan = AngConfigManager.parseShareLink(TROJAN)!!
        // The trojan password is percent-decoded (%40 to @), security is tls although the link's
        // query has no security value, and the remark is the decoded fragment.
        assertEquals(listOf("secret@pw", "127.0.0.3", "tls", "新加坡"), listOf(trojan.password, trojan.address, trojan.security, trojan.remarks))
        val wireguard = AngConfigManager.parseShareLink(WIREGUARD)!!
        // The WireGuard keys are kept as written in the link, and the encoded address is decoded
        // to its slash form.
        assertEquals(listOf("cHJpdmF0ZWtleQ", "cHVibGlja2V5", "10.0.0.2/32", "1420"),
            listOf(wireguard.password, wireguard.publicKey, wireguard.localAddress, wireguard.mtu.toString()))
        // Each of these must parse to null: bad Base64, a vless link without an id, a trojan link
        // without a port, an ss link and an empty string.
        for (bad in listOf("vmess://not-base64!", "vless://@127.0.0.1:443", "trojan://pw@127.0.0.1", "ss://YWVzOnB3@1.2.3.4:8388", "")) {
            assertNull(bad, AngConfigManager.parseShareLink(bad))
        }
        // parseApiConfig also accepts a whole Base64-encoded body, returning 3 here.
        assertEquals(3, AngConfigManager.parseApiConfig(Base64.getEncoder().encodeToString(SERVERS.toByteArray()), "b"))
        // The broken line is skipped and the rest still counted; group b ends with 2 servers, so
        // the second call replaced the three from the first.
        assertEquals(2, AngConfigManager.parseApiConfig("$VLESS\nvless://broken\n$TROJAN", "b"))
        assertEquals(2, serversOf("b").size)
    }
}
