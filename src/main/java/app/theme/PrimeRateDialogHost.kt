package app.theme

import android.app.Activity

/** Shows the rate dialog; true when it was shown. */
interface PrimeRateDialogHost {
    fun showPrimeRateDialog(activity: Activity): Boolean
}
