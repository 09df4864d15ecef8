/*
 * Shows one of two built-in Chinese texts, a privacy policy or registration terms, under a toolbar
 * whose up arrow closes the screen. onCreate inflates the view binding, then sets up the toolbar,
 * then loads the content. The toolbar must become the support action bar before loadContent sets
 * its title, or that title would be lost. The chosen text passes through formatPolicyText, which
 * styles every numbered heading line before the result goes into tvContent.
 */
package com.elvaren.abb.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.elvaren.abb.R
import com.elvaren.abb.databinding.ActivityPolicyBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PolicyActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPolicyBinding

    /**
     * Callers set the EXTRA_POLICY_TYPE extra to TYPE_PRIVACY or TYPE_TERMS to pick which text is
     * shown.
     */
    companion object {
        const val EXTRA_POLICY_TYPE = "policy_type"
        const val TYPE_PRIVACY = "privacy"
        const val TYPE_TERMS = "terms"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar()
        loadContent()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    private fun loadContent() {
        // A missing extra falls back to the privacy policy. Any other value matches no branch, so
        // the title and text are left unchanged.
        val policyType = intent.getStringExtra(EXTRA_POLICY_TYPE) ?: TYPE_PRIVACY

        when (policyType) {
            TYPE_PRIVACY -> {
                supportActionBar?.title = "隐私政策"
                binding.tvContent.text = getFormattedPrivacyPolicyContent()
            }
            TYPE_TERMS -> {
                supportActionBar?.title = "注册协议"
                binding.tvContent.text = getFormattedTermsContent()
            }
        }
    }

    private fun getFormattedPrivacyPolicyContent(): SpannableString {
        val content = getPrivacyPolicyContent()
        return formatPolicyText(content)
    }

    private fun getFormattedTermsContent(): SpannableString {
        val content = getTermsContent()
        return formatPolicyText(content)
    }

    private fun formatPolicyText(content: String): SpannableString {
        val spannable = SpannableString(content)

        // 使用正则表达式查找所有数字开头的行
        val numberedItemRegex = "(?m)^(\\d+\\. [^\\n]+)".toRegex()
        // In multiline mode the regex matches from a line start: one or more digits, a period, a
        // space, then the rest of that line. So "1. 信息收集" and "10. 争议解决" match, while bullet lines
        // starting with "•" and body text do not.
        numberedItemRegex.findAll(content).forEach { matchResult ->
            val start = matchResult.range.first
            // range.last is inclusive, so one is added to get the exclusive end that setSpan
            // expects; for "1. 信息收集" at offset 0 that gives start 0 and end 7.
            val end = matchResult.range.last + 1

            // 设置加粗
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 设置放大 - 比常规文本大1.2倍
            spannable.setSpan(RelativeSizeSpan(1.2f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 设置主题色 - 使用colorAccent
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorAccent)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannable
    }

    private fun getPrivacyPolicyContent(): String {
        // trimIndent drops the blank first and last lines, so the first heading begins at offset
        // 0, where the line-anchored regex can match it.
        return """
1. 信息收集

我们收集您在使用我们服务时提供的信息，包括但不限于：

• 账户信息（邮箱地址）
• 设备信息（设备型号、操作系统版本）  
• 使用信息（连接日志、流量统计）

2. 信息使用

我们使用收集的信息来：

• 提供和维护我们的服务
• 改进用户体验
• 进行技术支持
• 确保服务安全性

3. 信息保护

我们采用合理的安全措施来保护您的个人信息：

• 数据加密传输
• 访问权限控制
• 定期安全审计

4. 信息共享

我们不会向第三方出售、交易或转让您的个人信息，除非：

• 获得您的明确同意
• 法律法规要求
• 保护我们的合法权益

5. 数据保留

我们只在必要期间保留您的个人信息，具体保留期限根据服务类型和法律要求确定。

6. 您的权利

您有权：

• 访问您的个人信息
• 更正不准确的信息
• 删除您的账户和数据
• 限制信息处理

7. 联系我们

如果您对本隐私政策有任何疑问，请通过应用内的支持渠道联系我们。

本政策的修改将在应用内公布，请定期查看更新。
        """.trimIndent()
    }

    private fun getTermsContent(): String {
        // This text holds ten numbered sections, so each of the ten heading lines gets the bold,
        // enlarged, accent-coloured styling.
        return """
1. 服务条款

欢迎使用我们的服务。通过注册和使用我们的服务，您同意遵守以下条款：

2. 账户注册

• 您必须提供真实、准确的信息
• 您有责任保护账户安全
• 每个邮箱只能注册一个账户
• 禁止创建虚假账户

3. 服务使用

您同意：

• 遵守当地法律法规
• 不进行任何非法活动
• 不滥用服务资源
• 不干扰其他用户的正常使用

4. 禁止行为

以下行为是被严格禁止的：

• 传播违法内容
• 进行网络攻击
• 侵犯他人权益
• 反向工程或破解软件

5. 服务可用性

• 我们努力提供稳定的服务，但不保证100%可用性
• 服务可能因维护、升级等原因暂时中断
• 我们保留随时修改或终止服务的权利

6. 付费服务

• 付费服务按照标明的价格收费
• 退款政策详见具体服务条款
• 价格可能根据市场情况调整

7. 知识产权

• 软件和服务的所有知识产权归我们所有
• 您不得复制、修改或分发我们的软件
• 用户生成的内容归用户所有

8. 免责声明

• 服务按"现状"提供，不提供任何明示或暗示的保证
• 我们不对使用服务造成的任何损失承担责任
• 您使用服务的风险由您自行承担

9. 协议修改

我们保留随时修改本协议的权利，修改后的协议将在应用内公布。

10. 争议解决

因本协议产生的争议，双方应友好协商解决；协商不成的，提交仲裁或诉讼解决。

如有疑问，请通过应用内的支持渠道联系我们。
        """.trimIndent()
    }

    /**
     * Formats the current date as a four-digit year, then a zero-padded month and day, each
     * followed by its Chinese unit character. A new formatter is built on each call.
     */
    private fun getCurrentDate(): String {
        val dateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)
        return dateFormat.format(Date())
    }

    /**
     * The up arrow enabled in setupToolbar arrives as android.R.id.home. finish closes this
     * screen, and returning true marks the item as handled. Other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
