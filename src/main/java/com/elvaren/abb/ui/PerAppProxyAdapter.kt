/*
 * Lists apps for per-app proxy settings as tappable rows with a checkbox and edits the shared
 * blacklist set in place as rows are tapped. Every bind reads the current apps and blacklist
 * properties, so callers may replace either. Replacing them does not notify the adapter, so the
 * caller must trigger a refresh.
 */
package com.elvaren.abb.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elvaren.abb.databinding.ItemRecyclerBypassListBinding
import com.elvaren.abb.dto.AppInfo

class PerAppProxyAdapter(
    private val context: PerAppProxyActivity,
    var apps: List<AppInfo>,
    var blacklist: MutableSet<String>
) : RecyclerView.Adapter<PerAppProxyAdapter.AppViewHolder>() {

    override fun getItemCount() = apps.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        // The row is inflated without attaching to the parent, because RecyclerView attaches it
        // itself.
        return AppViewHolder(ItemRecyclerBypassListBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val item = apps[position]
        holder.binding.name.text = item.appName
        holder.binding.icon.setImageDrawable(item.appIcon)
        holder.binding.packageName.text = item.packageName
        // Set on every bind so a recycled holder shows this item's membership, not the previous
        // item's.
        holder.binding.checkBox.isChecked = blacklist.contains(item.packageName)
        // The listener is replaced on each bind and captures this item; the checkbox state after
        // toggling decides whether the package is added or removed.
        holder.binding.root.setOnClickListener {
            holder.binding.checkBox.toggle()
            if (holder.binding.checkBox.isChecked) {
                blacklist.add(item.packageName)
            } else {
                blacklist.remove(item.packageName)
            }
        }
    }

    class AppViewHolder(val binding: ItemRecyclerBypassListBinding) : RecyclerView.ViewHolder(binding.root)
}
