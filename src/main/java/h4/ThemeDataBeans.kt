package h4

import java.io.Serializable

/** One theme of the store. */
class ThemeDataBeans(
    var mThemeName: String = "",
    var mThemePackageName: String = "",
    var mDownloadNum: Int = 0,
    var mIsApplied: Boolean = false,
    var mIsInstalled: Boolean = true
) : Serializable
