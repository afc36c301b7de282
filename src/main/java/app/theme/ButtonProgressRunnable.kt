package app.theme

import com.liveeffectlib.views.DownloadProgressButton
import com.welrovan.theme.store.view.WallpaperPreviewItemView

/** Sets a download's progress on the button and the item. */
class ButtonProgressRunnable(
    val button: DownloadProgressButton,
    val progress: Int,
    val item: WallpaperPreviewItemView
) : Runnable {
    override fun run() {
        button.progress = progress
        item.progress = progress
    }
}
