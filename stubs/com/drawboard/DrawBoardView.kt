// Stand-in for the drawing-board library (not served): draws paths, lines, rectangles, ovals,
// text, a stamp, mosaic and eraser strokes over a picture, with undo, redo and clear.
package com.drawboard

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.max

class DrawBoardView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** One drawn item, in the picture's pixels. */
    private class Shape(val mode: Int, val color: Int, val text: String, val x0: Float, val y0: Float) {
        val path = Path().apply { moveTo(x0, y0) }
        var x1 = x0
        var y1 = y0
    }

    var paintColor = Color.RED
    var drawText = ""
    var drawMode = 1
    private var showSelectedBox = false
    private var image: Bitmap? = null
    private var mosaic: Bitmap? = null
    private val shapes = ArrayList<Shape>()
    private val undone = ArrayList<Shape>()
    private val toView = Matrix()
    private val toImage = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setShowSelectedBox(show: Boolean) {
        showSelectedBox = show
    }

    fun setImageBitmap(bitmap: Bitmap) {
        image = bitmap
        val small = Bitmap.createScaledBitmap(bitmap, max(bitmap.width / 16, 1), max(bitmap.height / 16, 1), false)
        mosaic = Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, false)
        invalidate()
    }

    /** The picture with the drawing, at the picture's size. */
    val resultBitmap: Bitmap
        get() {
            val source = image!!
            val result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            render(Canvas(result), false)
            return result
        }

    fun undo() {
        if (shapes.isNotEmpty()) undone.add(shapes.removeAt(shapes.size - 1))
        invalidate()
    }

    fun redo() {
        if (undone.isNotEmpty()) shapes.add(undone.removeAt(undone.size - 1))
        invalidate()
    }

    fun clear() {
        shapes.clear()
        undone.clear()
        invalidate()
    }

    /** Fits the picture in the view. */
    private fun fit(source: Bitmap) {
        toView.setRectToRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
        toView.invert(toImage)
    }

    override fun onDraw(canvas: Canvas) {
        val source = image ?: return
        fit(source)
        canvas.save()
        canvas.concat(toView)
        render(canvas, showSelectedBox)
        canvas.restore()
    }

    private fun render(canvas: Canvas, box: Boolean) {
        val source = image ?: return
        canvas.drawBitmap(source, 0f, 0f, null)
        // Strokes go on their own layer, so the eraser clears strokes and not the picture.
        val layer = canvas.saveLayer(0f, 0f, source.width.toFloat(), source.height.toFloat(), null)
        shapes.forEach { drawShape(canvas, it) }
        canvas.restoreToCount(layer)
        if (box && shapes.isNotEmpty()) {
            val bounds = RectF()
            shapes.last().path.computeBounds(bounds, true)
            bounds.union(shapes.last().x1, shapes.last().y1)
            paint.reset()
            paint.style = Paint.Style.STROKE
            paint.pathEffect = DashPathEffect(floatArrayOf(10f, 10f), 0f)
            canvas.drawRect(bounds, paint)
        }
    }

    private fun drawShape(canvas: Canvas, shape: Shape) {
        paint.reset()
        paint.isAntiAlias = true
        paint.color = shape.color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 8f
        paint.strokeCap = Paint.Cap.ROUND
        val rect = RectF(shape.x0, shape.y0, shape.x1, shape.y1).apply { sort() }
        when (shape.mode) {
            3 -> canvas.drawLine(shape.x0, shape.y0, shape.x1, shape.y1, paint)
            4 -> canvas.drawRect(rect, paint)
            5 -> canvas.drawOval(rect, paint)
            7 -> {
                paint.style = Paint.Style.FILL
                paint.textSize = 48f
                canvas.drawText(shape.text, shape.x1, shape.y1, paint)
            }
            8 -> {
                paint.style = Paint.Style.FILL
                canvas.drawRect(shape.x1 - 24, shape.y1 - 24, shape.x1 + 24, shape.y1 + 24, paint)
                paint.style = Paint.Style.STROKE
                paint.color = Color.WHITE
                canvas.drawRect(shape.x1 - 24, shape.y1 - 24, shape.x1 + 24, shape.y1 + 24, paint)
            }
            9 -> {
                paint.strokeWidth = 40f
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                canvas.drawPath(shape.path, paint)
            }
            10 -> {
                paint.strokeWidth = 40f
                paint.shader = BitmapShader(mosaic!!, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                canvas.drawPath(shape.path, paint)
            }
            else -> canvas.drawPath(shape.path, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        fit(image ?: return false)
        val point = floatArrayOf(event.x, event.y)
        toImage.mapPoints(point)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                shapes.add(Shape(drawMode, paintColor, drawText, point[0], point[1]))
                undone.clear()
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> shapes.lastOrNull()?.apply {
                path.lineTo(point[0], point[1])
                x1 = point[0]
                y1 = point[1]
            }
        }
        invalidate()
        return true
    }
}
