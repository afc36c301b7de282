package app.activity

import android.view.KeyEvent
import app.views.PanelView
import com.ironsource.mediationsdk.testSuite.TestSuiteActivity
import com.videoclip.VideoClipActivity

/**
 * Runnable shared by three call sites, selected by [kind]:
 *   0 = finish the TestSuiteActivity
 *   1 = refresh the PanelView
 *   2 = set up the VideoClipActivity views and clip
 */
class ActivityRunnable(
    val target: KeyEvent.Callback,
    val kind: Int
) : Runnable {

    /**
     * Kind 2 and every higher kind run the VideoClipActivity setup.
     */
    override fun run() {
        if (kind == 0) {
            (target as TestSuiteActivity).finish()
        } else if (kind == 1) {
            PanelView.refresh(target as PanelView)
        } else {
            val activity = target as VideoClipActivity
            // initViews runs before the clip exists, and updateViews runs only after it is
            // assigned.
            VideoClipActivity.initViews(activity)
            activity.clip = activity.createClip()
            VideoClipActivity.updateViews(activity)
            // selectedClip() must return non-null here, or !! throws.
            activity.selectedClip()!!
        }
    }
}
