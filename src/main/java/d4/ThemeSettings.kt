/*
 * Writes theme choices as strings to the default SharedPreferences with apply; "theme_name" is the
 * key that the Launcher's theme receiver and the store read.
 */
package d4

import android.content.Context
import android.preference.PreferenceManager

/** Stores which theme is applied. */
object ThemeSettings {
    fun saveThemePackageName(ctx: Context, value: String) = save(ctx, "theme_package_name", value)

    fun saveThemeName(ctx: Context, value: String) = save(ctx, "theme_name", value)

    private fun save(ctx: Context, key: String, value: String) =
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(key, value).apply()
}
