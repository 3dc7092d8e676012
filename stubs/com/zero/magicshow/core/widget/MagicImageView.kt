// Stand-in for the magicshow library's GL image view (not served): a plain view that shows the
// bitmap, with filters and adjustments applied through a ColorMatrix (sharpness by a 3x3 kernel).
package com.zero.magicshow.core.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import com.zero.magicshow.filter.base.helper.FilterType
import kotlin.math.cos
import kotlin.math.sin

class MagicImageView(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    private var origin: Bitmap? = null
    private var filter = FilterType.NONE
    private val adjust = HashMap<FilterType, Float>()

    /** A GL surface's call; a plain view has no surface order to set. */
    fun setZOrderOnTop(onTop: Boolean) {}

    override fun setImageBitmap(bm: Bitmap?) {
        origin = bm
        render()
    }

    fun initImage() {
        adjust.clear()
        render()
    }

    fun setFilter(type: FilterType) {
        filter = type
        adjust.clear()
        render()
    }

    fun adjustFilter(value: Float, type: FilterType) {
        adjust[type] = value
        render()
    }

    fun resetFilter() = setFilter(FilterType.NONE)

    /** Makes the shown result the new original. */
    fun applyFilter() {
        origin = rendered()
        setFilter(FilterType.NONE)
    }

    fun getOriginBitmap(): Bitmap = origin!!

    fun getBitmap(): Bitmap = origin!!

    private fun render() = super.setImageBitmap(if (filter == FilterType.NONE) origin else rendered())

    private fun rendered(): Bitmap {
        val source = origin!!
        val matrix = ColorMatrix()
        when (filter) {
            FilterType.GRAY -> matrix.setSaturation(0f)
            FilterType.SEPIA -> matrix.set(floatArrayOf(.393f, .769f, .189f, 0f, 0f, .349f, .686f, .168f, 0f, 0f, .272f, .534f, .131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f))
            FilterType.INVERT -> matrix.set(floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f))
            FilterType.WARM -> matrix.setScale(1.15f, 1.05f, .85f, 1f)
            FilterType.COOL -> matrix.setScale(.85f, 1f, 1.15f, 1f)
            else -> {}
        }
        adjust[FilterType.CONTRAST]?.let { c ->
            val t = 128 * (1 - c)
            matrix.postConcat(ColorMatrix(floatArrayOf(c, 0f, 0f, 0f, t, 0f, c, 0f, 0f, t, 0f, 0f, c, 0f, t, 0f, 0f, 0f, 1f, 0f)))
        }
        adjust[FilterType.HUE]?.let { matrix.postConcat(hueMatrix(it)) }
        adjust[FilterType.SATURATION]?.let { matrix.postConcat(ColorMatrix().apply { setSaturation(it) }) }
        adjust[FilterType.BRIGHTNESS]?.let { b ->
            val t = b * 255
            matrix.postConcat(ColorMatrix(floatArrayOf(1f, 0f, 0f, 0f, t, 0f, 1f, 0f, 0f, t, 0f, 0f, 1f, 0f, t, 0f, 0f, 0f, 1f, 0f)))
        }
        val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(source, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(matrix) })
        adjust[FilterType.SHARPEN]?.let { if (it != 0f) sharpen(result, it) }
        return result
    }

    /** Rotates colours around the grey axis by degrees. */
    private fun hueMatrix(degrees: Float): ColorMatrix {
        val rad = Math.toRadians(degrees.toDouble())
        val c = cos(rad).toFloat()
        val s = sin(rad).toFloat()
        val lr = .213f
        val lg = .715f
        val lb = .072f
        return ColorMatrix(floatArrayOf(
            lr + c * (1 - lr) + s * -lr, lg + c * -lg + s * -lg, lb + c * -lb + s * (1 - lb), 0f, 0f,
            lr + c * -lr + s * .143f, lg + c * (1 - lg) + s * .140f, lb + c * -lb + s * -.283f, 0f, 0f,
            lr + c * -lr + s * -(1 - lr), lg + c * -lg + s * lg, lb + c * (1 - lb) + s * lb, 0f, 0f,
            0f, 0f, 0f, 1f, 0f))
    }

    /** Each pixel plus amount times its difference from its four neighbours. */
    private fun sharpen(bitmap: Bitmap, amount: Float) {
        val w = bitmap.width
        val h = bitmap.height
        val src = IntArray(w * h)
        bitmap.getPixels(src, 0, w, 0, 0, w, h)
        val out = src.copyOf()
        for (y in 1 until h - 1) for (x in 1 until w - 1) {
            val i = y * w + x
            var argb = src[i] and -0x1000000
            for (shift in intArrayOf(16, 8, 0)) {
                val v = { j: Int -> (src[j] shr shift) and 0xff }
                val value = v(i) + amount * (4 * v(i) - v(i - 1) - v(i + 1) - v(i - w) - v(i + w)) / 4
                argb = argb or (value.toInt().coerceIn(0, 255) shl shift)
            }
            out[i] = argb
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h)
    }
}
