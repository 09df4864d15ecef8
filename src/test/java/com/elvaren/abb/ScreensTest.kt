/*
 * Opens single screens with Robolectric intents and checks what they show or start: the policy
 * texts, the web screen's URL handling and payment bridge, and the activation tip. It also checks
 * utilities that screens rely on: listed view bindings inflate with every view present, the
 * night-mode setting maps to AppCompat modes, and server remarks map to flag drawables. Each test
 * builds its own activities from intents and reads the results through Robolectric shadows.
 */
package com.elvaren.abb

import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.handler.SettingsManager
import com.elvaren.abb.service.AnonymousAuthManager
import com.elvaren.abb.ui.MainActivity
import com.elvaren.abb.ui.PolicyActivity
import com.elvaren.abb.ui.UserManager
import com.elvaren.abb.ui.WaitForActivationActivity
import com.elvaren.abb.ui.WebViewActivity
import com.elvaren.abb.util.CountryFlagUtil
import com.elvaren.abb.util.SVGUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ScreensTest : AppTest() {
    private fun policy(type: String?): Pair<CharSequence?, Spanned> {
        // With a null type no extra is put, so the screen falls back to its default; the cast to
        // Spanned fails unless the text view holds styled text.
        val intent = Intent(app, PolicyActivity::class.java).apply { type?.let { putExtra(PolicyActivity.EXTRA_POLICY_TYPE, it) } }
        val activity = Robolectric.buildActivity(PolicyActivity::class.java, intent).setup().get()
        return (activity as AppCompatActivity).supportActionBar!!.title to activity.requireViewById<TextView>(R.id.tvContent).text as Spanned
    }

    /**
     * Returns the text under each bold StyleSpan; spans of any other style are ignored.
     */
    private fun Spanned.boldHeadings() = getSpans(0, length, StyleSpan::class.java).filter { it.style == Typeface.BOLD }
        .map { subSequence(getSpanStart(it), getSpanEnd(it)).toString() }

    @Test
    fun policyShowsTermsWithBoldNumberedHeadings() {
        val (title, text) = policy(PolicyActivity.TYPE_TERMS)
        assertEquals("注册协议", title)
        assertTrue(text.startsWith("1. 服务条款"))
        // Expects ten bold numbered headings, the last one numbered 10.
        assertEquals(10, text.boldHeadings().size)
        assertEquals("10. 争议解决", text.boldHeadings().last())
    }

    @Test
    fun policyShowsPrivacyByDefault() {
        // Without a type the privacy text is shown, with seven bold headings in order.
        val (title, text) = policy(null)
        assertEquals("隐私政策", title)
        assertEquals(listOf("1. 信息收集", "2. 信息使用", "3. 信息保护", "4. 信息共享", "5. 数据保留", "6. 您的权利", "7. 联系我们"), text.boldHeadings())
    }

    private fun web(url: String?): WebViewActivity {
        val intent = Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, url).putExtra(WebViewActivity.EXTRA_TITLE, "续费")
        return Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun webScreenLoadsTheUrlAndHandsPaymentLinksOn() {
        val activity = web("https://example.org/pay")
        val webView = activity.requireViewById<WebView>(R.id.webView)
        assertEquals("续费", activity.supportActionBar!!.title)
        assertEquals("https://example.org/pay", shadowOf(webView).lastLoadedUrl)
        // Mixed content is refused, so a page loaded over https cannot load plain http content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        // A link with a non-http app scheme is taken over (true) and handed on as an intent with
        // the link as its data; an https link returns false, so the WebView loads it itself.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "weixin://wxpay/bizpayurl?pr=1"))
        assertEquals("weixin://wxpay/bizpayurl?pr=1", shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "https://example.org/next"))
        // From here Robolectric throws when no activity can handle a started intent, so the next
        // scheme link fails and the screen shows the not-installed toast instead of crashing.
        shadowOf(app).checkActivities(true)
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp"))
        assertEquals("未能打开支付应用，请确认是否已安装", ShadowToast.getTextOfLatestToast())

        // An empty URL makes the screen toast and finish at once.
        assertTrue(web("").isFinishing)
        assertEquals("URL无效", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun paymentBridgeRefreshesTheAccountAndTellsTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits for the anonymous account, so its code can be given a plan.
        waitFor { UserManager.isLoggedIn(app) }
        val traffic = main.get().binding.navView.getHeaderView(0).requireViewById<TextView>(R.id.tv_traffic_usage)
        assertEquals("0.00 GB", traffic.text.toString())
        // 2L shl 30 is 2147483648, which the drawer shows as 2.00 GB once the account is
        // refreshed.
        backend.setPlan(UserManager.getUserCode(app)!!, "active", 0, 2L shl 30, 2L shl 30)

        val activity = web("https://example.org/pay")
        // The bridge is the object registered with the WebView under the name AndroidPayment, the
        // one page scripts call.
        val bridge = shadowOf(activity.requireViewById<WebView>(R.id.webView)).getJavascriptInterface("AndroidPayment") as WebViewActivity.PaymentJSBridge
        // A failure only toasts its reason; success refreshes the account, which updates the
        // drawer of the still-running main screen and leaves the subscription reported valid.
        bridge.onPaymentFailed("cancelled")
        waitFor { ShadowToast.getTextOfLatestToast() == "支付失败: cancelled" }
        bridge.onPaymentSuccess("order-1")
        waitFor { traffic.text.toString() == "2.00 GB" }
        assertEquals("支付成功，会员已激活", ShadowToast.getTextOfLatestToast())
        assertEquals(Pair(true, null), UserManager.checkSubscriptionValid(app))
        // This class has no @After for screens, so the main screen opened above is closed here.
        main.pause().stop().destroy()
    }

    @Test
    fun waitForActivationScreenShowsItsTip() {
        val activity = Robolectric.buildActivity(WaitForActivationActivity::class.java).setup().get()
        assertEquals("请前往邮箱点击激活链接，激活后会自动进入主界面。", activity.requireViewById<TextView>(R.id.tv_tip).text.toString())
        assertNotNull(activity.requireViewById<TextView>(R.id.btn_check))
    }

    @Test
    fun theFirstCommitsBindingsInflate() {
        // Any activity serves as the inflater's context; PolicyActivity is set up only for that.
        val inflater = LayoutInflater.from(Robolectric.buildActivity(PolicyActivity::class.java).setup().get())
        for (name in listOf("ActivityServerTrojan", "ActivityServerVless", "ActivityServerVmess", "ActivityServerWireguard", "ActivitySettings",
            "ActivitySubEdit", "ActivitySubSetting", "ActivityTasker", "ActivityUserAsset")) {
            // Bindings are found by class name through reflection, and the static
            // inflate(LayoutInflater) is invoked with a null receiver.
            val type = Class.forName("com.elvaren.abb.databinding.${name}Binding")
            val binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            // Each public field must be non-null after inflating; the message names the binding
            // and the field that failed.
            type.fields.forEach { assertNotNull("$name.${it.name}", it.get(binding)) }
            assertNotNull(binding.root)
        }
    }

    @Test
    fun nightModeFollowsTheSetting() {
        // Setting values 2, 1 and 0 must map to night, day and follow-system, and the array check
        // ties these values to the preference's choices.
        for ((value, mode) in listOf("2" to AppCompatDelegate.MODE_NIGHT_YES, "1" to AppCompatDelegate.MODE_NIGHT_NO, "0" to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)) {
            MmkvManager.encodeSettings(SettingsManager.PREF_UI_MODE_NIGHT, value)
            SettingsManager.setNightMode()
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
        }
        assertEquals(listOf("0", "1", "2"), app.resources.getStringArray(R.array.ui_mode_night_value).toList())
    }

    @Test
    fun serverNamesGetTheirFlags() {
        // The flag emoji in the remark yields jp; the three other remarks yield null.
        assertEquals("jp", CountryFlagUtil.getSmartCountryCode("🇯🇵日本 - 东京"))
        val jp = (CountryFlagUtil.getFlagDrawable(app, "jp") as BitmapDrawable).bitmap
        assertEquals(listOf(240, 160), listOf(jp.width, jp.height))
        assertNull(CountryFlagUtil.getSmartCountryCode("节点 7"))
        assertNull(CountryFlagUtil.getSmartCountryCode("Poland"))
        assertNull(CountryFlagUtil.getSmartCountryCode("Ukraine - Kyiv"))
        val help = (ContextCompat.getDrawable(app, android.R.drawable.ic_menu_help) as BitmapDrawable).bitmap
        // A null country code falls back to the platform's ic_menu_help drawable, compared pixel
        // by pixel with sameAs.
        assertTrue((CountryFlagUtil.getFlagDrawable(app, CountryFlagUtil.getSmartCountryCode("节点 7")) as BitmapDrawable).bitmap.sameAs(help))
        // The SVG loader returns null for a code with no flag, here zz at 24 by 16.
        assertNull(SVGUtils.loadCountryFlag(app, "zz", 24, 16))
    }
}
