/*
 * Draws tick marks down the view at real millimetre spacing taken from the vertical dpi: long
 * ticks each centimetre with its number, medium ticks each half centimetre, short ones otherwise.
 */
package ncf.xzdyvi.nncwyh.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A ruler along the left edge in real millimetres (from the screen's dpi), numbered every centimetre.
 */
class RulerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = 14 * resources.displayMetrics.scaledDensity
    }

    override fun onDraw(canvas: Canvas) {
        val pxPerMm = resources.displayMetrics.ydpi / 25.4f
        val unit = pxPerMm * 2
        var mm = 0
        while (mm * pxPerMm <= height) {
            val y = mm * pxPerMm
            // With ydpi 254, one millimetre is 10 px and unit is 20 px, so ticks are 80, 60 or 40
            // px long; the label sits one unit past its tick.
            val length = if (mm % 10 == 0) unit * 4 else if (mm % 5 == 0) unit * 3 else unit * 2
            canvas.drawLine(0f, y, length, y, paint)
            if (mm % 10 == 0) canvas.drawText((mm / 10).toString(), length + unit, y + paint.textSize / 2, paint)
            mm++
        }
    }
}
