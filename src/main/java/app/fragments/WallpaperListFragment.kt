/*
 * Fetches the wallpaper list through PreviewCache, sets each wallpaper's stored unlock flag and
 * shows the wallpapers in a two-column grid. The fragment's beans list is the same list object the
 * adapter reads, so load's callback refills it in place and then tells the adapter to redraw.
 * WallpaperAdapter fills in the name, preview and lock icon, and leaves click wiring to its
 * subclass.
 */
package app.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.beans.WallpaperBean
import app.databinding.WallpaperItemBinding
import app.preview.PreviewCache
import app.theme.BeanClickListener
import app.theme.BeanToggleClickListener
import app.util.UnlockManager
import com.lib.request.NodeBean
import com.welrovan.os14.launcher.R

/** The store's wallpaper list, fetched from the resource server. */
class WallpaperListFragment : Fragment() {
    val beans = ArrayList<WallpaperBean>()
    /**
     * Created with the fragment, before any view exists. wire gives each item's root and lock icon
     * listeners that carry this fragment, the bound bean and code 1.
     */
    private val adapter = object : WallpaperAdapter(beans) {
        override fun wire(binding: WallpaperItemBinding, bean: WallpaperBean) {
            binding.root.setOnClickListener(BeanClickListener(this@WallpaperListFragment, bean, 1))
            binding.icon.setOnClickListener(BeanToggleClickListener(bean, binding, this@WallpaperListFragment, 1))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        load(requireActivity()) {
            // onUpgrade and onResult both end here. Clearing first makes a later delivery replace
            // the earlier list instead of appending to it.
            beans.clear()
            beans.addAll(it)
            adapter.notifyDataSetChanged()
        }
        return RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = this@WallpaperListFragment.adapter
        }
    }

    companion object {
        /** Hands [show] the wallpapers on the UI thread, cached ones first, each with its stored unlock state. */
        fun load(activity: Activity, show: (List<WallpaperBean>) -> Unit) {
            PreviewCache.PreviewUtils.fetchNodes(activity, "https://resources.example/wallpapers/", "wallpaper_cfg", "wallpaper",
                object : PreviewCache.ResultListener<Any> {
                    override fun onUpgrade(nodes: ArrayList<NodeBean<Any>>) = onResult(nodes)

                    override fun onResult(nodes: ArrayList<NodeBean<Any>>) {
                        // Each node's resources must be a WallpaperBean, or the cast throws. The
                        // unlock flag is read on the calling thread, before the hand-off to the UI
                        // thread.
                        val beans = nodes.map { (it.resources as WallpaperBean).apply { isUnlocked = UnlockManager.isUnlocked(activity, id) } }
                        activity.runOnUiThread { show(beans) }
                    }
                }, WallpaperBean::class.java)
        }
    }
}

/** Wallpaper items (zip preview, name, lock icon); [wire] sets their clicks. */
abstract class WallpaperAdapter(val items: List<WallpaperBean>) : RecyclerView.Adapter<WallpaperAdapter.Holder>() {
    class Holder(val binding: WallpaperItemBinding) : RecyclerView.ViewHolder(binding.root)

    abstract fun wire(binding: WallpaperItemBinding, bean: WallpaperBean)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.wallpaper_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val binding = holder.binding
        val bean = items[position]
        binding.name.text = bean.name
        PreviewCache.PreviewUtils.showPreview(binding.root.context, binding.preview, bean.name, bean.preview)
        binding.icon.setImageResource(if (bean.isUnlocked) R.drawable.ic_unlocked else R.drawable.ic_locked)
        // wire runs on every bind, so a recycled holder gets listeners for its new bean in place
        // of the old ones.
        wire(binding, bean)
    }
}
