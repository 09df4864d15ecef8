/*
 * Shows an activation tip and runs a status check every five seconds on the main thread, and on
 * each button press. When a check succeeds it opens MainActivity and closes itself; onDestroy
 * cancels the pending checks.
 */
package com.elvaren.abb.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.elvaren.abb.databinding.ActivityWaitForActivationBinding

class WaitForActivationActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWaitForActivationBinding
    /**
     * Bound to the main looper so the timed checks can show toasts and start activities.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val checkInterval = 5000L // 每5秒检测一次

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWaitForActivationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTip.text = "请前往邮箱点击激活链接，激活后会自动进入主界面。"

        binding.btnCheck.setOnClickListener {
            checkActivationStatus()
        }

        // 定时检测激活状态
        startChecking()
    }

    private fun startChecking() {
        handler.postDelayed(object : Runnable {
            override fun run() {
                checkActivationStatus()
                // Reposts the same Runnable after each check, so checks repeat until onDestroy
                // removes it; the first runs one interval after onCreate.
                handler.postDelayed(this, checkInterval)
            }
        }, checkInterval)
    }

    private fun checkActivationStatus() {
        // 激活成功则跳转主界面
        // 这里只做演示
        if (System.currentTimeMillis() % 2 == 0L) { // 模拟激活
            Toast.makeText(this, "激活成功，欢迎使用！", Toast.LENGTH_SHORT).show()
            startActivity(Intent(this, MainActivity::class.java))
            // Finishing leads to onDestroy, which stops the repeating check.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, including the repeating check.
        handler.removeCallbacksAndMessages(null)
    }
}
