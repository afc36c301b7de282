/*
 * Routes a radio group's checked change by the id given at construction: 0 updates the folder
 * config activity's swipe-open gesture, and any other id passes the checked id to the theme store
 * tab host. The activity must have the branch's type or the cast throws.
 */
package app.listeners

import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import com.welrovan.os14.launcher.R
import com.welrovan.os14.launcher.folder.FolderSuperConfigActivity
import com.welrovan.theme.store.KKStoreTabHostActivity

// Shared radio group listener; id selects which activity's handler runs.
class CheckedChangeListener(val activity: AppCompatActivity,val id: Int) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (this.id) {
            0 -> {
                activity as FolderSuperConfigActivity
                // Only the gesture_open button turns swipe-open on; any other checked id,
                // including -1 when the group is cleared, turns it off.
                val swiperOpen = checkedId == R.id.gesture_open
                activity.swipeOpenGesture = swiperOpen
                activity.folderSuperLayout.setSwiperOpen(activity.swipeOpenGesture)
                activity.folderSuperLayout.update()
            }
            else -> {
                KKStoreTabHostActivity.onTabChecked(activity as KKStoreTabHostActivity, checkedId)
            }
        }
    }

}
