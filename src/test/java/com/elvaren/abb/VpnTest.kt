/*
 * Robolectric tests of the VPN path: the boot broadcast, starting and stopping through
 * V2RayServiceManager, the V2RayVpnService it launches, the per-app proxy screen and its settings,
 * and the core JSON built for each share-link protocol. ShadowVpnBuilder stands in for
 * VpnService.Builder. It records allowed and disallowed packages, counts establish calls and hands
 * back a temp-file descriptor as the tunnel. Its state lives in a companion object, so it carries
 * over between tests, and each test resets the parts it checks. A test selects a server, and the
 * app's start request lands in Robolectric's shadow application as an intent. runStartedService
 * then runs the service from that intent, and the assertions read coreController's config and
 * tunFd.
 */
package com.elvaren.abb

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvaren.abb.handler.AngConfigManager
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.service.AnonymousAuthManager
import com.elvaren.abb.service.V2RayServiceManager
import com.elvaren.abb.service.V2RayVpnService
import com.elvaren.abb.ui.PerAppProxyActivity
import com.elvaren.abb.ui.UserManager
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.io.File

/** Records what the service asks of the VPN builder; the host has no VPN, so a temp file stands for the interface. */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    /**
     * The builder being shadowed, returned by the recording methods so builder call chains keep
     * working.
     */
    @RealObject
    private lateinit var real: VpnService.Builder

    /**
     * Only records the package and returns the real builder; the test reads the list afterwards.
     */
    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder = real.also { disallowed.add(packageName) }

    @Implementation
    fun addAllowedApplication(packageName: String): VpnService.Builder = real.also { allowed.add(packageName) }

    /**
     * Each call opens a new temp file and replaces tun, so after one service start tun is the
     * descriptor that the core should hold.
     */
    @Implementation
    fun establish(): ParcelFileDescriptor? {
        established++
        return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE).also { tun = it }
    }

    /**
     * Shared by every test in the JVM and never reset by the shadow itself; callers clear the
     * lists and runStartedService zeroes established.
     */
    companion object {
        val disallowed = mutableListOf<String>()
        val allowed = mutableListOf<String>()
        var established = 0
        /**
         * The last descriptor opened, kept after a run, so the proxy-only test checks the count
         * rather than this.
         */
        var tun: ParcelFileDescriptor? = null
    }
}

/**
 * Registers the shadow for every test in this class.
 */
@Config(shadows = [ShadowVpnBuilder::class])
class VpnTest : AppTest() {
    private fun select(link: String) {
        // Imports the share link, then selects the last entry of the decoded server list.
        AngConfigManager.importBatchConfig(link, "s", true)
        MmkvManager.setSelectServer(MmkvManager.decodeServerList().last())
    }

    /** Runs the service the app asked Android to start, if any. */
    private fun runStartedService(): ServiceController<V2RayVpnService>? {
        // nextStartedService takes the pending start intent off the shadow's queue, so a later
        // call no longer sees it; null means nothing asked to start.
        val intent = shadowOf(app).nextStartedService ?: return null
        ShadowVpnBuilder.established = 0
        // Runs onCreate and then onStartCommand with the captured intent, flags 0 and startId 1,
        // which is what makes the service build its config and tunnel.
        return Robolectric.buildService(V2RayVpnService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * The first outbound of a core config, where each protocol's server settings sit.
     */
    private fun outbound(config: String) = JsonParser.parseString(config).asJsonObject.getAsJsonArray("outbounds")[0].asJsonObject

    @Test
    fun bootStartsTheVpnOnlyForAPaidAccountAndStopEndsTheCore() {
        // Start on boot is turned on, but the freshly registered anonymous user still has the
        // backend's unpaid plan, so this first broadcast must start no service.
        MmkvManager.encodeSettings("pref_is_booted", true)
        select(TROJAN)
        runBlocking { AnonymousAuthManager.performAnonymousRegister(app) }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { true }
        assertNull(shadowOf(app).nextStartedService)

        // Marks the user's plan active with 1L shl 30 = 1073741824 bytes total and remaining;
        // getUserInfo then pulls it into the app before the second broadcast.
        backend.setPlan(UserManager.getUserCode(app)!!, "active", 0, 1L shl 30, 1L shl 30)
        runBlocking { UserManager.getUserInfo(app) }
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { true }
        val service = runStartedService()!!
        val config = V2RayServiceManager.coreController.config!!
        // The address of the TROJAN link's server must reach the first outbound's servers entry.
        assertEquals("127.0.0.3", outbound(config).getAsJsonObject("settings").getAsJsonArray("servers")[0].asJsonObject.get("address").asString)
        assertTrue(V2RayServiceManager.isRunning.value)
        assertEquals(1, ShadowVpnBuilder.established)
        // The core got the very descriptor that establish returned.
        assertEquals(ShadowVpnBuilder.tun!!.fd, V2RayServiceManager.coreController.tunFd)

        // Robolectric only records the stop request, so destroy is called by hand to run onDestroy
        // before checking that the core state is cleared.
        V2RayServiceManager.stopVService(app)
        assertEquals(V2RayVpnService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertNull(V2RayServiceManager.coreController.config)
        assertNull(V2RayServiceManager.coreController.tunFd)
        assertFalse(V2RayServiceManager.isRunning.value)
    }

    @Test
    fun bootWithoutTheSettingOrAServerStartsNothing() {
        // A server is selected but start on boot is off; in the second half the setting is on but
        // no server is left.
        select(VLESS)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { true }
        assertNull(shadowOf(app).nextStartedService)
        MmkvManager.encodeSettings("pref_is_booted", true)
        MmkvManager.clearAllServers()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { true }
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun proxyOnlyModeBuildsNoInterface() {
        select(VMESS)
        // In PROXY mode the core still gets a vmess config, but establish is never called and no
        // tunnel descriptor reaches the core.
        MmkvManager.encodeSettings("pref_mode", "PROXY")
        assertTrue(V2RayServiceManager.startVService(app))
        val service = runStartedService()!!
        assertEquals("vmess", outbound(V2RayServiceManager.coreController.config!!).get("protocol").asString)
        assertEquals(0, ShadowVpnBuilder.established)
        assertNull(V2RayServiceManager.coreController.tunFd)
        service.destroy()
    }

    @Test
    fun perAppChoiceGoesToTheBuilder() {
        select(WIREGUARD)
        // With bypass on, the chosen packages must go to addDisallowedApplication; the second half
        // turns bypass off and expects addAllowedApplication instead.
        MmkvManager.encodeSettings(V2RayVpnService.PREF_PER_APP_PROXY, true)
        MmkvManager.encodeSettings(V2RayVpnService.PREF_BYPASS_APPS, true)
        MmkvManager.encodeSettings(V2RayVpnService.PREF_PER_APP_PROXY_SET, setOf("com.example.a", "com.example.b"))
        ShadowVpnBuilder.disallowed.clear()
        ShadowVpnBuilder.allowed.clear()
        V2RayServiceManager.startVService(app)
        // Destroyed right away so the next start runs a fresh service.
        runStartedService()!!.destroy()
        // Sorted because the set's order is not fixed.
        assertEquals(listOf("com.example.a", "com.example.b"), ShadowVpnBuilder.disallowed.sorted())
        assertTrue(ShadowVpnBuilder.allowed.isEmpty())

        MmkvManager.encodeSettings(V2RayVpnService.PREF_BYPASS_APPS, false)
        // allowed is not cleared, since the first half already proved it empty.
        ShadowVpnBuilder.disallowed.clear()
        V2RayServiceManager.startVService(app)
        runStartedService()!!.destroy()
        assertEquals(listOf("com.example.a", "com.example.b"), ShadowVpnBuilder.allowed.sorted())
        assertTrue(ShadowVpnBuilder.disallowed.isEmpty())
    }

    @Test
    fun perAppScreenSavesTheChosenApps() {
        // Installs two packages in Robolectric's package manager so the screen has rows to list.
        listOf("com.example.a", "com.example.b").forEach { name ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name }
            })
        }
        val controller = Robolectric.buildActivity(PerAppProxyActivity::class.java).setup()
        val list = controller.get().requireViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter != null }
        // Without a measure and layout the RecyclerView binds no rows and childCount is 0, so the
        // height of 4000 leaves room for every row to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .filter { it.requireViewById<TextView>(R.id.package_name).text.startsWith("com.example.") }
            .forEach { it.performClick() }
        // Each switch is clicked once, and the later assertions expect both settings to read true.
        controller.get().requireViewById<View>(R.id.switch_per_app_proxy).performClick()
        controller.get().requireViewById<View>(R.id.switch_bypass_apps).performClick()
        // The chosen set is read back from MMKV only after the activity has been paused, stopped
        // and destroyed.
        controller.pause().stop().destroy()
        assertEquals(setOf("com.example.a", "com.example.b"), MmkvManager.decodeSettingsStringSet(V2RayVpnService.PREF_PER_APP_PROXY_SET))
        assertTrue(MmkvManager.decodeSettingsBool(V2RayVpnService.PREF_PER_APP_PROXY))
        assertTrue(MmkvManager.decodeSettingsBool(V2RayVpnService.PREF_BYPASS_APPS))
    }

    @Test
    fun coreConfigForEachProtocol() {
        // Builds each config straight from the parsed link, with no service involved.
        val vmess = outbound(V2RayServiceManager.buildCoreConfig(AngConfigManager.parseShareLink(VMESS)!!))
        val user = vmess.getAsJsonObject("settings").getAsJsonArray("vnext")[0].asJsonObject.getAsJsonArray("users")[0].asJsonObject
        assertEquals("a3482e88-686a-4a58-8126-99c9df64b7bf", user.get("id").asString)
        assertEquals("ws", vmess.getAsJsonObject("streamSettings").get("network").asString)
        val vless = outbound(V2RayServiceManager.buildCoreConfig(AngConfigManager.parseShareLink(VLESS)!!))
        val vlessUser = vless.getAsJsonObject("settings").getAsJsonArray("vnext")[0].asJsonObject.getAsJsonArray("users")[0].asJsonObject
        // VLESS users must carry encryption none and the vision flow.
        assertEquals(listOf("none", "xtls-rprx-vision"), listOf(vlessUser.get("encryption").asString, vlessUser.get("flow").asString))
        val wireguard = outbound(V2RayServiceManager.buildCoreConfig(AngConfigManager.parseShareLink(WIREGUARD)!!)).getAsJsonObject("settings")
        // Compared exactly as written in the WIREGUARD link.
        assertEquals("cHJpdmF0ZWtleQ", wireguard.get("secretKey").asString)
        // Host and port of the peer are joined as host:port.
        assertEquals("127.0.0.4:4", wireguard.getAsJsonArray("peers")[0].asJsonObject.get("endpoint").asString)
        val config = JsonParser.parseString(V2RayServiceManager.buildCoreConfig(AngConfigManager.parseShareLink(TROJAN)!!)).asJsonObject
        // The TROJAN config's first inbound is the local socks listener.
        assertEquals("socks", config.getAsJsonArray("inbounds")[0].asJsonObject.get("protocol").asString)
    }
}
