/*
 * Button presses drive a small state machine: input holds the digits being typed, result holds the
 * running value, and operator holds the pending operation. An operator key folds input into
 * result, either by copying it when no operator is pending or through calculate. The = key applies
 * the pending operator and then drops it. Both calculate and clear empty input, so the next digit
 * starts a new number.
 */
package ncf.xzdyvi.nncwyh.activity

import android.widget.Button
import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_calculator.*
import ncf.xzdyvi.nncwyh.ad.AdActivity
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A pocket calculator on exact decimals: each operator applies to the running result; division by
 * zero shows an error and starts over.
 */
class CalculatorActivity : AdActivity() {

    private var result: BigDecimal? = null
    private var operator: String? = null
    private var input = ""

    override fun getLayoutId() = R.layout.activity_calculator

    override fun initView() {
        // Every child of gl_keys must be a Button, or the cast throws. Each key's own text is the
        // command passed to press.
        for (i in 0 until gl_keys.childCount) {
            val key = gl_keys.getChildAt(i) as Button
            key.setOnClickListener { press(key.text.toString()) }
        }
    }

    private fun press(key: String) {
        // Keys are matched by their exact label, so the minus, times and divide buttons must use
        // these same characters.
        when (key) {
            "C" -> clear("0")
            "." -> if (!input.contains(".")) show(if (input.isEmpty()) "0." else "$input.")
            "=" -> if (operator != null && input.isNotEmpty()) {
                calculate()
                operator = null
            }
            "+", "−", "×", "÷" -> {
                if (input.isNotEmpty()) {
                    // For example, pressing 2 + 3 × first copies 2 into result. At × the pending +
                    // runs calculate, giving result 5, and × becomes the pending operator.
                    if (operator == null) result = BigDecimal(input) else calculate()
                    input = ""
                }
                // An operator is stored only once a result exists, so an operator pressed before
                // any number is ignored.
                if (result != null) operator = key
            }
            else -> show(if (input == "0") key else input + key)
        }
    }

    private fun show(text: String) {
        input = text
        tv_result.text = text
    }

    private fun calculate() {
        val left = result!!
        val right = BigDecimal(input)
        if (operator == "÷" && right.signum() == 0) {
            clear("错误：除数不能为0")
            return
        }
        // Division keeps 10 decimal places, rounded half up, so 1 ÷ 3 gives 0.3333333333.
        val value = when (operator) {
            "+" -> left.add(right)
            "−" -> left.subtract(right)
            "×" -> left.multiply(right)
            else -> left.divide(right, 10, RoundingMode.HALF_UP)
        }
        result = value
        input = ""
        // Trailing zeros are stripped only for display: 4 ÷ 2 is held as 2.0000000000 but shown as
        // 2.
        tv_result.text = value.stripTrailingZeros().toPlainString()
    }

    private fun clear(text: String) {
        result = null
        operator = null
        input = ""
        tv_result.text = text
    }
}
