/*
 * Keeps wallpaper unlock state in the private unlock_pref file, under bean_ plus the id for the
 * JSON and unlocked_ plus the id for the flag.
 */
package app.util

import android.content.Context
import app.beans.WallpaperBean
import com.google.gson.Gson

/** Unlocked wallpapers, kept in prefs: each bean as JSON and its flag. */
object UnlockManager {
    private fun prefs(ctx: Context?) = ctx!!.getSharedPreferences("unlock_pref", Context.MODE_PRIVATE)

    fun addBean(ctx: Context?, bean: WallpaperBean) {
        prefs(ctx).edit().putString("bean_${bean.id}", Gson().toJson(bean)).apply()
    }

    fun removeBean(ctx: Context?, bean: WallpaperBean) {
        // Removes only the JSON and leaves the unlocked flag in place.
        prefs(ctx).edit().remove("bean_${bean.id}").apply()
    }

    fun setUnlocked(ctx: Context?, id: String, unlocked: Boolean) {
        prefs(ctx).edit().putBoolean("unlocked_$id", unlocked).apply()
    }

    /**
     * An id that was never set reads as locked.
     */
    fun isUnlocked(ctx: Context?, id: String) = prefs(ctx).getBoolean("unlocked_$id", false)
}
