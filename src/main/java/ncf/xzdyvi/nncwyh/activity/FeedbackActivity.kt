/*
 * The typed text is trimmed before use. Empty text marks the field with its own hint as the error.
 * Any other text is sent as plain text through a chooser titled 发送反馈.
 */
package ncf.xzdyvi.nncwyh.activity

import android.content.Intent
import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_feedback.*
import ncf.xzdyvi.nncwyh.ad.AdActivity

/**
 * Feedback is handed to the platform's send chooser; the app names no server.
 */
class FeedbackActivity : AdActivity() {

    override fun getLayoutId() = R.layout.activity_feedback

    override fun initView() {
        btn_send.setOnClickListener {
            val text = et_feedback.text.toString().trim()
            if (text.isEmpty()) {
                et_feedback.error = et_feedback.hint
            } else {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                startActivity(Intent.createChooser(send, "发送反馈"))
                // finish runs right after the chooser starts, so the screen closes whether or not
                // a target is picked.
                finish()
            }
        }
    }
}
