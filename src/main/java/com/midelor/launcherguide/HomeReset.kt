package com.midelor.launcherguide

import android.content.Context
import android.content.Intent
import android.provider.Settings

/** Lets the user pick the default home app. */
object HomeReset {
    /** Opens the system's home-app settings. */
    @JvmStatic
    fun reset(ctx: Context) {
        ctx.startActivity(Intent(Settings.ACTION_HOME_SETTINGS))
    }
}
