/*
 * Drives the account flows through AuthViewModel, UserManager and Robolectric-built screens
 * against `backend`. The tests read `backend`'s recorded requests and the verification codes it
 * issued. Each test registers or logs in on its own, then checks what was stored in MMKV, what
 * went over the wire, and which toast or activity followed. Asynchronous steps are awaited by
 * polling with waitFor on a flow value, a toast text or isFinishing.
 */
package com.elvaren.abb

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.elvaren.abb.dto.RegisterRequest
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.manager.ApiManager
import com.elvaren.abb.service.AnonymousAuthManager
import com.elvaren.abb.service.ApiClient
import com.elvaren.abb.ui.ChangePasswordActivity
import com.elvaren.abb.ui.FindPasswordActivity
import com.elvaren.abb.ui.MainActivity
import com.elvaren.abb.ui.PolicyActivity
import com.elvaren.abb.ui.UserManager
import com.elvaren.abb.ui.auth.LoginActivity
import com.elvaren.abb.util.ConfigManager
import com.elvaren.abb.util.CryptoManager
import com.elvaren.abb.util.Utils
import com.elvaren.abb.viewmodel.AuthViewModel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class AccountTest : AppTest() {
    /**
     * Runs the anonymous registration synchronously and returns its success case. Any other result
     * fails the test with that result's text, so later steps can rely on stored credentials and a
     * token.
     */
    private fun anonymousUser(): AnonymousAuthManager.RegisterResult.Success =
        runBlocking { AnonymousAuthManager.performAnonymousRegister(app) }.let { it as? AnonymousAuthManager.RegisterResult.Success ?: throw AssertionError(it.toString()) }

    /**
     * A null value means the view model has not answered yet. Waiting for non-null returns either
     * outcome, so callers check isSuccess or the error themselves.
     */
    private fun <T> await(flow: StateFlow<Result<T>?>): Result<T> {
        waitFor { flow.value != null }
        return flow.value!!
    }

    /**
     * Reads back the code `backend` recorded for this address and type, so flows that need a
     * mailed code can go on without a mailbox.
     */
    private fun sendCode(email: String, type: String): String {
        val viewModel = AuthViewModel()
        viewModel.sendVerificationCode(app, email, type)
        assertTrue(await(viewModel.sendCodeResult).isSuccess)
        assertTrue(viewModel.isSendingCode.value)
        return backend.codeFor(email, type)!!
    }

    private fun registerEmailUser(email: String, password: String) {
        val code = sendCode(email, "register")
        val timestamp = CryptoManager.getTimestamp()
        val nonce = CryptoManager.generateNonce()
        // The signed message is the five fields joined in this exact order. Changing the order or
        // leaving a field out gives a different HMAC.
        val signature = CryptoManager.hmacSha256(email + password + code + timestamp + nonce)
        val viewModel = AuthViewModel()
        viewModel.register(app, RegisterRequest(email, password, code, timestamp, nonce, signature))
        assertTrue(await(viewModel.registerResult).isSuccess)
    }

    /**
     * Returns the Result instead of asserting, so callers can check a success, a failure or the
     * error message.
     */
    private fun login(account: String, password: String): Result<*> {
        val viewModel = AuthViewModel()
        viewModel.login(app, account, password)
        return await(viewModel.loginResult)
    }

    @Test
    fun appStartFetchesTheConfigAndSavesSupportInfo() {
        // The test only waits until the support link is stored, then expects `config` to be the
        // first request `backend` received.
        waitFor { ConfigManager.getSupportLink(app) != null }
        assertEquals("在线客服", ConfigManager.getSupportName(app))
        assertEquals("https://example.org/support", ConfigManager.getSupportLink(app))
        assertEquals("https://example.org/pay", ConfigManager.getAppConfig()!!.paymentLink)
        assertEquals("config", backend.received.first().path)
    }

    @Test
    fun anonymousRegistrationSavesCredentialsAndSendsTheTokenAfterwards() {
        val user = anonymousUser().userData
        val (userCode, password) = UserManager.getAnonymousCredentials(app)
        assertEquals(user.userCode, userCode)
        assertEquals(user.password, password)
        assertEquals(user.token, MmkvManager.getString("pref_token"))
        val wire = backend.received.last { it.path == "auth/anonymous" }.body
        // A body that does not start with "{" is not plain JSON. Decrypting it must give JSON that
        // contains the device id field.
        assertFalse(wire.startsWith("{"))
        assertTrue(CryptoManager.decrypt(wire).contains("\"device_id\""))

        assertEquals(userCode, runBlocking { UserManager.getUserInfo(app) }!!.userCode)
        // The following authenticated call must carry the stored token as a Bearer header.
        assertEquals("Bearer ${user.token}", backend.received.last().authorization)
    }

    @Test
    fun loginScreenChecksFieldsAndReportsTheBackendAnswer() {
        val user = anonymousUser().userData
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Submitting with both fields empty must give the empty-fields toast.
        activity.requireViewById<View>(R.id.btn_login).performClick()
        assertEquals(activity.getString(R.string.username_password_empty), ShadowToast.getTextOfLatestToast())
        activity.requireViewById<View>(R.id.tv_go_to_forgot_password).performClick()
        assertEquals(FindPasswordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The anonymous user code is entered in the email field and is accepted as the account
        // name.
        activity.requireViewById<android.widget.EditText>(R.id.et_email).setText(user.userCode)
        activity.requireViewById<android.widget.EditText>(R.id.et_password).setText("wrong-password")
        activity.requireViewById<View>(R.id.btn_login).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("账号或密码错误") == true }

        activity.requireViewById<android.widget.EditText>(R.id.et_password).setText(user.password)
        activity.requireViewById<View>(R.id.btn_login).performClick()
        // Only a successful login finishes the screen, so isFinishing shows that the asynchronous
        // call has completed. The started MainActivity must also carry the LOGIN_SUCCESSFUL extra.
        waitFor { activity.isFinishing }
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("LOGIN_SUCCESSFUL", false))
    }

    /**
     * Runs several account operations in turn on one `backend`. Logging in with an email clears
     * the anonymous credential pair, and logging in anonymously clears the email pair, so only one
     * kind is stored at a time.
     */
    @Test
    fun accountCallsOfTheViewModel() {
        registerEmailUser("reg@gmail.com", "secret1")
        assertEquals(Pair("reg@gmail.com", "secret1"), UserManager.getLoginCredentials(app))
        assertTrue(login("reg@gmail.com", "secret1").isSuccess)
        assertNull(UserManager.getAnonymousCredentials(app).first)

        val code = sendCode("reg@gmail.com", "reset_password")
        val reset = AuthViewModel()
        reset.resetPassword(app, "reg@gmail.com", "secret2", code)
        assertTrue(await(reset.resetPasswordResult).isSuccess)
        // After the reset, the old password is refused with the same message the login screen
        // shows for wrong credentials.
        assertEquals("账号或密码错误", login("reg@gmail.com", "secret1").exceptionOrNull()!!.message)

        val anonymous = anonymousUser().userData
        assertTrue(login(anonymous.userCode!!, anonymous.password!!).isSuccess)
        assertEquals(Pair(anonymous.userCode, anonymous.password), UserManager.getAnonymousCredentials(app))
        assertNull(UserManager.getLoginCredentials(app).first)

        // Binding an email to the current anonymous user must mark it verified and make that email
        // the display name.
        val bindCode = sendCode("bind@qq.com", "bind_email")
        val bind = AuthViewModel()
        bind.bindEmail(app, "bind@qq.com", "bound1", bindCode)
        assertTrue(await(bind.bindEmailResult).isSuccess)
        assertTrue(UserManager.isEmailVerified(app))
        assertEquals("bind@qq.com", UserManager.getDisplayName(app))

        val change = AuthViewModel()
        // The arguments are the old password, the new one and its confirmation.
        change.changePassword(app, "bound1", "changed1", "changed1")
        assertTrue(await(change.changePasswordResult).isSuccess)
        assertTrue(login("bind@qq.com", "bound1").isFailure)
        assertTrue(login("bind@qq.com", "changed1").isSuccess)
    }

    @Test
    fun findPasswordScreenSendsACodeAndResets() {
        registerEmailUser("lost@163.com", "secret1")
        val activity = Robolectric.buildActivity(FindPasswordActivity::class.java).setup().get()
        val email = activity.requireViewById<android.widget.EditText>(R.id.et_email)
        val send = activity.requireViewById<android.widget.Button>(R.id.btn_send_code)
        // A mailbox outside the allowed suffix list is refused with a toast.
        email.setText("lost@unknown-mail.xyz")
        send.performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不支持该邮箱后缀"))
        val agreement = activity.requireViewById<TextView>(R.id.tv_agreement).text as Spanned
        // Clicking every clickable span of the agreement text must open the policy screen twice,
        // once per policy type. Comparing the two as a set ignores the order of the spans.
        agreement.getSpans(0, agreement.length, ClickableSpan::class.java).forEach { it.onClick(activity.requireViewById(R.id.tv_agreement)) }
        val opened = List(2) { shadowOf(activity).nextStartedActivity.getStringExtra(PolicyActivity.EXTRA_POLICY_TYPE) }
        assertEquals(setOf(PolicyActivity.TYPE_PRIVACY, PolicyActivity.TYPE_TERMS), opened.toSet())

        email.setText("lost@163.com")
        send.performClick()
        // After a code is sent, the button shows a countdown and stays disabled until it ends.
        waitFor { send.text.endsWith("秒后重发") }
        assertFalse(send.isEnabled)

        activity.requireViewById<android.widget.EditText>(R.id.et_verification_code).setText(backend.codeFor("lost@163.com", "reset_password"))
        activity.requireViewById<android.widget.EditText>(R.id.et_password).setText("secret9")
        activity.requireViewById<View>(R.id.btn_reset_password).performClick()
        waitFor { activity.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(login("lost@163.com", "secret9").isSuccess)
    }

    /**
     * Right after anonymous registration the screen opens in set mode, with the old-password field
     * hidden. Once a password has been set, a fresh screen shows that field and runs in change
     * mode.
     */
    @Test
    fun changePasswordScreenSetsThenChanges() {
        anonymousUser()
        val setMode = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        assertEquals(View.GONE, setMode.requireViewById<View>(R.id.til_old_password).visibility)
        fun fill(activity: ChangePasswordActivity, old: String, new: String, confirm: String) {
            activity.requireViewById<android.widget.EditText>(R.id.et_old_password).setText(old)
            activity.requireViewById<android.widget.EditText>(R.id.et_new_password).setText(new)
            activity.requireViewById<android.widget.EditText>(R.id.et_confirm_password).setText(confirm)
            activity.requireViewById<View>(R.id.btn_change_password).performClick()
        }
        // The local checks run in order: first length, then confirmation. "12345" has five
        // characters, so it fails the six-character rule before the mismatch check can apply.
        fill(setMode, "", "12345", "12345")
        assertEquals("密码长度至少为6位", ShadowToast.getTextOfLatestToast())
        fill(setMode, "", "123456", "654321")
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast())
        fill(setMode, "", "first1", "first1")
        waitFor { setMode.isFinishing }
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, shadowOf(setMode).nextStartedActivity.component!!.className)

        val changeMode = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, changeMode.requireViewById<View>(R.id.til_old_password).visibility)
        // In change mode, an empty old password is refused, and so is a new password equal to the
        // old one. Only the wrong-old-password case needs waitFor, because its toast is built from
        // the answer to a request.
        fill(changeMode, "", "second2", "second2")
        assertEquals("请输入当前密码", ShadowToast.getTextOfLatestToast())
        fill(changeMode, "second2", "second2", "second2")
        assertEquals("新密码不能与当前密码相同", ShadowToast.getTextOfLatestToast())
        fill(changeMode, "wrong1", "second2", "second2")
        waitFor { ShadowToast.getTextOfLatestToast() == "操作失败: 当前密码错误" }
        fill(changeMode, "first1", "second2", "second2")
        waitFor { changeMode.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
    }

    /**
     * After `backend` drops every token, a plain user-info call yields null. smartRefreshUserInfo
     * must still succeed, store a different token and repeat `user/info` with it.
     */
    @Test
    fun smartRefreshLogsInAgainAfterTheTokenIsDropped() {
        val token = anonymousUser().userData.token
        backend.dropTokens()
        assertNull(runBlocking { UserManager.getUserInfo(app) })
        assertTrue(runBlocking { UserManager.smartRefreshUserInfo(app) })
        assertNotEquals(token, MmkvManager.getString("pref_token"))
        assertEquals("user/info", backend.received.last().path)
        assertEquals("Bearer ${MmkvManager.getString("pref_token")}", backend.received.last().authorization)
    }

    /**
     * Each check stores a plan with 1 GiB in total (1 shl 30 = 1073741824 bytes) and the given
     * remaining amount. It then fetches user info and evaluates the stored copy.
     */
    @Test
    fun subscriptionChecksRefuseUntilPaid() {
        val userCode = anonymousUser().userData.userCode!!
        val now = System.currentTimeMillis() / 1000
        fun check(status: String, expiredAt: Long, remaining: Long): Pair<Boolean, String?> {
            backend.setPlan(userCode, status, expiredAt, 1L shl 30, remaining)
            runBlocking { UserManager.getUserInfo(app) }
            return UserManager.checkSubscriptionValid(app)
        }
        // Before any user info is fetched, the check fails with the same message as the overflow
        // status.
        assertEquals(Pair(false, "流量已用完，请续费后再开启代理功能"), UserManager.checkSubscriptionValid(app))
        // The status decides before the date does: disable, overflow and expired fail even with an
        // expiry an hour ahead. Active fails only with an expiry already past, such as now - 10.
        // An expiry of 0 passes like a future one.
        assertEquals(Pair(false, "账号已被禁用，请联系客服"), check("disable", now + 3600, 100))
        assertEquals(Pair(false, "流量已用完，请续费后再开启代理功能"), check("overflow", now + 3600, 100))
        assertEquals(Pair(false, "订阅已过期，请续费后再开启代理功能"), check("expired", now + 3600, 100))
        assertEquals(Pair(false, "订阅已过期，请续费后再开启代理功能"), check("active", now - 10, 100))
        assertEquals(Pair(true, null), check("active", now + 3600, 100))
        assertEquals(Pair(true, null), check("active", 0, 100))
    }

    @Test
    fun logoutClearsCredentialsTokenAndServers() {
        anonymousUser()
        MmkvManager.encodeSubscription("sub1", com.elvaren.abb.dto.SubscriptionItem(remarks = "s"))
        com.elvaren.abb.handler.AngConfigManager.parseApiConfig(SERVERS, "sub1")
        MmkvManager.encodeSettings("subscription_last_update_time", 5)
        // Logout must reset more than the login state. The token becomes an empty string, and the
        // subscriptions, servers and last-update setting are removed.
        UserManager.logout(app)
        assertFalse(UserManager.isLoggedIn(app))
        assertEquals(Pair(null, null), UserManager.getAnonymousCredentials(app))
        assertEquals("", MmkvManager.getString("pref_token"))
        assertTrue(MmkvManager.decodeSubscriptions().isEmpty())
        assertTrue(MmkvManager.decodeServerList().isEmpty())
        assertNull(MmkvManager.decodeSettingsString("subscription_last_update_time"))
    }

    @Test
    fun refreshApiServiceMovesToTheNextAddress() {
        // The first address is not `backend` and cannot be reached. refreshApiService must switch
        // the current address to the second one and return a service whose config call gets 200.
        MmkvManager.encodeSettings(ApiManager.PREF_API_URLS, "http://127.0.0.1:9/v1/," + backend.url)
        assertEquals("http://127.0.0.1:9/v1/", ApiManager.getCurrentApiUrl())
        val service = runBlocking { ApiClient.refreshApiService(app) }
        assertEquals(backend.url, ApiManager.getCurrentApiUrl())
        assertEquals(200, runBlocking { service.getConfig() }.code)
    }

    @Test
    fun signingEncryptionAndMailboxRules() {
        // The expected hex pins the HMAC of a fixed message, so any change to the key source or
        // the algorithm breaks this assertion.
        assertEquals("7d34ffff8687ee717591963c73c122d2b7044b5d3671860aec3d3f69da0cdcfe", CryptoManager.hmacSha256("abc"))
        val cipher = CryptoManager.encrypt("{\"a\":\"数据\"}")
        // PKCS5 padding fills up to whole 16-byte AES blocks, so the decoded length is a multiple
        // of 16. The Chinese characters check that the UTF-8 text survives the round trip.
        assertEquals(0, java.util.Base64.getDecoder().decode(cipher).size % 16)
        assertEquals("{\"a\":\"数据\"}", CryptoManager.decrypt(cipher))
        assertNotEquals(CryptoManager.generateNonce(), CryptoManager.generateNonce())
        // Only the text after the last @ is taken, then lowercased. So "GMAIL.com" passes, while
        // "gmail.com.evil.org" is not in the set and fails. Text without an @ has no matching
        // suffix and fails.
        assertTrue(Utils.isAllowedEmailSuffix("Someone@GMAIL.com"))
        assertFalse(Utils.isAllowedEmailSuffix("someone@gmail.com.evil.org"))
        assertFalse(Utils.isAllowedEmailSuffix("no-at-sign"))
        // The regex also removes the spaces around the colon, so `"token": "abc"` becomes
        // `"token":"***"`. The text is shorter than 100 characters, so nothing is cut and no "..."
        // is added.
        assertEquals("{\"token\":\"***\",\"n\":1}", Utils.maskResponse("{\"token\": \"abc\",\"n\":1}", 100))
    }
}
