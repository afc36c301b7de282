/*
 * Shows a downloaded theme's wallpaper and a grid of up to 12 app icons redrawn with that theme,
 * with buttons to go back, customize and apply it. onCreate reads the theme bean from the intent
 * and finds its folder. It then loads app items and the theme config on IO, adds the items on the
 * main thread to the shared companion themeList, and calls updateThemeConfig. updateThemeConfig
 * themes each icon on IO and then refreshes the grid adapter, which reads themeList directly.
 * applyTheme needs onCreate to have finished, because it reads the lateinit bean and themeUtil to
 * save settings, send broadcasts and set the wallpaper.
 */
package com.welrovan.theme.store

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import c3.PreviewClickListener
import c5.PrefsHelper
import d4.ThemeSettings
import e4.ActivityThemePreviewBinding
import e4.ItemThemePreviewBinding
import app.theme.ThemePreviewClickListener
import f7.ThemePaths
import h4.ThemeDataBeans
import h4.ThemeItem
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import o4.ThemeUtil
import o4.ThemeUtils
import app.listeners.NavClickListener
import app.fragments.ThemeDetailFragment
import w2.ActionClickListener

class ThemePreviewActivity : AppCompatActivity(), CoroutineScope {
    companion object {
        /**
         * Shared by every instance of this screen. onCreate's loader fills it up to 12 items, the
         * adapter reads it by position, and onDestroy empties it.
         */
        val themeList = arrayListOf<ThemeItem>()

        /**
         * Throws UninitializedPropertyAccessException if bean or themeUtil is not set yet. It
         * saves the choice, sends two broadcasts, reports an event, starts the wallpaper change,
         * copies the icon settings into preferences and shows a toast, in that order.
         */
        fun applyTheme(activity: ThemePreviewActivity) {
            ThemeSettings.saveThemePackageName(activity, activity.bean.mThemePackageName)
            ThemeSettings.saveThemeName(activity, activity.bean.mThemeName)
            val intent = Intent("action_download_and_apply_theme")
            intent.putExtra("extra_theme_package_name", activity.bean.mThemePackageName)
            // setPackage limits delivery to receivers inside this app, as does the same call on
            // the second broadcast.
            intent.setPackage(activity.packageName)
            activity.sendBroadcast(intent)

            val applyIntent = Intent("${activity.packageName}.ACTION_APPLY_THEME")
            applyIntent.putExtra("EXTRA_THEME_FILE_NAME", activity.bean.mThemeName)
            applyIntent.putExtra("EXTRA_THEME_PKG", activity.bean.mThemePackageName)
            applyIntent.putExtra("EXTRA_THEME_NAME", activity.bean.mThemeName)
            applyIntent.setPackage(activity.packageName)
            activity.sendBroadcast(applyIntent)

            MobclickThemeReceiver.onEvent(activity.applicationContext, "theme_click_apply")
            // trim with `it <= ' '` also drops control characters, so " Ocean " gives the folder
            // name "Ocean". The broadcasts above carry the untrimmed name.
            val themeName = activity.bean.mThemeName.trim { it <= ' ' }
            // The wallpaper is looked for in themeDir first, then under .ThemePlay on external
            // storage. If neither file exists, the wallpaper is left unchanged.
            if (ThemePaths.isFileExist("${ThemePaths.themeDir}$themeName/wallpaper.jpg")) {
                // Decoding and setBitmap run on the IO dispatcher, so the file read and the
                // wallpaper write stay off the main thread.
                activity.async(
                    Dispatchers.IO,
                    block = applyWallpaper(activity, "${ThemePaths.themeDir}$themeName/wallpaper.jpg")
                )
            } else {
                // Any exception from resolving external storage or checking the file is swallowed.
                // In that case no wallpaper is set, and the preference writes below still happen.
                try {
                    val externalStorageDir =
                        Environment.getExternalStorageDirectory().toString()
                    if (ThemePaths.isFileExist("$externalStorageDir/.ThemePlay/$themeName/wallpaper.jpg")) {
                        activity.async(
                            Dispatchers.IO,
                            block = applyWallpaper(activity, "$externalStorageDir/.ThemePlay/$themeName/wallpaper.jpg")
                        )
                    }
                } catch (ignored: Exception) {
                }
            }
            // The blocks below copy themeUtil's current values into the preferences file named by
            // getPrefName. The put... calls are followed by commit(), while the put...Now calls
            // have no commit after them.
            val scale = activity.themeUtil.getIconScale()
            PrefsHelper.getInstance(activity).run {
                putIconScale(PrefsHelper.getPrefName(activity), scale)
                commit()
            }

            PrefsHelper.getInstance(activity).run {
                putIntNow(activity.themeUtil.iconThemeMatch, PrefsHelper.getPrefName(activity), "icon_theme_match")
            }

            val autoFit = activity.themeUtil.isStrokeColorAutoFit()
            PrefsHelper.getInstance(activity).run {
                putBoolean(PrefsHelper.getPrefName(activity), "shape_stroke_color_auto_fit", autoFit)
                commit()
            }

            val strokeColor = activity.themeUtil.getStrokeColor()
            PrefsHelper.getInstance(activity).run {
                putInt(strokeColor, PrefsHelper.getPrefName(activity), "shape_stroke_color")
                commit()
            }

            PrefsHelper.getInstance(activity).run {
                putBoolean(PrefsHelper.getPrefName(activity), "shape_stroke_color_auto_fit", autoFit)
                commit()
            }

            val shapeAdapterAll = activity.themeUtil.isShapeAdapterAll()
            PrefsHelper.getInstance(activity).run {
                putBooleanNow(PrefsHelper.getPrefName(activity), "icon_shape_adapter_all_fpp", shapeAdapterAll)
            }
            // The shape's name is stored in lower case, so a name of SQUIRCLE is saved as
            // "squircle".
            val iconShape = activity.themeUtil.getIconShape().name.lowercase()
            PrefsHelper.getInstance(activity).run {
                putStringNow(PrefsHelper.getPrefName(activity), "theme_icon_shape", iconShape)
            }
            Toast.makeText(activity, "Theme applied, go back to desktop to use", Toast.LENGTH_SHORT).show()
        }

        /**
         * The new fragment gets this activity's themeUtil, so changes made in it reach the same
         * config that updateThemeConfig later uses for the grid. onBackPressed removes it again.
         */
        fun showDetailFragment(activity: ThemePreviewActivity) {
            activity.binding.fragmentContainer.visibility = View.VISIBLE
            activity.detailFragment = ThemeDetailFragment().apply {
                setThemeUtil(activity.themeUtil)
            }
            activity.supportFragmentManager.beginTransaction().replace(
                R.id.fl, activity.detailFragment!!
            ).commit()
        }

        /**
         * This only builds the coroutine body; nothing runs until it is passed to async.
         * isDestroyed is checked when the body starts. If decodeFile cannot read the file it
         * returns null, and the wallpaper stays as it was.
         */
        private fun applyWallpaper(activity: ThemePreviewActivity, path: String): suspend CoroutineScope.() -> Unit =
            block@{
                if (activity.isDestroyed) {
                    return@block
                }
                val bitmap = BitmapFactory.decodeFile(path)
                if (bitmap != null) {
                    WallpaperManager.getInstance(activity).setBitmap(bitmap)
                }
            }
    }

    /**
     * Non-null only while the detail screen is shown. onBackPressed checks it together with the
     * container's visibility.
     */
    private var detailFragment: ThemeDetailFragment? = null
    lateinit var dm: DisplayMetrics
    /**
     * The theme folder: themeDir/name, or else .ThemePlay/name on external storage. It may still
     * not exist, which onCreate checks before reading a preview image.
     */
    lateinit var fileRoot: File
    lateinit var bean: ThemeDataBeans
    lateinit var binding: ActivityThemePreviewBinding
    lateinit var adapter: ThemePreviewAdapter
    lateinit var themeUtil: ThemeUtil
    /**
     * MainScope gives launch and async a main dispatcher with a supervisor job, unless a call
     * passes its own dispatcher.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * The first back press closes the detail screen and re-themes the grid, so edits made there
     * show up. A back press with no detail screen open leaves the activity.
     */
    override fun onBackPressed() {
        if (binding.fragmentContainer.visibility == View.VISIBLE && detailFragment != null) {
            // 隐藏详情界面时的逻辑
            supportFragmentManager.beginTransaction().remove(detailFragment!!).commit()
            binding.fragmentContainer.visibility = View.GONE
            detailFragment = null
            updateThemeConfig()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar is made transparent so the layout draws under it. The title bar is then
        // padded by the status bar height so it is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }

        binding = DataBindingUtil.setContentView(this, R.layout.theme_preview_layout)
        binding.apply {
            titleBar.setPadding(
                titleBar.paddingLeft, ThemeUtils.getStatusBarHeight(this@ThemePreviewActivity),
                titleBar.paddingRight, titleBar.paddingBottom
            )
        }
        // Throws if the extra is missing or of another type; IntentLauncher.start is what supplies
        // it.
        bean = intent.getSerializableExtra("theme_data") as ThemeDataBeans
        fileRoot = File(ThemePaths.themeDir, bean.mThemeName)
        // External storage is tried only when the folder under themeDir is absent.
        if (!fileRoot.exists()) {
            val externalStorageDir = Environment.getExternalStorageDirectory()
            if (externalStorageDir != null) {
                fileRoot = File("${externalStorageDir.path}/.ThemePlay/", bean.mThemeName)
            }
        }
        dm = resources.displayMetrics
        binding.backButton.setOnClickListener(ThemePreviewClickListener(this, 0))

        binding.themeName.text = bean.mThemeName
        binding.downloadNum.text = bean.mDownloadNum.toString()
        binding.applyStateIcon.setImageResource(
            if (bean.mIsApplied) {
                R.drawable.theme_store_preview_runing_ic
            } else {
                R.drawable.theme_store_preview_run_ic
            }
        )
        binding.applyStateIcon.setOnClickListener(PreviewClickListener(this, 4))
        // The customize button is hidden when customizing is turned off, or when the app runs
        // under that one package name. Its listener is still attached.
        if (!ThemeUtils.customizeEnabled || TextUtils.equals(
                packageName,
                "launcher.novel.launcher.app.v2"
            )
        ) {
            binding.customizeButton.visibility = View.GONE
        }
        binding.customizeButton.setOnClickListener(ActionClickListener(this, 3))
        binding.applyButton.setOnClickListener(NavClickListener(this, 2))
        // 设置预览图片
        if (fileRoot.exists()) {
            // A .jpg preview is preferred, with .png as the fallback. If neither file exists, the
            // layout's own image is kept.
            var file = File(fileRoot, "wallpaper.jpg")
            if (!file.exists()) {
                file = File(fileRoot, "wallpaper.png")
            }

            if (file.exists()) {
                val bitmap = BitmapFactory.decodeFile(file.path)
                binding.wallpaperPreview.setImageBitmap(bitmap)
            }
        }

        adapter = ThemePreviewAdapter(this)
        binding.previewList.adapter = adapter
        binding.previewList.layoutManager = adapter.layoutManager
        binding.previewList.addItemDecoration(adapter.itemDecoration)

        themeUtil = ThemeUtil(this, true)
        // A theme that is not installed starts from a reset config before the theme's own config
        // is loaded.
        if (!bean.mIsInstalled) {
            themeUtil.resetConfig()
        }
        // Loads only the missing count. For example, 5 cached items means 7 more are loaded. The
        // theme config load and icon refresh run also when the list is full.
        val missing = 12 - themeList.size
        launch(Dispatchers.IO) {
            val items = ThemeUtils.loadAppItems(
                missing,
                this@ThemePreviewActivity
            )
            themeUtil.loadThemeConfig(this@ThemePreviewActivity, bean.mThemeName)
            // The shared list changes on the main thread, where the adapter reads it and onDestroy
            // clears it; another preview may have topped it up meanwhile.
            withContext(Dispatchers.Main) {
                // take caps the list at 12. For example, if another preview raised the list to 10
                // while 7 items were loading, only the first 2 are added.
                themeList.addAll(items.take(12 - themeList.size))
                adapter.notifyDataSetChanged()
                updateThemeConfig()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any instance being destroyed empties the shared list, so the next preview loads all 12
        // items again.
        themeList.clear()
    }

    fun updateThemeConfig() {
        // Icons are themed one by one off the main thread, from a copy of the list taken on the
        // main thread. Items whose getIcon() is null keep no themed icon.
        val items = themeList.toList()
        // The async result is never read. invokeOnCompletion fires on success, failure or
        // cancellation, prints any error, and then schedules refreshPreview on the main thread, so
        // the grid shows whatever icons were themed.
        async(Dispatchers.IO) {
            for (themeItem in items) {
                val icon = themeItem.getIcon()
                if (icon != null) {
                    themeItem.setThemedIcon(
                        ThemeUtils.drawableToBitmap(
                            themeUtil.createThemedIcon(
                                this@ThemePreviewActivity,
                                BitmapDrawable(icon),
                                themeItem.getTitle(),
                                themeItem.getComponent()
                            ), this@ThemePreviewActivity
                        )
                    )
                }
            }
        }.invokeOnCompletion {
            it?.printStackTrace()
            launch(Dispatchers.Main, block = refreshPreview())
        }
    }

    /**
     * Completion can arrive after the activity is destroyed; the isDestroyed check then skips
     * touching the views and the adapter.
     */
    private fun refreshPreview(): suspend CoroutineScope.() -> Unit = block@{
        if (isDestroyed) {
            return@block
        }
        binding.wallpaperPreview.invalidate()
        adapter.notifyDataSetChanged()
    }

    class PreviewViewHolder(val binding: ItemThemePreviewBinding) : RecyclerView.ViewHolder(binding.root)

    inner class ThemePreviewAdapter(private var context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        val itemDecoration = ThemeItemDecoration(this@ThemePreviewActivity)
        /**
         * Four columns with reverseLayout true, so item 0 sits at the bottom and the grid fills
         * upward.
         */
        val layoutManager = GridLayoutManager(context, 4, RecyclerView.VERTICAL, true)

        override fun getItemCount(): Int {
            return ThemePreviewActivity.themeList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as PreviewViewHolder
            val layoutParams = holder.itemView.layoutParams
            // 90% of the screen width split over 4 columns gives square cells. For example, 1080
            // px wide gives 1080 * 0.9 / 4 = 243 px per side.
            val cellSize = (dm.widthPixels * 0.9 / 4.0).toInt()
            layoutParams.width = cellSize
            layoutParams.height = cellSize
            holder.itemView.layoutParams = layoutParams
            holder.binding.title.text = ThemePreviewActivity.themeList[position].getTitle()
            // The themed bitmap is shown once updateThemeConfig has made it; until then the
            // original icon is shown.
            holder.binding.icon.setImageBitmap(
                if (ThemePreviewActivity.themeList[position].getThemedIcon() != null) ThemePreviewActivity.themeList[position].getThemedIcon() else ThemePreviewActivity.themeList[position].getIcon()
            )
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // The item is inflated against the parent for layout params but not attached, since
            // RecyclerView attaches it itself.
            return PreviewViewHolder(
                DataBindingUtil.inflate<ItemThemePreviewBinding>(
                    LayoutInflater.from(
                        context
                    ), R.layout.theme_preview_view_item, parent, false
                )
            )
        }
    }

    object IntentLauncher {
        /**
         * Puts the bean under "theme_data", the key that onCreate requires.
         */
        fun start(context: Context, bean: ThemeDataBeans) {
            context.startActivity(
                Intent(context, ThemePreviewActivity::class.java).putExtra("theme_data", bean)
            )
        }
    }
}
