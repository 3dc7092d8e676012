// Stand-in for the magicshow library's graffiti layer (not served): strokes of a colour and width
// drawn by touch onto a transparent bitmap, and an eraser.
package com.zero.magicshow.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class GraffitiView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var color = Color.WHITE // the first colour of the editor's list, which it marks
    private var graffitiWidth = 10f
    private var eraserWidth = 30f
    private var eraser = false
    private var drawn = false
    private var bitmap: Bitmap? = null
    private var lastX = 0f
    private var lastY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeCap = Paint.Cap.ROUND }

    fun setColor(color: Int) {
        this.color = color
    }

    fun setGraffitiWidth(width: Float) {
        graffitiWidth = width
    }

    fun getGraffitiWidth() = graffitiWidth

    fun setEraserWidth(width: Float) {
        eraserWidth = width
    }

    fun getEraserWidth() = eraserWidth

    fun setEraser(eraser: Boolean) {
        this.eraser = eraser
    }

    fun clear() {
        bitmap?.eraseColor(Color.TRANSPARENT)
        drawn = false
        invalidate()
    }

    fun hasDrawn() = drawn

    fun getPaintBit(): Bitmap = bitmap ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (w > 0 && h > 0) bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val target = bitmap ?: return false
        if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
            paint.color = color
            paint.strokeWidth = if (eraser) eraserWidth else graffitiWidth
            paint.xfermode = if (eraser) PorterDuffXfermode(PorterDuff.Mode.CLEAR) else null
            Canvas(target).drawLine(lastX, lastY, event.x, event.y, paint)
            if (!eraser) drawn = true
            invalidate()
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}
