package app.navigation

import android.content.Context
import android.content.Intent
import android.view.View
import app.fragments.ThemeDetailFragment
import com.example.feedback_client.FeedbackFAQActivity
import com.example.feedback_client.MainActivity
import com.welrovan.os14.launcher.folder.FolderSuperConfigActivity
import com.welrovan.theme.store.ThemeSearchMainActivity

/**
 * Click listener shared by four call sites, selected by [kind]:
 *   0 = open FeedbackFAQActivity from MainActivity
 *   1 = FolderSuperConfigActivity click
 *   2 = clear the search text, or finish when it is already empty
 *   3 = back press in ThemeDetailFragment
 */
class NavigationClickListener(
    val target: Any,
    val kind: Int
) : View.OnClickListener {

    /**
     * Any kind above 2 is treated as the back press. target must match kind, or the cast fails.
     */
    override fun onClick(v: View?) {
        if (kind == 0) {
            val context: Context = target as MainActivity
            context.startActivity(Intent(context, FeedbackFAQActivity::class.java))
        } else if (kind == 1) {
            FolderSuperConfigActivity.handleClick(target as FolderSuperConfigActivity)
        } else if (kind == 2) {
            val activity = target as ThemeSearchMainActivity
            val text = activity.binding.editText.text
            // A click with text in the field only clears it. A click on an empty field closes the
            // activity.
            if (text.length > 0) {
                activity.binding.editText.setText("")
                activity.binding.resultLayout.visibility = View.GONE
                activity.binding.defaultLayout.visibility = View.VISIBLE
            } else {
                activity.finish()
            }
        } else {
            (target as ThemeDetailFragment).requireActivity().onBackPressed()
        }
    }
}
