// Stand-in for the magicshow library's crop view (not served): shows the bitmap with a crop
// window of a fixed aspect ratio that a drag moves, and cuts it out.
package com.zero.magicshow.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.min
import kotlin.math.roundToInt

class CropImageView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var bitmap: Bitmap? = null
    private var fixedAspectRatio = false
    private var ratioX = 1
    private var ratioY = 1
    /** The crop window, in the bitmap's pixels. */
    private val crop = RectF()
    private val toView = Matrix()
    private val paint = Paint().apply { style = Paint.Style.STROKE; color = Color.WHITE; strokeWidth = 4f }
    private var lastX = 0f
    private var lastY = 0f

    fun setImageBitmap(bm: Bitmap) {
        bitmap = bm
        resetCrop()
    }

    fun setFixedAspectRatio(fixed: Boolean) {
        fixedAspectRatio = fixed
        resetCrop()
    }

    fun setAspectRatio(x: Int, y: Int) {
        ratioX = x
        ratioY = y
        resetCrop()
    }

    fun getCroppedImage(): Bitmap {
        val source = bitmap!!
        val left = crop.left.roundToInt().coerceIn(0, source.width - 1)
        val top = crop.top.roundToInt().coerceIn(0, source.height - 1)
        val width = crop.width().roundToInt().coerceIn(1, source.width - left)
        val height = crop.height().roundToInt().coerceIn(1, source.height - top)
        return Bitmap.createBitmap(source, left, top, width, height)
    }

    /** The largest centred window of the ratio (or the whole bitmap when not fixed). */
    private fun resetCrop() {
        val source = bitmap ?: return
        val w = source.width.toFloat()
        val h = source.height.toFloat()
        if (!fixedAspectRatio) {
            crop.set(0f, 0f, w, h)
        } else {
            val ratio = ratioX.toFloat() / ratioY
            val cw = min(w, h * ratio)
            val ch = cw / ratio
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2)
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val source = bitmap ?: return
        toView.setRectToRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        canvas.drawBitmap(source, toView, null)
        val window = RectF()
        toView.mapRect(window, crop)
        canvas.drawRect(window, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val source = bitmap ?: return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {}
            // A drag only moves the crop window and keeps its size in this stub, unlike the
            // library's crop view, whose window edges and corners can also be dragged to resize
            // it.
            MotionEvent.ACTION_MOVE -> {
                val scale = toView.mapRadius(1f).takeIf { it > 0 } ?: 1f
                val dx = ((event.x - lastX) / scale).coerceIn(-crop.left, source.width - crop.right)
                val dy = ((event.y - lastY) / scale).coerceIn(-crop.top, source.height - crop.bottom)
                crop.offset(dx, dy)
                invalidate()
            }
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}
