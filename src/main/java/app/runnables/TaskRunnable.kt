package app.runnables

import com.liveeffectlib.edit.EditActivity
import com.dalnorio.lib.framewidget.FrameEditActivity
import java.util.concurrent.CountDownLatch

/**
 * Runnable shared by three call sites, selected by [kind]:
 *   0 = run the runnable, then count down the latch
 *   1 = hand the list to the EditActivity
 *   2 = pass the string to FrameEditActivity.saveWidgetAndExit
 */
class TaskRunnable(
    val kind: Int,
    val targetA: Any,
    val targetB: Any
) : Runnable {

    /**
     * Any kind other than 0 or 1 takes the last branch. targetA and targetB must match their kind,
     * or a cast fails.
     */
    override fun run() {
        if (kind == 0) {
            (targetA as Runnable).run()
            (targetB as CountDownLatch).countDown()
        } else if (kind == 1) {
            (targetA as EditActivity).applyList(targetB as ArrayList<*>)
        } else {
            (targetA as FrameEditActivity).saveWidgetAndExit(targetB as String)
        }
    }
}
