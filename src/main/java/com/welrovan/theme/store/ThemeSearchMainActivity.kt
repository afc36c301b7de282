/*
 * Loads the full wallpaper list through WallpaperListFragment.load and, on every text change,
 * filters it into a list the grid adapter shares. Empty text shows the default layout; any other
 * text shows the matching results. Tapping a result opens its detail page. Tapping its icon flips
 * its locked state in the icon, in UnlockManager and in the bean.
 */
package com.welrovan.theme.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import app.beans.WallpaperBean
import app.databinding.WallpaperItemBinding
import app.fragments.WallpaperAdapter
import app.fragments.WallpaperListFragment
import app.navigation.NavigationClickListener
import app.theme.BeanClickListener
import app.theme.BeanToggleClickListener
import app.theme.ThemeClickListener
import app.util.UnlockManager
import e4.ActivityThemeSearchBinding

/** Wallpaper search: the typed text shows the wallpapers whose names hold it. */
class ThemeSearchMainActivity : AppCompatActivity() {
    lateinit var binding: ActivityThemeSearchBinding
    /**
     * Empty until the load callback replaces it, so a search before then finds nothing.
     */
    private var all: List<WallpaperBean> = emptyList()
    /**
     * The adapter holds this same list instance, so the list is filled in place rather than
     * replaced.
     */
    private val results = ArrayList<WallpaperBean>()
    private val adapter = SearchAdapter(this, results)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.theme_search_layout)
        binding.resultLayout.layoutManager = GridLayoutManager(this, 2)
        binding.resultLayout.adapter = adapter
        binding.back.setOnClickListener(NavigationClickListener(this, 2))
        binding.clear.setOnClickListener(ThemeClickListener(this, 1))
        binding.editText.doAfterTextChanged { search() }
        // Searching again when the list arrives applies any text typed while it was loading.
        WallpaperListFragment.load(this) {
            all = it
            search()
        }
    }

    private fun search() {
        val text = binding.editText.text.toString()
        results.clear()
        // A case-insensitive substring match: "sea" finds both "Seaside" and "Deep Sea".
        all.filterTo(results) { it.name.contains(text, true) }
        adapter.notifyDataSetChanged()
        // Empty text matches every bean, but the results stay hidden and the default layout shows
        // instead.
        binding.resultLayout.isVisible = text.isNotEmpty()
        binding.defaultLayout.isVisible = text.isEmpty()
    }

    class SearchAdapter(val activity: ThemeSearchMainActivity, items: List<WallpaperBean>) : WallpaperAdapter(items) {
        /**
         * Tapping the whole item opens the detail page; tapping only the icon toggles the state.
         */
        override fun wire(binding: WallpaperItemBinding, bean: WallpaperBean) {
            binding.root.setOnClickListener(BeanClickListener(this, bean, 0))
            binding.icon.setOnClickListener(BeanToggleClickListener(bean, binding, this, 0))
        }

        companion object {
            fun onItemClick(adapter: SearchAdapter, bean: WallpaperBean) {
                WallpaperDetailPagerActivity.Starter.start(adapter.activity, bean)
            }

            /** Switches the bean's state, its icon and its stored entry and flag. */
            fun onToggleClick(bean: WallpaperBean, binding: WallpaperItemBinding, adapter: SearchAdapter) {
                // For a locked bean, unlock is true: the unlocked icon is shown, the bean is added
                // and its id is flagged true. The bean's own flag changes last.
                val unlock = !bean.isUnlocked
                binding.icon.setImageResource(if (unlock) R.drawable.ic_unlocked else R.drawable.ic_locked)
                if (unlock) UnlockManager.addBean(adapter.activity, bean) else UnlockManager.removeBean(adapter.activity, bean)
                UnlockManager.setUnlocked(adapter.activity, bean.id, unlock)
                bean.isUnlocked = unlock
            }
        }
    }

    object Navigator {
        fun open(activity: Activity, type: String) {
            // The search type is passed as the "type" extra.
            activity.startActivity(Intent(activity, ThemeSearchMainActivity::class.java).putExtra("type", type))
        }
    }
}
