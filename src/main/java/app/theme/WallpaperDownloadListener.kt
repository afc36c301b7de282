/*
 * Forwards each download progress value to the activity's UI thread, packed with the button and
 * preview item into one runnable per update.
 */
package app.theme

import app.download.ProgressListener
import com.welrovan.theme.store.WallpaperDetailPagerActivity
import com.welrovan.theme.store.view.WallpaperPreviewItemView
import com.liveeffectlib.views.DownloadProgressButton

/**
 * Posts each progress update for the [DownloadProgressButton] onto the UI thread.
 */
class WallpaperDownloadListener(
    val activity: WallpaperDetailPagerActivity,
    val progressButton: DownloadProgressButton,
    val item: WallpaperPreviewItemView
) : ProgressListener {

    override fun onProgress(progress: Int) {
        // A new runnable is made per call, so each value, such as 40 then 41, is queued on its
        // own.
        activity.runOnUiThread(ButtonProgressRunnable(progressButton, progress, item))
    }
}
