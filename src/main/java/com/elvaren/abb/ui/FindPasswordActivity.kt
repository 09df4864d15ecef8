/*
 * Runs the forgotten-password screen, where a user resets a password with a code sent by email.
 * The send button checks the email and asks AuthViewModel to send a code tagged "reset_password".
 * The reset button checks all three fields and passes them to resetPassword. observeViewModel
 * collects three view-model flows: a true sending state starts a 60-second countdown that locks
 * the send button, and each result flow shows a toast. A successful reset opens LoginActivity and
 * closes this screen. The agreement line holds two spans, each opening PolicyActivity with its own
 * policy_type extra.
 */
package com.elvaren.abb.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.elvaren.abb.databinding.ActivityFindPasswordBinding
import com.elvaren.abb.ui.auth.LoginActivity
import com.elvaren.abb.util.Utils
import com.elvaren.abb.viewmodel.AuthViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class FindPasswordActivity : BaseActivity() {
    private lateinit var binding: ActivityFindPasswordBinding
    private val viewModel: AuthViewModel by viewModels()
    /**
     * Kept so onDestroy can cancel the countdown; stays null until the first countdown starts.
     */
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFindPasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "找回密码"

        setupClickListeners()
        observeViewModel()
    }

    private fun setupClickListeners() {
        binding.btnSendCode.setOnClickListener {
            val email = binding.etEmail.text.toString().trim()
            // Whitespace-only input counts as empty, because the value is trimmed first.
            if (email.isEmpty()) {
                Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // 校验邮箱后缀
            if (!Utils.isAllowedEmailSuffix(email)) {
                Toast.makeText(this, "不支持该邮箱后缀，请使用常见邮箱（如 Gmail、QQ、163 等）", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            viewModel.sendVerificationCode(this, email, "reset_password")
        }

        binding.btnResetPassword.setOnClickListener {
            val email = binding.etEmail.text.toString().trim()
            val newPassword = binding.etPassword.text.toString().trim()
            val code = binding.etVerificationCode.text.toString().trim()

            // All values are trimmed, so a password typed as "  abc12  " is sent as "abc12".
            if (email.isEmpty() || newPassword.isEmpty() || code.isEmpty()) {
                Toast.makeText(this, "请填写所有字段", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The length is counted after trimming, so "  abc  " has length 3 and is rejected.
            if (newPassword.length < 6) {
                Toast.makeText(this, "密码长度至少为6位", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // 校验邮箱后缀
            if (!Utils.isAllowedEmailSuffix(email)) {
                Toast.makeText(this, "不支持该邮箱后缀，请使用常见邮箱（如 Gmail、QQ、163 等）", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }

            viewModel.resetPassword(this, email, newPassword, code)
        }

        binding.tvGoToLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing here means Back from the login screen does not return to this form.
            finish()
        }

        setupAgreementText()
    }

    private fun setupAgreementText() {
        val text = "使用即代表您同意我们的隐私政策和注册协议"
        val spannableString = SpannableString(text)

        val primaryColor = Color.parseColor("#111111")

        // 隐私政策
        val privacyStart = text.indexOf("隐私政策")
        // The span covers the four characters of the keyword, found by its first occurrence. The
        // keyword must stay in the text: if it is missing, indexOf gives -1 and setSpan throws on
        // the negative range.
        val privacyEnd = privacyStart + 4
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@FindPasswordActivity, PolicyActivity::class.java)
                intent.putExtra("policy_type", "privacy")
                startActivity(intent)
            }

            // Replaces the default link look with the dark colour and no underline. It runs on
            // each redraw, so the style survives text refreshes.
            override fun updateDrawState(ds: android.text.TextPaint) {
                super.updateDrawState(ds)
                ds.color = primaryColor
                ds.isUnderlineText = false
            }
        }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The bold span covers the same range as the click span, so the tappable area and the bold
        // text match.
        spannableString.setSpan(android.text.style.StyleSpan(Typeface.BOLD), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 注册协议
        val agreementStart = text.indexOf("注册协议")
        val agreementEnd = agreementStart + 4
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(this@FindPasswordActivity, PolicyActivity::class.java)
                intent.putExtra("policy_type", "terms")
                startActivity(intent)
            }

            override fun updateDrawState(ds: android.text.TextPaint) {
                super.updateDrawState(ds)
                ds.color = primaryColor
                ds.isUnderlineText = false
            }
        }, agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(android.text.style.StyleSpan(Typeface.BOLD), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.tvAgreement.text = spannableString
        // Without this movement method, taps never reach the ClickableSpan onClick handlers.
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun observeViewModel() {
        lifecycleScope.launch {
            // Only a true value acts here. A false value is ignored, so the button is re-enabled
            // only by the timer finishing, even if sending fails.
            viewModel.isSendingCode.collectLatest { isSending ->
                if (isSending) {
                    startTimer()
                }
            }
        }

        lifecycleScope.launch {
            viewModel.sendCodeResult.collectLatest { result ->
                result?.onSuccess {
                    Toast.makeText(this@FindPasswordActivity, "验证码已发送", Toast.LENGTH_SHORT).show()
                }?.onFailure {
                    Toast.makeText(this@FindPasswordActivity, "发送失败: ${it.message}", Toast.LENGTH_LONG).show()
                }
            }
        }

        lifecycleScope.launch {
            viewModel.resetPasswordResult.collectLatest { result ->
                result?.onSuccess {
                    Toast.makeText(this@FindPasswordActivity, "密码重置成功", Toast.LENGTH_SHORT).show()
                    startActivity(Intent(this@FindPasswordActivity, LoginActivity::class.java))
                    finish()
                }?.onFailure {
                    Toast.makeText(this@FindPasswordActivity, "重置失败: ${it.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun startTimer() {
        binding.btnSendCode.isEnabled = false
        // The countdown runs 60,000 ms in total with a tick every 1,000 ms. The label uses whole
        // seconds by integer division, so 59,400 ms shows 59.
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.btnSendCode.text = "${millisUntilFinished / 1000}秒后重发"
            }

            override fun onFinish() {
                binding.btnSendCode.isEnabled = true
                binding.btnSendCode.text = "发送验证码"
                viewModel.resendCodeLater()
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks so they do not update views of a destroyed activity.
        timer?.cancel()
    }
}
