/*
 * Sets up both store pages in one activity. The theme page is filled from the nodes fetched for
 * the theme config, and each node becomes a ThemeStoreItem marked as installed or applied. The
 * wallpaper page holds two fragments. A radio group switches which page is visible, and the
 * intent's tab extra picks the page shown first.
 */
package com.welrovan.theme.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import app.fragments.WallpaperListFragment
import app.listeners.CheckedChangeListener
import app.preview.PreviewCache
import com.lib.request.NodeBean
import com.welrovan.theme.store.fragment.WallpaperSearchFragment
import f7.ThemePaths
import h4.ThemeDataBeans
import java.io.File

/** The store: a THEME tab (the resource server's themes, cached list first) and a WALLPAPER tab (search entry above the wallpaper list). */
class KKStoreTabHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_layout)
        val themes = findViewById<LinearLayout>(R.id.theme_page)
        // Read once here; each node is marked as applied by comparing its name with this value.
        val applied = PreferenceManager.getDefaultSharedPreferences(this).getString("theme_name", null)
        PreviewCache.PreviewUtils.fetchNodes(this, "https://resources.example/themes/", "theme_cfg", "theme",
            object : PreviewCache.ResultListener<Any> {
                // An updated list takes the same path as the first one, so it replaces the list
                // already shown.
                override fun onUpgrade(nodes: ArrayList<NodeBean<Any>>) = onResult(nodes)

                override fun onResult(nodes: ArrayList<NodeBean<Any>>) = runOnUiThread {
                    // The page is cleared first so that a second delivery does not add duplicates.
                    themes.removeAllViews()
                    for (node in nodes) {
                        // The nodes are requested with ThemeDataBeans::class.java, and each
                        // resource is cast to that type.
                        val bean = node.resources as ThemeDataBeans
                        bean.mThemeName = node.name
                        // Uses the same two-folder test the Launcher applies before opening a
                        // market page.
                        bean.mIsInstalled = File(ThemePaths.themeDir, node.name).exists() ||
                            File(Environment.getExternalStorageDirectory(), ".ThemePlay/${node.name}").exists()
                        bean.mIsApplied = node.name == applied
                        themes.addView(ThemeStoreItem(this@KKStoreTabHostActivity, bean))
                    }
                }
            }, ThemeDataBeans::class.java)
        // After a recreation the fragment manager restores both fragments itself, so adding them
        // again would show each one twice. Both go into wallpaper_page in this order, search entry
        // first.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.wallpaper_page, WallpaperSearchFragment())
                .add(R.id.wallpaper_page, WallpaperListFragment())
                .commit()
        }
        val tabs = findViewById<RadioGroup>(R.id.store_tabs)
        tabs.setOnCheckedChangeListener(CheckedChangeListener(this, 1))
        // Any value other than "WALLPAPER", including a missing extra, opens the theme tab; the
        // listener is already set, so this check reaches it.
        tabs.check(if (intent.getStringExtra("tab") == "WALLPAPER") R.id.tab_wallpaper else R.id.tab_theme)
    }

    companion object {
        /** Opens the store on [tab] ("THEME" or "WALLPAPER"); the callers' flag and index are not read. */
        fun start(tab: String, ctx: Context, flag: Boolean, index: Int) {
            ctx.startActivity(Intent(ctx, KKStoreTabHostActivity::class.java).putExtra("tab", tab))
        }

        /** Shows the page of the checked tab. */
        fun onTabChecked(activity: KKStoreTabHostActivity, checkedId: Int) {
            // Both visibilities come from the same id, so one page shows for either tab and both
            // pages hide for any other id.
            activity.findViewById<View>(R.id.theme_page).isVisible = checkedId == R.id.tab_theme
            activity.findViewById<View>(R.id.wallpaper_page).isVisible = checkedId == R.id.tab_wallpaper
        }
    }
}
