/*
 * Holds the search screen's views, each looked up once from the root; ThemeSearchMainActivity
 * shows either resultLayout or defaultLayout, depending on whether editText is empty.
 */
package e4

import android.view.View
import android.widget.EditText
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.welrovan.os14.launcher.R

/** Binding of theme_search_layout. */
class ActivityThemeSearchBinding(root: View) : ViewDataBinding(root) {
    val back: View = root.findViewById(R.id.back)
    val editText: EditText = root.findViewById(R.id.edit_text)
    val clear: View = root.findViewById(R.id.clear)
    val defaultLayout: View = root.findViewById(R.id.default_layout)
    val resultLayout: RecyclerView = root.findViewById(R.id.result_layout)
}
