/*
 * Builds a dialog with a colour preview above one SeekBar per channel byte, all editing the single
 * color field. setInitialColor must be called before the dialog is created, because the bars read
 * their start positions from the colour then. The listener receives the final colour only when the
 * positive button is pressed.
 */
package ncf.xzdyvi.nncwyh.view

import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment

/**
 * Picks a colour with red, green and blue sliders (and alpha when alphaEnabled) over a preview.
 */
class ColorPickerDialog(private val alphaEnabled: Boolean = false) : DialogFragment() {

    private var color = Color.RED
    private var listener: ((Int) -> Unit)? = null

    fun setInitialColor(color: Int) {
        this.color = color
    }

    fun setColorListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val layout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val preview = View(context).apply { setBackgroundColor(color) }
        layout.addView(preview, LinearLayout.LayoutParams(-1, (48 * resources.displayMetrics.density).toInt()))
        // Each bar owns the byte at its shift: 24 alpha, 16 red, 8 green, 0 blue. Without
        // alphaEnabled the alpha byte keeps whatever the initial colour had.
        val shifts = if (alphaEnabled) intArrayOf(24, 16, 8, 0) else intArrayOf(16, 8, 0)
        shifts.forEach { shift ->
            layout.addView(SeekBar(context).apply {
                tag = shift
                max = 255
                progress = (color shr shift) and 0xff
                setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                        // Clear the bar's byte and put progress in its place: from 0xFFFF0000 with
                        // the red bar at 128, the mask zeroes bits 16 to 23 and the colour becomes
                        // 0xFF800000.
                        color = (color and (0xff shl shift).inv()) or (progress shl shift)
                        preview.setBackgroundColor(color)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
                })
            })
        }
        return AlertDialog.Builder(context).setTitle("选择颜色").setView(layout)
            .setPositiveButton("确定") { _, _ -> listener?.invoke(color) }
            .setNegativeButton("取消", null).create()
    }
}
