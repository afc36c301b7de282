/*
 * Holds a theme's icon settings as a string map keyed by preference names. The map can start from
 * the applied preferences and is then overlaid by a theme folder's theme.properties. Typed getters
 * parse the map on each call and fall back to a default when a key is absent. createThemedIcon
 * draws an app icon into a white shape chosen by these settings, scaled inside it and outlined in
 * the stroke colour.
 */
package o4

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import c5.PrefsHelper
import f7.ThemePaths
import java.io.File
import java.util.Properties

/**
 * A theme's icon settings, by the preference keys they are applied under; a theme folder's
 * theme.properties sets them, and [applied] starts from the applied ones.
 */
class ThemeUtil(ctx: Context, applied: Boolean) {
    enum class Shape { CIRCLE, SQUARE, ROUNDED }

    /**
     * Every value is stored in string form, so getters parse on read; a malformed value throws in
     * the getter, not at load.
     */
    private val config = HashMap<String, String>()

    init {
        if (applied) {
            // Each preference value, whatever its type, becomes its string form; for example a
            // Boolean true becomes "true", which isStrokeColorAutoFit then matches.
            ctx.getSharedPreferences(PrefsHelper.getPrefName(ctx), 0).all.forEach { (k, v) -> config[k] = "$v" }
        }
    }

    val iconThemeMatch get() = config["icon_theme_match"]?.toInt() ?: 0

    fun getIconScale() = config["icon_scale"]?.toFloat() ?: 1f

    fun isStrokeColorAutoFit() = config["shape_stroke_color_auto_fit"] == "true"

    /** Colours are written as in Java: decimal, or hex after # or 0x. */
    fun getStrokeColor() = config["shape_stroke_color"]?.let { java.lang.Long.decode(it).toInt() } ?: 0

    fun setStrokeColor(color: Int) {
        config["shape_stroke_color"] = "$color"
    }

    fun isShapeAdapterAll() = config["icon_shape_adapter_all_fpp"] == "true"

    /**
     * Case is ignored, so "rounded" gives ROUNDED; a name outside the three shapes makes valueOf
     * throw.
     */
    fun getIconShape() = Shape.valueOf(config["theme_icon_shape"]?.uppercase() ?: "CIRCLE")

    fun resetConfig() = config.clear()

    /** Keys the theme leaves out keep their values; the folder is looked up as the preview does. */
    fun loadThemeConfig(ctx: Context, name: String) {
        var dir = File(ThemePaths.themeDir, name)
        // Falls back to the hidden .ThemePlay folder on external storage when the theme is not
        // under themeDir.
        if (!dir.exists()) dir = File(Environment.getExternalStorageDirectory(), ".ThemePlay/$name")
        val file = File(dir, "theme.properties")
        if (!file.exists()) return
        val props = Properties()
        file.reader().use { props.load(it) }
        // Theme values overwrite the same keys taken from the applied preferences.
        props.forEach { (k, v) -> config["$k"] = "$v" }
    }

    fun createThemedIcon(ctx: Context, icon: Drawable, title: String, component: ComponentName): Drawable {
        val size = (48 * ctx.resources.displayMetrics.density).toInt()
        // The stroke is a sixteenth of the 48dp side. The shape is inset by half the stroke so the
        // outline stays inside the bitmap: at density 2, size is 96, stroke 6 and the rect runs
        // from 3 to 93.
        val stroke = size / 16f
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val r = RectF(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2)
        val path = Path()
        when (getIconShape()) {
            Shape.CIRCLE -> path.addOval(r, Path.Direction.CW)
            Shape.SQUARE -> path.addRect(r, Path.Direction.CW)
            Shape.ROUNDED -> path.addRoundRect(r, size / 4f, size / 4f, Path.Direction.CW)
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        canvas.drawPath(path, paint)
        // The clip keeps the icon inside the shape, and restore lifts the clip before the outline
        // is stroked.
        canvas.save()
        canvas.clipPath(path)
        // Shrinks the icon around the centre: scale 0.8 on size 96 gives 96*0.2/2 = 9.6, truncated
        // to 9, so the bounds run from 9 to 87. A scale above 1 gives a negative inset, and the
        // clip trims the overflow.
        val inset = (size * (1 - getIconScale()) / 2).toInt()
        icon.setBounds(inset, inset, size - inset, size - inset)
        icon.draw(canvas)
        canvas.restore()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        // With no stroke colour set the value is 0, which is fully transparent, so no outline
        // shows.
        paint.color = getStrokeColor()
        canvas.drawPath(path, paint)
        return BitmapDrawable(ctx.resources, bitmap)
    }
}
