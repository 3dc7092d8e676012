// Stand-in for the magicshow library's slider (not served): a SeekBar over a value range with a
// step and a base value; the listener hears the user's moves.
package com.zero.magicshow.core.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.math.roundToInt

class TwoLineSeekBar(context: Context, attrs: AttributeSet? = null) : SeekBar(context, attrs) {

    interface OnSeekChangeListener {
        fun onSeekChanged(value: Float, step: Float)
        fun onSeekStopped(value: Float, step: Float)
    }

    private var minValue = 0
    private var baseValue = 0
    private var stepValue = 1f
    private var listener: OnSeekChangeListener? = null

    init {
        super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) listener?.onSeekChanged(getValue(), stepValue)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                listener?.onSeekStopped(getValue(), stepValue)
            }
        })
    }

    fun setOnSeekChangeListener(listener: OnSeekChangeListener) {
        this.listener = listener
    }

    fun setSeekLength(min: Int, max: Int, base: Int, step: Float) {
        minValue = min
        baseValue = base
        stepValue = step
        this.max = ((max - min) / step).roundToInt()
        reset()
    }

    fun setValue(value: Float) {
        progress = ((value - minValue) / stepValue).roundToInt()
    }

    fun getValue(): Float = minValue + progress * stepValue

    fun reset() = setValue(baseValue.toFloat())
}
