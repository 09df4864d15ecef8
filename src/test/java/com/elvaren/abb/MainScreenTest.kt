/*
 * Drives MainActivity under Robolectric against the account backend that AppTest starts, with one
 * test for each user path: the first listing, tapping and importing servers, the delay test and
 * sort, the start button's plan check, drawer links, logout and the startup dialogs. Each test
 * opens the screen through start(), which waits until the backend's three servers are listed, and
 * closeScreen tears the screen down afterwards. The helpers rows(), shown() and header() read the
 * list rows, the stored server remarks and the drawer header as a user would see them. Background
 * work runs on its own threads, so every wait goes through waitFor.
 */
package com.elvaren.abb

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.service.V2RayVpnService
import com.elvaren.abb.ui.ChangePasswordActivity
import com.elvaren.abb.ui.MainActivity
import com.elvaren.abb.ui.PerAppProxyActivity
import com.elvaren.abb.ui.WebViewActivity
import com.elvaren.abb.ui.UserManager
import com.elvaren.abb.util.ConfigManager
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import java.net.ServerSocket
import java.time.Duration

class MainScreenTest : AppTest() {
    /**
     * Stays null in a test that never calls start(), so the teardown below has nothing to close.
     */
    private var controller: ActivityController<MainActivity>? = null

    /** The screen is closed after each test, so it stops collecting the app-wide update state. */
    @After
    fun closeScreen() {
        // The calls follow the lifecycle order pause, stop, destroy; when controller is null the
        // whole chain does nothing.
        controller?.pause()?.stop()?.destroy()
    }

    /** Starts the launcher activity and waits until the account's servers are listed. */
    private fun start(): MainActivity {
        // setup() creates, starts and resumes the activity, so it is visible before the waits
        // below.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        // Three is the number of share links in SERVERS (VMESS, VLESS, TROJAN) that the backend
        // returns for a new account.
        waitFor { activity.mainViewModel.serverList.value!!.size == 3 }
        // Advances the paused main looper's clock by two seconds, so posts delayed within that
        // span run before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return activity
    }

    /**
     * Keys come from the view model in list order; the !! makes the test fail if a listed key has
     * no stored config.
     */
    private fun MainActivity.shown() = mainViewModel.serverList.value!!.map { MmkvManager.decodeServerConfig(it)!!.remarks }

    private fun MainActivity.header(id: Int) = binding.navView.getHeaderView(0).requireViewById<TextView>(id).text.toString()

    private fun MainActivity.rows(): List<View> {
        val list = binding.recyclerView
        // RecyclerView creates row views only during layout, so it is measured and laid out at a
        // fixed 1080 by 1920 size first; childCount is then the number of rows that fit, and
        // tapImportTestAndSort needs at least five.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun firstStartMakesAnAccountAndListsItsServers() {
        val activity = start()
        val tabs = (0 until activity.binding.tabGroup.tabCount).map { activity.binding.tabGroup.getTabAt(it)!!.text.toString() }
        val selected = MmkvManager.decodeServerConfig(MmkvManager.getSelectServer()!!)!!.remarks
        println("group tabs: $tabs")
        println("servers: ${activity.shown()}")
        println("selected: $selected")
        println("drawer: ${activity.header(R.id.tv_account)} | ${activity.header(R.id.tv_user_type)} | ${activity.header(R.id.tv_subscription_name)} | ${activity.header(R.id.tv_traffic_usage)}")
        // Expects one group tab for the single subscription, the servers in the order of the
        // links, and the first server selected; the VLESS and trojan remarks come from the links'
        // percent-encoded fragments.
        assertEquals(listOf("默认订阅"), tabs)
        assertEquals(listOf("🇯🇵日本 - 东京", "US - New York", "新加坡"), activity.shown())
        assertEquals("🇯🇵日本 - 东京", selected)
        assertEquals(UserManager.getUserCode(app), activity.header(R.id.tv_account))
        assertEquals("匿名账户", activity.header(R.id.tv_user_type))
        assertEquals("免费版", activity.header(R.id.tv_subscription_name))
        val rows = activity.rows()
        // Only the selected server's row shows its indicator; the other rows keep it INVISIBLE
        // rather than GONE.
        assertEquals(View.VISIBLE, rows[0].requireViewById<View>(R.id.layout_indicator).visibility)
        assertEquals(View.INVISIBLE, rows[1].requireViewById<View>(R.id.layout_indicator).visibility)
    }

    @Test
    fun tapImportTestAndSort() {
        val activity = start()
        // Tapping row 1 selects the second server, replacing the selection made on first start.
        activity.rows()[1].performClick()
        assertEquals("US - New York", MmkvManager.decodeServerConfig(MmkvManager.getSelectServer()!!)!!.remarks)

        // ServerSocket(0) binds a free port, so delay tests to the two imported servers can
        // connect; the use block closes it only after the test has run, while the three backend
        // servers point at ports 1, 2 and 3.
        ServerSocket(0).use { live ->
            val clip = "trojan://pw@127.0.0.1:${live.localPort}#live-a\ntrojan://pw@127.0.0.1:${live.localPort}#live-b"
            (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("links", clip))
            // The add_config item imports links from the clipboard; 5 is the three listed servers
            // plus the two clipboard links, and the toast reports the 2.
            activity.onOptionsItemSelected(RoboMenuItem(R.id.add_config))
            waitFor { activity.mainViewModel.serverList.value!!.size == 5 }
            assertEquals("成功导入 2 个配置", ShadowToast.getTextOfLatestToast())

            var lists = 0
            // LiveData hands an observer the current value as soon as it registers, so lists is
            // already 1 here; waiting for 2 therefore waits for a list published after the test
            // started.
            activity.mainViewModel.serverList.observeForever { lists++ }
            activity.onOptionsItemSelected(RoboMenuItem(R.id.ping_all))
            // the test reloads the list once every server has its result
            waitFor { lists >= 2 }
            // Every one of the five keys must have a stored delay other than 0L, failed servers
            // included.
            assertTrue(activity.mainViewModel.serverList.value!!.all { MmkvManager.decodeServerTestDelay(it) != 0L })
        }
        activity.onOptionsItemSelected(RoboMenuItem(R.id.sort_by_test_results))
        // Sorting by results puts the two reachable servers first; row 4 then holds a server whose
        // test failed and shows the connection_test_fail text, and the progress bar must be hidden
        // again.
        waitFor { activity.shown().take(2) == listOf("live-a", "live-b") }
        assertFalse(activity.binding.pbWaiting.isShown)
        assertEquals(activity.getString(R.string.connection_test_fail), activity.rows()[4].requireViewById<TextView>(R.id.tv_test_result).text)
    }

    @Test
    fun fabRefusesAnUnpaidAccountAndStartsThePaidOne() {
        val activity = start()
        // A fresh anonymous account has no plan, so the button shows the renewal toast, stays
        // enabled and starts no service.
        activity.binding.fab.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "流量已用完，请续费后再开启代理功能" }
        assertTrue(activity.binding.fab.isEnabled)
        assertNull(shadowOf(app).nextStartedService)

        // The third argument is in seconds: now plus 86400, one day ahead; 1L shl 30 is
        // 1073741824.
        backend.setPlan(UserManager.getUserCode(app)!!, "active", System.currentTimeMillis() / 1000 + 86400, 1L shl 30, 1L shl 30)
        // A non-null prepare result makes VpnService.prepare ask for consent, so the app must
        // start that intent for a result; the service starts only once RESULT_OK is delivered
        // back.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        activity.binding.fab.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.net.vpn.PREPARE", request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(V2RayVpnService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun drawerItemsOpenTheAppsScreensAndLinks() {
        val activity = start()
        // Drawer links are read from the app config, so the test waits until the start-up fetch
        // has stored CONFIG.
        waitFor { ConfigManager.getAppConfig() != null }
        // nextStartedActivity removes the intent it returns, so each open() sees only the activity
        // that its own item started.
        fun open(id: Int): Intent {
            activity.onNavigationItemSelected(activity.binding.navView.menu.findItem(id))
            return shadowOf(activity).nextStartedActivity
        }
        // Renew, customer service and official website open WebViewActivity with CONFIG's
        // payment_link, support_link and index_link; the other two items open the app's own
        // screens.
        assertEquals("https://example.org/pay", open(R.id.renew).getStringExtra(WebViewActivity.EXTRA_URL))
        assertEquals(ChangePasswordActivity::class.java.name, open(R.id.change_password).component!!.className)
        assertEquals(PerAppProxyActivity::class.java.name, open(R.id.select_proxy_app).component!!.className)
        assertEquals("https://example.org/support", open(R.id.customer_service).getStringExtra(WebViewActivity.EXTRA_URL))
        assertEquals("https://example.org/", open(R.id.official_website).getStringExtra(WebViewActivity.EXTRA_URL))
        // The title carries CONFIG's app_version, and with that same config the update check only
        // toasts the already-latest message.
        assertEquals("检查更新 (v1.7.3)", activity.binding.navView.menu.findItem(R.id.check_update).title)
        activity.onNavigationItemSelected(activity.binding.navView.menu.findItem(R.id.check_update))
        assertEquals(activity.getString(R.string.update_already_latest_version), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun logoutReturnsToAFreshAnonymousAccount() {
        val activity = start()
        // The first anonymous account's token, compared below with the one that logout leads to.
        val token = MmkvManager.getString("pref_token")
        UserManager.saveLoginCredentials(app, "old@gmail.com", "secret1")
        // Logout clears the stored login credentials before it returns; a new anonymous account is
        // then registered in the background, with a new token, its own three servers and its own
        // code in the drawer.
        activity.onNavigationItemSelected(activity.binding.navView.menu.findItem(R.id.logout))
        assertNull(UserManager.getLoginCredentials(app).first)
        waitFor { UserManager.isLoggedIn(app) && activity.mainViewModel.serverList.value!!.size == 3 }
        assertNotEquals(token, MmkvManager.getString("pref_token"))
        assertEquals(UserManager.getUserCode(app), activity.header(R.id.tv_account))
    }

    @Test
    fun startupDialogsComeInPriorityOrder() {
        val activity = start()
        // Dialogs shown during start() are dismissed, so the latest dialog below is one that
        // showStartupDialogs opens.
        ShadowDialog.getShownDialogs().forEach { it.dismiss() }
        shadowOf(Looper.getMainLooper()).idle()
        // Raising app_version to 1.8.0 makes the app offer an update; with min_version still 1.0.0
        // the dialog can be cancelled.
        val newer = CONFIG.replace("\"app_version\":\"1.7.3\"", "\"app_version\":\"1.8.0\"")
        ConfigManager.setAppConfig(Gson().fromJson(newer, com.elvaren.abb.dto.AppConfigResponse::class.java))
        activity.showStartupDialogs()
        val update = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.update_new_version_found), update.requireViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())
        assertTrue(shadowOf(update).isCancelable)
        // The update dialog comes first, and dismissing it lets the renewal message for the
        // plan-less account follow.
        update.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        val renew = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("流量已用完，请续费后再开启代理功能", renew.requireViewById<TextView>(android.R.id.message).text.toString())

        renew.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        // With min_version also at 1.8.0 the update becomes required, and its dialog can no longer
        // be cancelled.
        ConfigManager.setAppConfig(Gson().fromJson(newer.replace("\"min_version\":\"1.0.0\"", "\"min_version\":\"1.8.0\""), com.elvaren.abb.dto.AppConfigResponse::class.java))
        activity.showStartupDialogs()
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
    }
}
