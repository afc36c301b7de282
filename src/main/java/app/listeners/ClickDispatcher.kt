/*
 * Dispatches a click to one of four owners chosen by the id given at construction, and the target
 * must have that branch's type or the cast throws. Id 0 closes the folder config screen, 1 opens a
 * colour picker for a theme detail fragment, 2 opens the wallpaper search screen, and any other id
 * acts as back on the video clip activity.
 */
package app.listeners

import android.os.Bundle
import android.view.View
import com.welrovan.os14.launcher.R
import com.welrovan.os14.launcher.folder.FolderSuperConfigActivity
import com.welrovan.theme.store.ThemeSearchMainActivity
import com.welrovan.theme.store.fragment.WallpaperSearchFragment
import com.liveeffectlib.ui.ColorPickerDialog
import com.videoclip.VideoClipActivity
import app.fragments.ThemeDetailFragment

// Shared click listener; id selects which owner's handler runs.
class ClickDispatcher(val target: Any, val id: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (id) {
            0 -> {
                target as FolderSuperConfigActivity
                target.finish()
            }
            1 -> {
                target as ThemeDetailFragment
                // The picker gets its title, column count and size through a Bundle before it is
                // shown, and a picked colour goes to ThemeDetailFragment.onColorPicked with this
                // same fragment.
                val dlg = ColorPickerDialog()
                dlg.setStyle(R.style.ColorPickerDialogTheme, R.style.ColorPickerDialogTheme)
                val args = Bundle()
                args.putInt("title_id", R.string.color_picker_title)
                args.putInt("columns", 4)
                args.putInt("size", 0)
                dlg.arguments = args
                dlg.setColors(-1, ColorPickerDialog.COLORS)
                dlg.show(target.requireActivity().fragmentManager, "colorDialog")
                dlg.setOnColorSelectedListener { ThemeDetailFragment.onColorPicked(target, it) }
            }
            2 -> {
                target as WallpaperSearchFragment
                ThemeSearchMainActivity.Navigator.open(
                    target.requireActivity(),
                    "wallpaper"
                )
            }
            else -> {
                target as VideoClipActivity
                target.onBackPressed()
            }
        }
    }
}
