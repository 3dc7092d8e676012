/*
 * Clips the image drawing to a path rebuilt from the view's bounds on every draw, so size changes
 * need no extra handling. Type 0 fills the bounds with an oval, which is a circle only when the
 * view is square; any other type gives a rounded rectangle.
 */
package ncf.xzdyvi.nncwyh.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view clipped to a circle (type 0) or to a rectangle with rounded corners (type 1).
 */
class RoundImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    private var type = 0
    private var borderRadius = 0f
    private val path = Path()

    fun setType(type: Int) {
        this.type = type
        invalidate()
    }

    /** The corner radius in dp. */
    fun setBorderRadius(radius: Int) {
        // Converted to pixels once: 8 dp at density 3 gives a 24 px radius.
        borderRadius = radius * resources.displayMetrics.density
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        if (type == 0) path.addOval(rect, Path.Direction.CW)
        else path.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW)
        // save and restore confine the clip to the image drawing.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
