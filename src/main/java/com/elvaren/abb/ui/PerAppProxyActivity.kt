/*
 * Each of the two switches is written to settings the moment it is toggled. The app list is built
 * in a lifecycle coroutine, so it appears after the first layout. The adapter starts from the
 * stored app set and keeps the user's edits in memory. Only onPause writes that set back, so the
 * stored selection changes only when the screen leaves the foreground.
 */
package com.elvaren.abb.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvaren.abb.databinding.ActivityBypassListBinding
import com.elvaren.abb.handler.MmkvManager
import com.elvaren.abb.service.V2RayVpnService
import com.elvaren.abb.util.AppManagerUtil
import kotlinx.coroutines.launch

/**
 * Chooses the apps of per-app proxy. The choice is loaded when the screen opens and saved when
 * it closes; the VPN service applies it on its next start.
 */
class PerAppProxyActivity : BaseActivity() {
    private lateinit var binding: ActivityBypassListBinding
    private var adapter: PerAppProxyAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBypassListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.switchPerAppProxy.isChecked = MmkvManager.decodeSettingsBool(V2RayVpnService.PREF_PER_APP_PROXY)
        binding.switchPerAppProxy.setOnCheckedChangeListener { _, isChecked ->
            MmkvManager.encodeSettings(V2RayVpnService.PREF_PER_APP_PROXY, isChecked)
        }
        binding.switchBypassApps.isChecked = MmkvManager.decodeSettingsBool(V2RayVpnService.PREF_BYPASS_APPS)
        binding.switchBypassApps.setOnCheckedChangeListener { _, isChecked ->
            MmkvManager.encodeSettings(V2RayVpnService.PREF_BYPASS_APPS, isChecked)
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter exists only after this coroutine finishes. If the screen pauses earlier,
        // onPause finds it null and saves nothing, so the stored set is left as it was.
        lifecycleScope.launch {
            // Sorting on the lowercased name ignores case. For example, "alpha" comes before
            // "Beta", where a case-sensitive sort would put "Beta" first.
            val apps = AppManagerUtil.loadNetworkAppList(this@PerAppProxyActivity).sortedBy { it.appName.lowercase() }
            adapter = PerAppProxyAdapter(this@PerAppProxyActivity, apps, MmkvManager.decodeSettingsStringSet(V2RayVpnService.PREF_PER_APP_PROXY_SET))
            binding.recyclerView.adapter = adapter
        }
    }

    override fun onPause() {
        super.onPause()
        adapter?.let { MmkvManager.encodeSettings(V2RayVpnService.PREF_PER_APP_PROXY_SET, it.blacklist) }
    }
}
