/*
 * Login screen that checks both input fields are non-empty, passes them to AuthViewModel and
 * reacts to its loginResult. Success shows a toast and replaces the task with MainActivity, marked
 * as a manual login. Error shows its message as a toast. A link opens FindPasswordActivity.
 */
package com.elvaren.abb.ui.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import com.elvaren.abb.R
import com.elvaren.abb.databinding.ActivityLoginBinding
import com.elvaren.abb.extension.toast
import com.elvaren.abb.ui.BaseActivity
import com.elvaren.abb.ui.FindPasswordActivity
import com.elvaren.abb.ui.MainActivity

class LoginActivity : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var authViewModel: AuthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 初始化ViewModel
        authViewModel = ViewModelProvider(this)[AuthViewModel::class.java]

        // 设置登录按钮点击事件
        binding.btnLogin.setOnClickListener {
            val username = binding.etEmail.text.toString()
            val password = binding.etPassword.text.toString()
            // Only emptiness is checked; whitespace-only input still goes to the server.
            if (username.isEmpty() || password.isEmpty()) {
                toast(getString(R.string.username_password_empty))
                return@setOnClickListener
            }
            authViewModel.login(this, username, password)
        }

        binding.tvGoToForgotPassword.setOnClickListener {
            startActivity(Intent(this, FindPasswordActivity::class.java))
        }

        // 监听登录结果
        authViewModel.loginResult.observe(this) { result ->
            when(result) {
                is AuthViewModel.LoginResult.Success -> onLoginSuccess()
                is AuthViewModel.LoginResult.Error -> this.toast(result.message)
            }
        }
    }

    private fun onLoginSuccess() {
        toast(getString(R.string.login_success))
        Log.d("LoginActivity", "onLoginSuccess: 登录成功，准备跳转到MainActivity，设置LOGIN_SUCCESSFUL=true, IS_AUTO_LOGIN=false")
        // 跳转到主界面
        val intent = Intent(this, MainActivity::class.java)
        // These extras tell MainActivity that this was an interactive login, not an automatic one.
        intent.putExtra("LOGIN_SUCCESSFUL", true)
        intent.putExtra("IS_AUTO_LOGIN", false)
        // CLEAR_TASK with NEW_TASK empties the back stack, so Back from MainActivity cannot return
        // to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
