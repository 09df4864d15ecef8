package com.elvaren.abb

import android.content.Intent
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import androidx.appcompat.app.AppCompatActivity
import com.elvaren.abb.ui.PolicyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ScreensTest : AppTest() {
    @Test
    fun policyShowsTermsWithBoldNumberedHeadings() {
        val intent = Intent(app, PolicyActivity::class.java).putExtra(PolicyActivity.EXTRA_POLICY_TYPE, PolicyActivity.TYPE_TERMS)
        val activity = Robolectric.buildActivity(PolicyActivity::class.java, intent).setup().get()
        assertEquals("注册协议", (activity as AppCompatActivity).supportActionBar!!.title)
        val text = activity.requireViewById<android.widget.TextView>(R.id.tvContent).text as Spanned
        assertTrue(text.startsWith("1. 服务条款"))
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).filter { it.style == Typeface.BOLD }
        assertEquals(10, bold.size)
        assertEquals("10. 争议解决", text.subSequence(text.getSpanStart(bold.last()), text.getSpanEnd(bold.last())).toString())
    }
}
