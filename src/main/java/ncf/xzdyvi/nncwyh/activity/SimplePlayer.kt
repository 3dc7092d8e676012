/*
 * start passes title and url extras. initView shows the title, parses the url into video_view, and
 * starts playback once it is prepared. The button toggles playback, then sets its own label from
 * the new isPlaying state.
 */
package ncf.xzdyvi.nncwyh.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_simple_player.*
import ncf.xzdyvi.nncwyh.ad.AdActivity

/**
 * Plays a video or audio URL in the platform's video view, with a play/pause button; a URL that
 * cannot be played shows an error.
 */
class SimplePlayer : AdActivity() {

    override fun getLayoutId() = R.layout.activity_simple_player

    override fun initView() {
        tv_title.text = intent.getStringExtra("title")
        video_view.setOnPreparedListener { video_view.start() }
        // A failure shows tv_error and disables the button.
        video_view.setOnErrorListener { _, _, _ ->
            tv_error.visibility = View.VISIBLE
            btn_play.isEnabled = false
            // Returning true marks the error handled, so VideoView does not show its own error
            // dialog.
            true
        }
        video_view.setVideoURI(Uri.parse(intent.getStringExtra("url")))
        btn_play.setOnClickListener {
            if (video_view.isPlaying) video_view.pause() else video_view.start()
            btn_play.text = if (video_view.isPlaying) "暂停" else "播放"
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, title: String?, url: String?) {
            context.startActivity(Intent(context, SimplePlayer::class.java).putExtra("title", title).putExtra("url", url))
        }
    }
}
