/*
 * Implements PrimeRateDialogHost, so the application object decides whether the rate dialog
 * appears.
 */
package com.welrovan.os14.launcher

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.net.Uri
import app.theme.PrimeRateDialogHost

/** The app's Application: hosts the rate dialog, shown once. */
class LauncherApplication : Application(), PrimeRateDialogHost {
    /**
     * The flag is saved before the dialog shows, so every later call returns false even if the
     * user picked Later; true means the dialog was shown by this call.
     */
    override fun showPrimeRateDialog(activity: Activity): Boolean {
        val prefs = getSharedPreferences("app_pref", MODE_PRIVATE)
        if (prefs.getBoolean("rate_dialog_shown", false)) return false
        prefs.edit().putBoolean("rate_dialog_shown", true).apply()
        AlertDialog.Builder(activity)
            .setTitle("Rate us")
            .setMessage("Enjoying the app? Please rate it.")
            .setPositiveButton("Rate") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
            }
            .setNegativeButton("Later", null)
            .show()
        return true
    }
}
