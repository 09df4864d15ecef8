/*
 * Hosts one web page in an activity, sends payment-app links out to other apps, and refreshes user
 * data once a payment is reported. onCreate reads the URL and title extras, sets up the toolbar,
 * and then configures the WebView, whose client opens weixin and alipay schemes externally and
 * sets hasLeftForPayment. When the activity resumes with that flag set on a URL judged to be a
 * payment page, checkPaymentAndRefreshUserData waits, calls UserManager.refreshUserData, and on
 * success broadcasts ACTION_PAYMENT_SUCCESS and finishes. The page can also report results
 * directly through the AndroidPayment JavaScript bridge, which follows the same refresh, broadcast
 * and finish path. File uploads pass through fileUploadCallback, which holds at most one pending
 * WebView callback between onShowFileChooser and the result launcher.
 */
package com.elvaren.abb.ui

import android.content.ComponentCallbacks2
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope

import com.elvaren.abb.databinding.ActivityWebviewBinding
import com.elvaren.abb.util.Utils

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * WebView Activity
 * 用于显示网页内容
 *
 * - 支持从支付应用返回时刷新用户数据
 * - 支持页面通过 JS 接口回调支付结果
 */
class WebViewActivity : BaseActivity() {

    /**
     * These are the extra keys a caller puts on the launching Intent, plus the action broadcast
     * after a successful refresh; only the JS bridge path adds an orderId extra to that broadcast.
     */
    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"
        const val ACTION_PAYMENT_SUCCESS = "com.elvaren.abb.PAYMENT_SUCCESS"
    }

    private lateinit var binding: ActivityWebviewBinding
    /**
     * Holds the pending upload callback handed over by onShowFileChooser and answered by
     * fileChooserLauncher; null means no chooser is waiting.
     */
    private var fileUploadCallback: ValueCallback<Array<Uri>>? = null

    /**
     * 标记是否已跳转到支付应用
     */
    private var hasLeftForPayment = false

    /**
     * 标记当前URL是否为支付相关页面
     */
    private var isPaymentPageUrl = false

    /**
     * The launcher is registered in a field initializer so it exists before the activity starts,
     * as the Activity Result API requires; its callback turns the picker result into the Uri array
     * the WebView expects.
     */
    private val fileChooserLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (fileUploadCallback == null) return@registerForActivityResult
            // A cancelled picker, or one that returns no data, yields null, which tells the page
            // no file was chosen.
            val uris = if (result.resultCode == RESULT_OK && result.data != null) {
                val data = result.data
                val clipData = data?.clipData
                // With multiple selection the picker puts the items in clipData, so three photos
                // give an array of three Uris; a single pick arrives only in data.
                if (clipData != null) {
                    // 支持多选
                    Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }
                } else {
                    // If neither clipData nor data is set, uris stays null.
                    data?.data?.let { arrayOf(it) }
                }
            } else {
                null
            }
            fileUploadCallback?.onReceiveValue(uris)
            // The slot is cleared after answering so the same callback is never answered twice and
            // the next chooser starts empty.
            fileUploadCallback = null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Either extra may be missing: setupWebView closes the activity on a null or empty URL,
        // while a missing title shows as an empty bar title.
        val url = intent.getStringExtra(EXTRA_URL)
        val title = intent.getStringExtra(EXTRA_TITLE)

        setupToolbar(title)
        setupWebView(url)
    }

    private fun setupToolbar(title: String?) {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // `this.title` is the action bar's property; the bare `title` is the parameter.
            this.title = title ?: ""
        }
    }

    @Suppress("SetJavaScriptEnabled")
    private fun setupWebView(url: String?) {
        // Without a usable URL there is nothing to show, so the activity toasts and closes before
        // it touches the WebView.
        if (url.isNullOrEmpty()) {
            Toast.makeText(this, "URL无效", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        if (Utils.isDebugLog()) {
            Log.d("com.elvaren.abb", "WebView: 开始加载 URL - $url")
        }

        // 判断是否为支付页面（通过URL关键字判断）
        isPaymentPageUrl = url.contains("pay", ignoreCase = true) ||
                url.contains("order", ignoreCase = true) ||
                url.contains("purchase", ignoreCase = true)

        // The substring test ignores case, so a URL containing "Order" or even "repay" counts as a
        // payment page, and one with none of the three words does not; onResume refreshes data
        // only when this is true.
        if (Utils.isDebugLog()) {
            Log.d("com.elvaren.abb", "WebView: 是否为支付页面 - $isPaymentPageUrl")
        }

        binding.webView.apply {
            settings.apply {
                // The page scripts and the AndroidPayment bridge calls both need JavaScript, and
                // DOM storage is enabled alongside it.
                javaScriptEnabled = true
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                // A fixed token is appended to the WebView's default user agent rather than
                // replacing it.
                userAgentString = settings.userAgentString + " V2rayNG/1.7.3"

                // HTTPS 页面不加载 HTTP 内容
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            // 注册JavaScript接口（供支付页面回调）
            addJavascriptInterface(PaymentJSBridge(), "AndroidPayment")

            // Both overloads of shouldOverrideUrlLoading delegate to handleUrl, so newer and older
            // WebView versions route links the same way.
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    return handleUrl(request?.url?.toString())
                }

                @Suppress("DEPRECATION")
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    return handleUrl(url)
                }

                /**
                 * 统一处理URL跳转逻辑
                 * @return true 表示已处理，不需要WebView继续加载；false 表示让WebView继续加载
                 */
                private fun handleUrl(url: String?): Boolean {
                    // Null or empty URLs are left for the WebView to handle.
                    if (url.isNullOrEmpty()) return false

                    // 支持支付宝、微信等支付协议
                    return when {
                        url.startsWith("weixin://") ||
                                url.startsWith("alipays://") ||
                                url.startsWith("alipay://") -> {
                            try {
                                // 标记已离开到支付应用
                                hasLeftForPayment = true

                                // The flag is set before the launch so that onResume sees it when
                                // the user comes back from the payment app.
                                if (Utils.isDebugLog()) {
                                    Log.d("com.elvaren.abb", "WebView: 跳转到支付应用 - $url")
                                }
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                startActivity(intent)
                                true // 已处理
                            } catch (e: Exception) {
                                // If no app handles the scheme, startActivity throws, so the flag
                                // is reset to keep onResume from refreshing data for a payment
                                // that never started; true is still returned so the WebView does
                                // not try to load the unknown scheme itself.
                                hasLeftForPayment = false
                                Toast.makeText(
                                    this@WebViewActivity,
                                    "未能打开支付应用，请确认是否已安装",
                                    Toast.LENGTH_SHORT
                                ).show()
                                true // 已处理
                            }
                        }

                        // 其他链接让WebView继续加载
                        else -> {
                            false
                        }
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (Utils.isDebugLog()) {
                        Log.d("com.elvaren.abb", "WebView: 页面加载完成 - $url")
                    }
                }

                @Suppress("DEPRECATION")
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    // Both error callbacks only log, always at error level regardless of the debug
                    // flag; the page is left as the WebView shows it.
                    Log.e("com.elvaren.abb", "WebView: 加载错误 - code=$errorCode, desc=$description, url=$failingUrl")
                }

                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    super.onReceivedError(view, request, error)
                    Log.e("com.elvaren.abb", "WebView: 资源加载错误 - ${error?.description}")
                }

                // Returning true tells the WebView the app has handled the lost renderer;
                // returning false would let the system end the whole app process.
                override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
                    // didCrash is false when the system killed the renderer, for example to
                    // reclaim memory; both values are null only if detail is null.
                    val didCrash = detail?.didCrash()
                    val rendererPriority = detail?.rendererPriorityAtExit()
                    Log.e("com.elvaren.abb", "WebView 渲染进程崩溃: didCrash=$didCrash, rendererPriorityAtExit=$rendererPriority")

                    // A WebView whose renderer is gone cannot be used again, so it is detached and
                    // destroyed before the activity closes.
                    try {
                        // 清理异常销毁的WebView
                        view?.apply {
                            (parent as? ViewGroup)?.removeView(this)
                            destroy()
                        }
                    } catch (e: Exception) {
                        Log.e("com.elvaren.abb", "清理崩溃的 WebView 失败", e)
                    }

                    // 通知用户并关闭Activity
                    runOnUiThread {
                        Toast.makeText(this@WebViewActivity, "页面加载出错，请稍后重试", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                    // 返回true，让Activity自己处理
                    return true
                }
            }

            webChromeClient = object : WebChromeClient() {
                // Returning true marks every message as handled, so the WebView does not log it
                // itself and messages appear only through the debug branch.
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    // 只在调试模式下输出控制台日志，生产环境静默
                    if (consoleMessage != null && Utils.isDebugLog()) {
                        val level = consoleMessage.messageLevel()
                        val msg = consoleMessage.message()
                        val line = consoleMessage.lineNumber()
                        val sourceId = consoleMessage.sourceId()
                        Log.d("com.elvaren.abb", "WebView Console [$level]: $msg -- From line $line of $sourceId")
                    }
                    return true
                }

                // This fires repeatedly as loading progresses; only the step that reaches 100 is
                // logged, alongside onPageFinished's own log.
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // 仅在调试模式且完全加载完成后记录
                    if (newProgress == 100 && Utils.isDebugLog()) {
                        Log.d("com.elvaren.abb", "WebView: 页面加载完成")
                    }
                }

                // Returning true promises that filePathCallback will be answered later; returning
                // false leaves the request to the WebView, so both false paths clear
                // fileUploadCallback first.
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    try {
                        // 取消之前的回调
                        fileUploadCallback?.onReceiveValue(null)
                        // An earlier callback that never got a result is answered with null before
                        // it is replaced, since the WebView waits for it.
                        fileUploadCallback = filePathCallback

                        // 构造文件选择意图
                        val intent = fileChooserParams?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).apply {
                            // This fallback, used only when no params are given, accepts any
                            // openable content type.
                            type = "*/*"
                            addCategory(Intent.CATEGORY_OPENABLE)
                        }

                        // 允许多选（如果支持）
                        intent.putExtra(
                            Intent.EXTRA_ALLOW_MULTIPLE,
                            fileChooserParams?.mode == FileChooserParams.MODE_OPEN_MULTIPLE
                        )

                        // 若提供了accept类型则设置
                        fileChooserParams?.acceptTypes?.let { types ->
                            if (types.isNotEmpty() && types[0].isNotEmpty()) {
                                intent.type = types[0]
                                if (types.size > 1) {
                                    intent.putExtra(Intent.EXTRA_MIME_TYPES, types)
                                }
                            }
                        }

                        // 尝试启动选择器
                        try {
                            // The intent is wrapped in a chooser so the user picks the app each
                            // time; if the launch throws, the inner catch clears the slot and
                            // returns false.
                            fileChooserLauncher.launch(Intent.createChooser(intent, "选择文件"))
                        } catch (e: Exception) {
                            fileUploadCallback = null
                            Toast.makeText(this@WebViewActivity, "无法打开文件选择器", Toast.LENGTH_SHORT).show()
                            return false
                        }
                        // The result will arrive at fileChooserLauncher, which answers the stored
                        // callback.
                        return true
                    } catch (e: Exception) {
                        Log.e("com.elvaren.abb", "文件选择器打开失败", e)
                        fileUploadCallback?.onReceiveValue(null)
                        fileUploadCallback = null
                        return false
                    }
                }
            }

            // Loading starts only after the settings, both clients and the bridge are in place, so
            // the first page can already call AndroidPayment.
            loadUrl(url)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home item is the up arrow enabled in setupToolbar; here it closes the activity
            // rather than navigating to a parent.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Teardown runs in order: stop loading, drop the bridge so no further page calls reach
        // this activity, detach, then destroy; any error is logged so that super.onDestroy still
        // runs.
        try {
            binding.webView.apply {
                // 停止加载
                stopLoading()

                // 清理JS接口
                removeJavascriptInterface("AndroidPayment")

                // 从父View中移除
                (parent as? ViewGroup)?.removeView(this)

                // 最后销毁
                destroy()
            }
        } catch (e: Exception) {
            Log.e("com.elvaren.abb", "WebView: onDestroy 异常", e)
        }
        super.onDestroy()
    }

    /**
     * 生命周期管理：
     * - onPause: 当Activity进入后台时暂停WebView
     * - onResume: 当Activity回到前台时恢复WebView
     */
    override fun onPause() {
        super.onPause()
        try {
            // 暂停当前WebView
            binding.webView.onPause()
        } catch (e: Exception) {
            Log.e("com.elvaren.abb", "WebView: onPause 异常", e)
        }
    }

    /**
     * This override only forwards to the superclass.
     */
    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // This resumes the WebView that onPause paused.
        binding.webView.onResume()

        // 检查是否从支付应用返回，需要刷新用户数据
        if (hasLeftForPayment && isPaymentPageUrl) {
            // Both flags must hold: hasLeftForPayment from handleUrl and isPaymentPageUrl from
            // setupWebView; the first is reset right after the refresh starts so that later
            // resumes do not start another one.
            if (Utils.isDebugLog()) {
                Log.d("com.elvaren.abb", "WebView: 从支付应用返回，开始刷新用户数据")
            }
            checkPaymentAndRefreshUserData()
            hasLeftForPayment = false
        }
    }

    /**
     * 系统内存不足时调用，仅记录日志
     */
    override fun onLowMemory() {
        super.onLowMemory()
        // The warning is logged only when debug logging is on; no memory is released here.
        if (Utils.isDebugLog()) {
            Log.w("com.elvaren.abb", "WebView: 系统内存不足")
        }
    }

    /**
     * 内存压力分级回调
     * 级别达到 TRIM_MEMORY_MODERATE 及以上时记录日志
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        // Trim levels rise with memory pressure, so the >= test catches moderate and every more
        // severe level.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE && Utils.isDebugLog()) {
            Log.w("com.elvaren.abb", "WebView: 收到内存压力信号 level=$level")
        }
    }

    /**
     * 检查支付状态并刷新用户数据
     * 用于从支付应用返回时自动刷新用户会员信息
     */
    private fun checkPaymentAndRefreshUserData() {
        // The coroutine runs in lifecycleScope, so it is cancelled if the activity is destroyed
        // during a delay, and its exceptions are caught and logged rather than crashing the app.
        lifecycleScope.launch {
            try {
                // 等待2秒后再刷新
                delay(2000)

                if (Utils.isDebugLog()) {
                    Log.d("com.elvaren.abb", "WebView: 开始刷新用户数据...")
                }

                // 刷新用户数据
                val refreshed = UserManager.refreshUserData(this@WebViewActivity)

                // On success, the toast shows after the 2000 ms wait plus the refresh time, and
                // the activity finishes 1000 ms later; on failure it stays open.
                if (refreshed) {
                    if (Utils.isDebugLog()) {
                        Log.d("com.elvaren.abb", "WebView: 用户数据刷新成功")
                    }

                    // 发送支付成功广播，通知所有监听的页面
                    val intent = Intent(ACTION_PAYMENT_SUCCESS)
                    // On this path the broadcast carries no extras, so receivers learn only that a
                    // payment succeeded.
                    sendBroadcast(intent)

                    // 显示提示
                    runOnUiThread {
                        Toast.makeText(this@WebViewActivity, "会员信息已更新", Toast.LENGTH_SHORT).show()
                    }

                    // 延迟关闭当前Activity，让用户看到提示
                    delay(1000)
                    runOnUiThread {
                        finish()
                    }
                } else {
                    if (Utils.isDebugLog()) {
                        Log.w("com.elvaren.abb", "WebView: 用户数据刷新失败")
                    }
                    // 刷新失败时不关闭Activity
                }

            } catch (e: Exception) {
                Log.e("com.elvaren.abb", "WebView: 刷新用户数据异常", e)
            }
        }
    }

    /**
     * JavaScript接口类，供WebView中的支付页面回调
     * 页面通过 `AndroidPayment.onPaymentSuccess(orderId)` 调用
     */
    inner class PaymentJSBridge {
        @JavascriptInterface
        fun onPaymentSuccess(orderId: String?) {
            if (Utils.isDebugLog()) {
                Log.d("com.elvaren.abb", "WebView: 收到JS支付成功回调 - orderId=$orderId")
            }

            // Unlike the resume path, there is no initial delay: the refresh starts at once, and
            // the activity closes 1500 ms after the success toast.
            lifecycleScope.launch {
                try {
                    // 刷新用户数据以获取最新会员状态
                    val refreshed = UserManager.refreshUserData(this@WebViewActivity)

                    if (refreshed) {
                        if (Utils.isDebugLog()) {
                            Log.d("com.elvaren.abb", "WebView: JS回调 - 用户数据刷新成功")
                        }

                        // 发送全局支付成功广播
                        val intent = Intent(ACTION_PAYMENT_SUCCESS)
                        // orderId may be null and is passed on as given.
                        intent.putExtra("orderId", orderId)
                        sendBroadcast(intent)

                        // 显示成功提示
                        runOnUiThread {
                            Toast.makeText(this@WebViewActivity, "支付成功，会员已激活", Toast.LENGTH_LONG).show()
                        }

                        // 延迟关闭
                        delay(1500)
                        runOnUiThread {
                            finish()
                        }
                    } else {
                        if (Utils.isDebugLog()) {
                            Log.w("com.elvaren.abb", "WebView: JS回调 - 用户数据刷新失败")
                        }
                        // On failure the activity stays open so the user can keep using the page,
                        // unlike the success path.
                        runOnUiThread {
                            Toast.makeText(
                                this@WebViewActivity,
                                "支付成功，但数据同步失败，请返回主页刷新",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }

                } catch (e: Exception) {
                    Log.e("com.elvaren.abb", "WebView: JS回调处理异常", e)
                }
            }
        }

        /**
         * This method only shows a toast, with a fallback text when reason is null; it changes no
         * flags and leaves the activity open.
         */
        @JavascriptInterface
        fun onPaymentFailed(reason: String?) {
            if (Utils.isDebugLog()) {
                Log.d("com.elvaren.abb", "WebView: 收到JS支付失败回调 - reason=$reason")
            }

            runOnUiThread {
                Toast.makeText(this@WebViewActivity, "支付失败: ${reason ?: "未知原因"}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
