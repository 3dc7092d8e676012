/*
 * Shows the activity_ruler layout with ads turned off and a back button that finishes the screen.
 * When the first child of the content view is a SwipeBackLayout, swipe-back is disabled, so
 * horizontal drags on this screen cannot close it.
 */
package ncf.xzdyvi.nncwyh.activity

import android.view.View
import android.view.ViewGroup
import com.qmuiteam.qmui.arch.SwipeBackLayout
import kotlinx.android.synthetic.main.activity_ruler.*
import ncf.xzdyvi.nncwyh.ad.AdActivity

class RulerActivity : AdActivity() {

    override fun isAdEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return dongtu.biaoqb.zhisi.R.layout.activity_ruler
    }

    override fun initView() {
        ib_back.setOnClickListener { onBackClick(it) }
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.apply {
            // Only the first child of android.R.id.content is checked; that same view is looked up
            // again and cast before swipe-back is switched off.
            if (this.getChildAt(0) is SwipeBackLayout) {
                (this@RulerActivity.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                    .apply {
                        (this as SwipeBackLayout).setEnableSwipeBack(false)
                    }
            }
        }
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }
}
