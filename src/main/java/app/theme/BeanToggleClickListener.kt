/*
 * Handles a tap that switches a wallpaper between locked and unlocked. One mode hands the tap to
 * the search adapter; the other updates the row icon, then the UnlockManager records, then the
 * bean's own flag.
 */
package app.theme

import android.view.View
import app.beans.WallpaperBean
import app.databinding.WallpaperItemBinding
import app.fragments.WallpaperListFragment
import app.util.UnlockManager
import com.welrovan.os14.launcher.R
import com.welrovan.theme.store.ThemeSearchMainActivity

/**
 * Click listener shared by two call sites, selected by [kind]:
 *   0 = SearchAdapter toggle click
 *   1 = toggle the bean's state, its icon and its stored entry in the fragment
 */
class BeanToggleClickListener(
    val bean: WallpaperBean,
    val binding: WallpaperItemBinding,
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (kind == 0) {
            ThemeSearchMainActivity.SearchAdapter.onToggleClick(bean, binding, target as ThemeSearchMainActivity.SearchAdapter)
        } else {
            val fragment = target as WallpaperListFragment
            // The flag is read before any change, so each branch acts on the old state; an
            // unlocked bean gets the locked icon and is removed.
            val isUnlocked = bean.isUnlocked
            if (isUnlocked) {
                binding.icon.setImageResource(R.drawable.ic_locked)
                UnlockManager.removeBean(fragment.context, bean)
                UnlockManager.setUnlocked(fragment.context, bean.id, false)
            } else {
                binding.icon.setImageResource(R.drawable.ic_unlocked)
                UnlockManager.addBean(fragment.context, bean)
                UnlockManager.setUnlocked(fragment.context, bean.id, true)
            }
            // Flipped last, after the stored entries, so the flag matches what was just saved.
            bean.isUnlocked = !bean.isUnlocked
        }
    }
}
