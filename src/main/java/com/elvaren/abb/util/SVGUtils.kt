/*
 * Turns a bundled SVG flag into a bitmap drawable of the requested pixel size, giving callers null
 * instead of an exception.
 */
package com.elvaren.abb.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.caverock.androidsvg.SVG

object SVGUtils {
    /**
     * Draws assets/flags/<code>.svg at the given size; null when there is no such flag.
     */
    fun loadCountryFlag(context: Context, countryCode: String, width: Int, height: Int): Drawable? {
        // Any failure is caught and becomes null, such as a missing asset, an SVG that does not
        // parse, or a zero or negative size rejected by createBitmap.
        return try {
            val svg = context.assets.open("flags/$countryCode.svg").use { SVG.getFromInputStream(it) }
            // The document size is set to the bitmap's size so the drawing is laid out on exactly
            // the bitmap's pixels.
            svg.documentWidth = width.toFloat()
            svg.documentHeight = height.toFloat()
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            svg.renderToCanvas(Canvas(bitmap))
            BitmapDrawable(context.resources, bitmap)
        } catch (e: Exception) {
            null
        }
    }
}
