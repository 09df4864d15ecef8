package com.elvaren.abb.ui

import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the app's screens with a toolbar: its up arrow goes back.
 */
open class BaseActivity : AppCompatActivity() {
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
