package app.theme

import com.welrovan.theme.store.view.WallpaperPreviewItemView

/** Sets the image load progress on the item. */
class ItemProgressRunnable(val progress: Int, val item: WallpaperPreviewItemView) : Runnable {
    override fun run() {
        item.progress = progress
    }
}
