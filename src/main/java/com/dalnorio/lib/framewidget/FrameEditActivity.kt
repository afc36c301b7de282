/*
 * Edits one frame widget: the user picks a frame style and photo, and the result is saved to
 * shared preferences under the widget's id. onCreate reads the widget id and frame name from the
 * intent, shows a FrameWidgetView preview with the stored photo, and starts a node fetch. Its
 * FrameListCallback fills this activity's items list and refreshes the FrameAdapter grid through a
 * shared ObjectRef. Tapping a cell makes it the selectedFrame. A 24318 result is forwarded to
 * NewCropPhotoActivity, whose 24317 result fills a pending crop slot. saveWidgetAndExit writes the
 * prefs, deletes the replaced photo and temporary files, and finishes.
 */
package com.dalnorio.lib.framewidget

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toFile
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.welrovan.os14.launcher.Launcher
import com.welrovan.os14.launcher.R
import com.lib.request.NodeBean
import com.midelor.photoframe.NewCropPhotoActivity
import databinding.FrameEditBinding
import databinding.FrameItemBinding
import frameview.FrameWidgetView
import kotlin.jvm.internal.Ref
import app.preview.PreviewCache
import textutil.StringUtils
import windowutil.WindowUtils
import java.io.File

class FrameEditActivity : AppCompatActivity() {
    /**
     * Decides the grid shape in FrameAdapter and which frame_type FrameListCallback keeps; the
     * text after "Frame" must parse as an Int or the adapter's init throws.
     */
    var frameName = "Frame17"
        private set
    /**
     * FrameAdapter reads this list through getItems(), and FrameListCallback clears and refills it
     * in place, so the grid sees new entries after notifyDataSetChanged.
     */
    private var items: java.util.ArrayList<Any> = arrayListOf()
    /**
     * The photo path stored for this widget when the screen opened; on save it is compared with
     * the preview's path to decide whether the old file is deleted.
     */
    var photoPath = ""
        private set

    /**
     * Crop and source URIs returned by the crop screen, deleted in saveWidgetAndExit.
     */
    private val tempUris = arrayListOf<Uri>()

    /**
     * The previous fetch result. FrameListCallback skips the rebuild when a new list has the same
     * names and preview urls.
     */
    internal var nodeList: java.util.ArrayList<NodeBean<FrameWidgetBean>>? = null

    fun getItems(): java.util.ArrayList<Any> = items

    /**
     * The keys embed widgetId, so a launch without a widget_id extra writes under -1. The two
     * inner apply blocks are Kotlin scope functions on the editor, and the frame name is written
     * only when a frame is selected. Only the final apply() commits, asynchronously.
     */
    fun saveWidgetAndExit(widgetIdValue: String) {
        val sharedPreferences = getSharedPreferences("widget_box_pref", MODE_PRIVATE)
        sharedPreferences.edit()
            .putString("frame_widget_${widgetId}_widget_id", widgetIdValue)
            .apply { selectedFrame?.let { putString("frame_widget_${widgetId}_frame_name", it.frame_name) } }
            .apply { putString("frame_widget_${widgetId}_photo_path", widget.photoPath) }
            .apply()

        // The old file is removed only when a photo was stored and the preview now holds a
        // different one.
        if (photoPath.isNotEmpty() && photoPath != widget.photoPath) {
            deleteFile(photoPath)
        }
        // toFile throws for any URI whose scheme is not file; runCatching swallows that, so such
        // URIs are left in place and the loop goes on.
        tempUris.forEach { uri ->
            kotlin.runCatching {
                uri.toFile().apply {
                    if (exists()) {
                        delete()
                    }
                }
            }
        }
        binding.progress.visibility = View.GONE
        finish()
    }

    lateinit var binding: FrameEditBinding

    lateinit var widget: FrameWidgetView

    private var widgetId = -1

    /**
     * Starts as a bare bean carrying only the intent's frame name; FrameListCallback swaps in the
     * fetched bean with that name, and grid taps replace it.
     */
    var selectedFrame: FrameWidgetBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this@FrameEditActivity, R.layout.frame_edit)
        // -1 when the extra is absent.
        widgetId = intent.getIntExtra("widget_id", -1)

        selectedFrame = FrameWidgetBean()
        intent.getStringExtra("frame_name")?.let { selectedFrame?.frame_name = it }

        WindowUtils.setupStatusBar(window)
        WindowUtils.setupNavigationBar(window)

        // Pads the root by the system bar insets so content is not drawn under the status or
        // navigation bar, and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        binding.close.setOnClickListener { finish() }

        widget = FrameWidgetView(this)
        binding.frameContainer.addView(widget)

        (widget.layoutParams as FrameLayout.LayoutParams).apply {
            // The cast assumes frameContainer gives its children FrameLayout params.
            gravity = Gravity.CENTER
        }

        // Falls back to an empty path when nothing was saved for this widget.
        photoPath = getSharedPreferences("widget_box_pref", MODE_PRIVATE)
            .getString("frame_widget_${widgetId}_photo_path", "")!!
        widget.loadPhoto(photoPath)
        val list = ArrayList<Any>()

        // Stays visible until FrameListCallback hides it after applying a list.
        binding.progress.visibility = View.VISIBLE
        // The callback reads the adapter from this ObjectRef when it refreshes the grid. The list
        // handed to the adapter starts empty and is not filled here; frames come through
        // getItems().
        val adapterRef = Ref.ObjectRef<FrameAdapter>()
        adapterRef.element = FrameAdapter(binding.themeRv, this, list)
        if (frameName.startsWith("Frame")) {
            PreviewCache.PreviewUtils.fetchNodes(
                this,
                "https://resources.example/widgets/",
                "frame_cfg",
                "frame_widget",
                FrameListCallback(this, adapterRef) as PreviewCache.ResultListener<Any>,
                TypeToken.get(FrameWidgetBean::class.java).type
            )
        }

        // Shows the progress bar, then saves and finishes within the same call.
        binding.addPhoto.setOnClickListener {
            binding.progress.visibility = View.VISIBLE
            saveWidgetAndExit(widgetId.toString())
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Crop result. A slot whose value is Uri.EMPTY is pending: the first one met while
            // iterating the keys gets the crop URI, and the same key in frame_item_source gets the
            // original. Both URIs go to tempUris for deletion on save.
            24317 -> selectedFrame?.also {
                if (resultCode == RESULT_OK) {
                    val cropUri =
                        data!!.extras!!.getParcelable<Uri>("selected_crop_photo_path")!!
                    val sourceUri =
                        data.extras!!.getParcelable<Uri>("selected_photo_file_path")!!
                    val cropMap = it.frame_item_crop
                    tempUris.add(cropUri)
                    tempUris.add(sourceUri)
                    // find crop item
                    for (key in cropMap.keys) {
                        if (cropMap[key] == Uri.EMPTY) {
                            cropMap[key] = cropUri
                            it.frame_item_source[key] = sourceUri
                            widget.loadPhoto("")
                            break
                        }
                    }
                } else {
                    // delete empty crop item
                    val cropMap = it.frame_item_crop
                    // On cancel or failure every pending slot is dropped, so no Uri.EMPTY entries
                    // stay in the map.
                    cropMap.entries.removeAll { entry -> entry.value == Uri.EMPTY }
                }
            }
            // Picker result: the selection is forwarded to NewCropPhotoActivity along with the
            // chosen frame's mask and, for single-size frames, its background image.
            24318 -> selectedFrame?.also {
                if (resultCode == RESULT_OK) {
                    val resultStringArrayList = data!!.getStringArrayListExtra("select_result")
                    val resultUriArray = data.getParcelableArrayListExtra<Uri>("select_result_uri")
                    val intent = Intent(this, NewCropPhotoActivity::class.java)
                    intent.data = data.data
                    intent.putExtra("is_select_images", resultStringArrayList)
                    intent.putExtra("is_select_images_uri", resultUriArray)
                    val downloadUrl = it.download_url
                    // Cuts download_url between the positions StringUtils.lastIndexOf finds for
                    // the last "/" and ".", so a url ending in /heart_2.zip gives heart_2. The
                    // frame's files are then read from res/frame_widget/heart_2 under the external
                    // files dir.
                    val namePart = downloadUrl.substring(
                        StringUtils.lastIndexOf(
                            downloadUrl,
                            "/"
                        ) + 1, StringUtils.lastIndexOf(downloadUrl, ".")
                    )
                    val path = getExternalFilesDir(null)

                    val targetPath = "${File(path, "res").absolutePath}/frame_widget/$namePart"
                    val file = File(targetPath)
                    // Starts with mask 0, and each pending key overwrites it, so with several
                    // empty slots the last key iterated picks the mask. frame_mask needs entries
                    // for 0 and for every pending key.
                    var maskPath = File(file, "${it.frame_mask[0]}.png").absolutePath
                    val cropMap = it.frame_item_crop
                    for (key in cropMap.keys) {
                        if (cropMap[key] == Uri.EMPTY) {
                            maskPath = File(file, "${it.frame_mask[key]}.png").absolutePath
                        }
                    }
                    intent.putExtra("mask_file", maskPath)
                    // A back image is sent only when the frame lists at most one size.
                    if (it.size.size <= 1) {
                        val backPath = File(file, "${it.frame_back}.png").absolutePath
                        intent.putExtra("back_file", backPath)
                    }
                    // The crop screen answers with 24317, handled above.
                    startActivityForResult(intent, 24317)
                } else {
                    val cropMap = it.frame_item_crop
                    cropMap.entries.removeAll { entry -> entry.value == Uri.EMPTY }
                }
            }
            else -> {}
        }
    }

    class FrameEditLauncher {
        companion object {
            /**
             * Takes a Launcher rather than any Context, so callers must hold that activity.
             */
            fun start(context: Launcher, widgetId: Int, frameName: String) {
                Intent(context, FrameEditActivity::class.java).also {
                    it.putExtra("widget_id", widgetId)
                    it.putExtra("frame_name", frameName)
                    context.startActivity(it)
                }
            }
        }
    }

    /**
     * Inner, so it reads frameName, selectedFrame and the activity's getItems() directly. Its own
     * items parameter shadows the activity's field: positions below its size show image resources,
     * and later positions show fetched frames.
     */
    inner class FrameAdapter(
        view: RecyclerView,
        val context: Context,
        val items: ArrayList<Any>
    ) : RecyclerView.Adapter<FrameViewHolder>() {
        private var spanMode = 1

        init {
            // Frame numbers up to 16 get a 3-column grid of square cells, and higher ones get 2
            // columns of wide cells; Frame12 gives 3 columns and Frame17 gives 2.
            if (StringUtils.removePrefix(frameName, "Frame").toInt() <= 16) {
                spanMode = 8
                view.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            } else {
                spanMode = 2
                view.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            }
            view.adapter = this
            view.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val gap: Int
                    val position = parent.getChildAdapterPosition(view)
                    val spanCount = (parent.layoutManager as GridLayoutManager).spanCount
                    val itemWidth = view.layoutParams.width

                    val parentWidth = parent.measuredWidth
                    // hs is the equal gap when spanCount items of itemWidth and spanCount + 1 gaps
                    // fill the parent.
                    val hs = (parentWidth - spanCount * itemWidth) / (spanCount + 1)
                    when (spanMode) {
                        1 -> {
                            // This mode spaces items only horizontally: 16dp before the first item
                            // and 8dp before the rest.
                            val leftSize = if (position == 0) 16 else 8
                            gap = (leftSize * Resources.getSystem().displayMetrics.density).toInt()
                            outRect.left = gap
                        }
                        2, 4, 8 -> {
                            val column = position % spanCount
                            // Each column cell is parentWidth / spanCount wide, and this offset
                            // moves the item to its evenly spaced spot. With width 1000, 2 columns
                            // and items 420: hs = (1000 − 840) / 3 = 53, so column 0 gets 53 and
                            // column 1 gets 53 + 473 − 500 = 26.
                            gap = hs + column * (itemWidth + hs) - ((parentWidth / spanCount) * column)
                            outRect.left = gap
                            outRect.right = 0
                            outRect.top = (8 * Resources.getSystem().displayMetrics.density).toInt()
                            outRect.bottom = outRect.top
                        }
                    }
                }
            }
            )
        }

        /**
         * The adapter's own entries plus the activity's frame list, which FrameListCallback
         * refills.
         */
        override fun getItemCount() = items.size + this@FrameEditActivity.getItems().size

        override fun onBindViewHolder(holder: FrameViewHolder, position: Int) {
            val layoutParams = holder.getBinding().root.layoutParams
            // The cell size comes from the screen width on every bind. On a 1080 px screen,
            // spanMode 2 gives 453 × 226 and spanMode 8 a 291 px square; spanMode 1 uses a fixed
            // 32dp square.
            when (spanMode) {
                1 -> {
                    val defaultSize = 32
                    layoutParams.width = (defaultSize * Resources.getSystem().displayMetrics.density).toInt()
                    layoutParams.height = (defaultSize * Resources.getSystem().displayMetrics.density).toInt()
                }
                2 -> {
                    val defaultSize = 42
                    layoutParams.width = (defaultSize * 0.01f * Resources.getSystem().displayMetrics.widthPixels).toInt()
                    layoutParams.height = layoutParams.width / 2
                }
                8 -> {
                    val defaultSize = 27
                    layoutParams.width = (defaultSize * 0.01f * Resources.getSystem().displayMetrics.widthPixels).toInt()
                    layoutParams.height = (defaultSize * 0.01f * Resources.getSystem().displayMetrics.widthPixels).toInt()
                }
            }

            // Reset first because holders are recycled; only the cell matching selectedFrame turns
            // it back on.
            holder.getBinding().selectStatus.visibility = View.GONE

            if (position < items.size) {
                when (items[position]) {
                    is Int -> {
                        holder.getBinding().iv.setImageResource(items[position] as Int)
                    }
                    is Long -> {
                        holder.getBinding().iv.setImageResource(items[position] as Int)
                    }
                }
            } else {
                val frame = getItems()[position - items.size] as FrameWidgetBean
                PreviewCache.PreviewUtils.showPreview(context, holder.getBinding().iv, frame.frame_name, frame.frame_preview)
                // == relies on FrameWidgetBean's equals; the callback and the click handler both
                // assign beans taken from this same list.
                holder.getBinding().selectStatus.visibility = if (frame == selectedFrame) View.VISIBLE else View.GONE
            }

            // position is captured at bind time; taps on the adapter's own entries do nothing.
            holder.getBinding().iv.setOnClickListener {
                if (position >= items.size) {
                    with(getItems()[position - items.size] as FrameWidgetBean) {
                        this@FrameEditActivity.selectedFrame = this
                        this@FrameEditActivity.widget.applyFrame(0, this)
                        this@FrameEditActivity.widget.loadPhoto(this@FrameEditActivity.photoPath)
                    }
                    // Rebinds every cell so the selection mark moves to the tapped frame.
                    notifyDataSetChanged()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FrameViewHolder {
            // Inflated with the activity's base context and left unattached so RecyclerView can
            // add it.
            val binding: FrameItemBinding = DataBindingUtil.inflate(
                LayoutInflater.from(this@FrameEditActivity.baseContext),
                R.layout.frame_item, parent, false
            )
            return FrameViewHolder(binding)
        }
    }

    class FrameViewHolder(private val binding: FrameItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun getBinding(): FrameItemBinding {
            return binding
        }
    }
}
