// Stand-in for the magicshow library's sticker helpers (not served).
package com.zero.magicshow.stickers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import kotlin.math.ceil
import kotlin.math.max

object StickerUtils {

    /** A sticker of the image resource, a third of the view's width. */
    fun addImageSticker(view: StickerView, drawableId: Int) {
        val image = BitmapFactory.decodeResource(view.resources, drawableId) ?: return
        val size = max(view.width / 3, 1)
        view.addSticker(Bitmap.createScaledBitmap(image, size, max(size * image.height / image.width, 1), true))
    }

    fun addTextSticker(view: StickerView, text: String, color: Int, typeface: Typeface?) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        paint.typeface = typeface
        paint.textSize = 32 * view.resources.displayMetrics.density
        val metrics = paint.fontMetrics
        val bitmap = Bitmap.createBitmap(max(ceil(paint.measureText(text)).toInt(), 1),
            max(ceil(metrics.bottom - metrics.top).toInt(), 1), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawText(text, 0f, -metrics.top, paint)
        view.addSticker(bitmap)
    }
}
