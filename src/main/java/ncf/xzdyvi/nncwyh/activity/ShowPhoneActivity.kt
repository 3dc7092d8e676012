/*
 * initView reads the manufacturer, model and release from Build, plus the resources' display
 * metrics, into one multiline text. The values are read once and are not refreshed while the
 * screen is open.
 */
package ncf.xzdyvi.nncwyh.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_show_phone.*
import ncf.xzdyvi.nncwyh.ad.AdActivity

/**
 * This phone's maker, model, Android version, screen size and density, read when it opens.
 */
class ShowPhoneActivity : AdActivity() {

    override fun getLayoutId() = R.layout.activity_show_phone

    override fun initView() {
        val metrics = resources.displayMetrics
        // density is the scale over 160 dpi, so a density of 2.75 pairs with 440 dpi. The pixel
        // sizes follow the current configuration.
        tv_info.text = "厂商：${Build.MANUFACTURER}\n型号：${Build.MODEL}\nAndroid 版本：${Build.VERSION.RELEASE}\n" +
            "屏幕：${metrics.widthPixels} × ${metrics.heightPixels}\n密度：${metrics.density}（${metrics.densityDpi} dpi）"
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, ShowPhoneActivity::class.java).putExtra("type", type))
        }
    }
}
