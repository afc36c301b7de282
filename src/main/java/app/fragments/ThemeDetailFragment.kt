/*
 * Shows one swatch in the stroke colour of the ThemeUtil handed in through setThemeUtil. A picked
 * colour comes back through onColorPicked, which stores it in that ThemeUtil and repaints the
 * swatch. The back button and the swatch pass their clicks to listeners built with this fragment
 * and a numeric code.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.listeners.ClickDispatcher
import app.navigation.NavigationClickListener
import com.welrovan.os14.launcher.R
import o4.ThemeUtil

/** The theme preview's customize page: the icon stroke colour of the screen's [ThemeUtil]. */
class ThemeDetailFragment : Fragment() {
    /**
     * Null until setThemeUtil runs. While it is null the swatch shows colour 0, which is fully
     * transparent, and picked colours are dropped.
     */
    private var themeUtil: ThemeUtil? = null

    fun setThemeUtil(util: ThemeUtil) {
        themeUtil = util
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = inflater.inflate(R.layout.theme_detail_layout, container, false)
        view.findViewById<View>(R.id.detail_back).setOnClickListener(NavigationClickListener(this, 3))
        view.findViewById<View>(R.id.stroke_color).setOnClickListener(ClickDispatcher(this, 1))
        return view
    }

    override fun onViewCreated(view: View, state: Bundle?) = showColor()

    private fun showColor() {
        view?.findViewById<View>(R.id.stroke_color)?.setBackgroundColor(themeUtil?.getStrokeColor() ?: 0)
    }

    companion object {
        fun onColorPicked(fragment: ThemeDetailFragment, color: Int) {
            fragment.themeUtil?.setStrokeColor(color)
            fragment.showColor()
        }
    }
}
