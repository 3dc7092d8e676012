/*
 * start puts the type into the extra named type. initView treats exactly 1 as the user agreement.
 * Any other value, including a missing extra (read as 0), gives the privacy policy title and text.
 */
package ncf.xzdyvi.nncwyh.activity

import android.content.Context
import android.content.Intent
import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_privacy.*
import ncf.xzdyvi.nncwyh.ad.AdActivity

/**
 * The privacy policy (0) or the user agreement (1).
 */
class PrivacyActivity : AdActivity() {

    override fun getLayoutId() = R.layout.activity_privacy

    override fun initView() {
        val agreement = intent.getIntExtra("type", 0) == 1
        tv_title.setText(if (agreement) R.string.user_agreement_title else R.string.privacy_policy_title)
        tv_content.setText(if (agreement) R.string.user_agreement else R.string.privacy_policy)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, PrivacyActivity::class.java).putExtra("type", type))
        }
    }
}
