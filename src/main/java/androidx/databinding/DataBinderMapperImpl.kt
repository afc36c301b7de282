/*
 * Maps a layout resource id to a binding class that wraps an already inflated view of that layout.
 * Six layouts have bindings, and each call builds a fresh binding object.
 */
package androidx.databinding

import android.view.View
import app.databinding.WallpaperItemBinding
import com.welrovan.os14.launcher.R
import databinding.FrameEditBinding
import databinding.FrameItemBinding
import e4.ActivityThemePreviewBinding
import e4.ActivityThemeSearchBinding
import e4.ItemThemePreviewBinding

/**
 * The part a data-binding build generates: the binding class of each bound layout.
 */
class DataBinderMapperImpl {
    /**
     * Any layout id not listed here returns null instead of a binding.
     */
    fun getDataBinder(view: View, layoutId: Int): ViewDataBinding? = when (layoutId) {
        R.layout.theme_preview_layout -> ActivityThemePreviewBinding(view)
        R.layout.theme_preview_view_item -> ItemThemePreviewBinding(view)
        R.layout.theme_search_layout -> ActivityThemeSearchBinding(view)
        R.layout.wallpaper_item -> WallpaperItemBinding(view)
        R.layout.frame_edit -> FrameEditBinding(view)
        R.layout.frame_item -> FrameItemBinding(view)
        else -> null
    }
}
