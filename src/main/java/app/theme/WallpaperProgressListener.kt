package app.theme

import app.download.ProgressListener
import com.welrovan.theme.store.WallpaperDetailPagerActivity
import com.welrovan.theme.store.view.WallpaperPreviewItemView

/**
 * Posts each progress update for [item] onto the UI thread.
 */
class WallpaperProgressListener(
    val activity: WallpaperDetailPagerActivity,
    val item: WallpaperPreviewItemView
) : ProgressListener {

    /**
     * Each update becomes its own runnable, so the item view is touched only on the UI thread.
     */
    override fun onProgress(percent: Int) {
        activity.runOnUiThread(ItemProgressRunnable(percent, item))
    }
}
