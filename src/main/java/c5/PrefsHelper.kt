/*
 * Writes preference values in one of two ways: batched, with one pending editor per file name
 * until commit, or one at a time with an immediate commit. The shared instance comes from
 * getInstance.
 */
package c5

import android.content.Context
import android.content.SharedPreferences

/** Preference writes: put* values wait for [commit], put*Now values are committed at once. */
class PrefsHelper private constructor(private val ctx: Context) {
    private val staged = HashMap<String, SharedPreferences.Editor>()

    /**
     * Repeated puts to one file share an editor, so commit writes them together. For example,
     * putInt and then putBoolean on file "a" go out as one commit.
     */
    private fun stage(name: String) = staged.getOrPut(name) { now(name) }

    private fun now(name: String) = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).edit()

    fun putIconScale(name: String, scale: Float) {
        stage(name).putFloat("icon_scale", scale)
    }

    fun putInt(value: Int, name: String, key: String) {
        stage(name).putInt(key, value)
    }

    fun putBoolean(name: String, key: String, value: Boolean) {
        stage(name).putBoolean(key, value)
    }

    fun commit() {
        staged.values.forEach { it.commit() }
        staged.clear()
    }

    fun putIntNow(value: Int, name: String, key: String) {
        now(name).putInt(key, value).commit()
    }

    fun putBooleanNow(name: String, key: String, value: Boolean) {
        now(name).putBoolean(key, value).commit()
    }

    fun putStringNow(name: String, key: String, value: String) {
        now(name).putString(key, value).commit()
    }

    companion object {
        private var instance: PrefsHelper? = null

        /**
         * A new helper replaces the stored one whenever the application context differs. The old
         * helper's uncommitted edits can then no longer be reached here.
         */
        fun getInstance(ctx: Context): PrefsHelper = instance?.takeIf { it.ctx === ctx.applicationContext }
            ?: PrefsHelper(ctx.applicationContext).also { instance = it }

        /** The app's default preferences file. */
        fun getPrefName(ctx: Context) = ctx.packageName + "_preferences"
    }
}
