/*
 * Lets the user either set a first password or change an existing one. The mode is chosen once in
 * onCreate from UserManager.isPasswordSet. That mode drives the labels and the old-password field
 * in setupUI, the extra checks in the click handler and the success message. Input is checked
 * locally before AuthViewModel.changePassword is called. The outcome arrives through
 * changePasswordResult, which observeViewModel collects: success returns to MainActivity and
 * failure shows the error.
 */
package com.elvaren.abb.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.elvaren.abb.databinding.ActivityChangePasswordBinding
import com.elvaren.abb.viewmodel.AuthViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ChangePasswordActivity : BaseActivity() {
    
    private lateinit var binding: ActivityChangePasswordBinding
    private val viewModel: AuthViewModel by viewModels()
    
    /**
     * Fixed once in onCreate and read by setupUI, the click handler and the result observer, so it
     * must be assigned before any of them run.
     */
    private var isSetPasswordMode: Boolean = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        
        // True when no password is stored yet, and computed before setupUI because setupUI
        // branches on it.
        isSetPasswordMode = !UserManager.isPasswordSet(this)
        
        setupUI()
        setupClickListeners()
        observeViewModel()
    }
    
    private fun setupUI() {
        if (isSetPasswordMode) {
            supportActionBar?.title = "设置密码"
            binding.tvTitle.text = "🔐 设置密码"
            binding.tvSubtitle.text = "设置自己的密码，更安全便捷"
            // The old-password field is hidden in set mode, so its text is never read there.
            binding.tilOldPassword.visibility = android.view.View.GONE
            binding.btnChangePassword.text = "确认设置"
        } else {
            supportActionBar?.title = "修改密码"
            binding.tvTitle.text = "🔐 修改密码"
            binding.tvSubtitle.text = "定期修改密码，保护账户安全"
            binding.tilOldPassword.visibility = android.view.View.VISIBLE
            binding.btnChangePassword.text = "确认修改"
        }
    }
    
    private fun setupClickListeners() {
        // Checks run in order and stop at the first failure: both new fields filled, length of at
        // least 6, then matching; change mode also needs a non-empty old password that differs
        // from the new one. For example, "abc12" is rejected for its length (5 < 6) before any
        // match check.
        binding.btnChangePassword.setOnClickListener {
            val oldPassword = binding.etOldPassword.text.toString().trim()
            val newPassword = binding.etNewPassword.text.toString().trim()
            val confirmPassword = binding.etConfirmPassword.text.toString().trim()
            
            if (newPassword.isEmpty() || confirmPassword.isEmpty()) {
                Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            if (newPassword.length < 6) {
                Toast.makeText(this, "密码长度至少为6位", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            if (newPassword != confirmPassword) {
                Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            if (isSetPasswordMode) {
                // Set mode sends an empty old password, since no current password exists to
                // verify.
                viewModel.changePassword(this, "", newPassword, confirmPassword)
            } else {
                if (oldPassword.isEmpty()) {
                    Toast.makeText(this, "请输入当前密码", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (oldPassword == newPassword) {
                    Toast.makeText(this, "新密码不能与当前密码相同", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                viewModel.changePassword(this, oldPassword, newPassword, confirmPassword)
            }
        }
        
        binding.tvGoBack.setOnClickListener {
            finish()
        }
    }
    
    private fun observeViewModel() {
        lifecycleScope.launch {
            // A null result passes through the safe calls untouched, so nothing happens until the
            // view model emits an outcome.
            viewModel.changePasswordResult.collectLatest { result ->
                result?.onSuccess {
                    val message = if (isSetPasswordMode) "密码设置成功" else "密码修改成功"
                    Toast.makeText(this@ChangePasswordActivity, message, Toast.LENGTH_SHORT).show()
                    
                    val intent = Intent(this@ChangePasswordActivity, MainActivity::class.java).apply {
                        // CLEAR_TOP drops any activities stacked above an existing MainActivity,
                        // so going back does not return to this screen.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    startActivity(intent)
                    finish()
                }?.onFailure { error ->
                    Toast.makeText(this@ChangePasswordActivity, "操作失败: ${error.message}", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
