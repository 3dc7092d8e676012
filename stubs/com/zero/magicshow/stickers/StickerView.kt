// Stand-in for the magicshow library's sticker layer (not served): image and text stickers that
// a drag moves, flattened by createBitmap().
package com.zero.magicshow.stickers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.max

class StickerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private class Sticker(val bitmap: Bitmap, var x: Float, var y: Float)

    private val stickers = ArrayList<Sticker>()
    private var locked = false
    private var dragged: Sticker? = null
    private var lastX = 0f
    private var lastY = 0f

    /** Adds the sticker in the middle of the view. */
    fun addSticker(bitmap: Bitmap) {
        stickers.add(Sticker(bitmap, (width - bitmap.width) / 2f, (height - bitmap.height) / 2f))
        invalidate()
    }

    fun isNoneSticker() = stickers.isEmpty()

    fun removeAllStickers() {
        stickers.clear()
        invalidate()
    }

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun createBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(max(width, 1), max(height, 1), Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        stickers.forEach { canvas.drawBitmap(it.bitmap, it.x, it.y, null) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) return false
        when (event.action) {
            // A touch only drags the topmost sticker under the finger in this stub, unlike the
            // library's sticker view, where two fingers can also scale and rotate a sticker.
            MotionEvent.ACTION_DOWN -> dragged = stickers.lastOrNull {
                event.x >= it.x && event.x <= it.x + it.bitmap.width && event.y >= it.y && event.y <= it.y + it.bitmap.height
            }
            MotionEvent.ACTION_MOVE -> dragged?.let {
                it.x += event.x - lastX
                it.y += event.y - lastY
                invalidate()
            }
        }
        lastX = event.x
        lastY = event.y
        return dragged != null
    }
}
