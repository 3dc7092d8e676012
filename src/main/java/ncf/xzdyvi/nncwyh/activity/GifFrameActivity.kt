/*
 * Lets the user edit a list of images in a four-column grid backed by GifFrameAdapter. The list
 * arrives in the "paramsImageList" extra, and a missing or empty list closes the screen at once. A
 * media picker appends existing files to the adapter. As the adapter's listener, the activity
 * shows or hides a delete area and switches its hint text. Confirming returns the adapter's
 * current list under the same key, but only when at least two images remain.
 */
package ncf.xzdyvi.nncwyh.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.quexin.pickmedialib.PickerMediaResult
import dongtu.biaoqb.zhisi.R
import java.io.File
import kotlinx.android.synthetic.main.activity_gif_frame.*
import ncf.xzdyvi.nncwyh.ad.AdActivity
import ncf.xzdyvi.nncwyh.adapter.GifFrameAdapter
import ncf.xzdyvi.nncwyh.entity.GifPicModel

class GifFrameActivity : AdActivity(), GifFrameAdapter.GifFrameAdapterListener {

    /**
     * Assigned in initView only after the incoming list passes the empty check.
     */
    private lateinit var adapter: GifFrameAdapter

    override fun getLayoutId(): Int {
        return dongtu.biaoqb.zhisi.R.layout.activity_gif_frame
    }

    override fun initView() {
        qtb_layout.setTitle("编辑")
        qtb_layout.addLeftBackImageButton().setOnClickListener { onBackClick(it) }
        qtb_layout.addRightImageButton(
            dongtu.biaoqb.zhisi.R.mipmap.draw_complete,
            dongtu.biaoqb.zhisi.R.id.top_bar_right_image
        ).apply {
            setOnClickListener { onConfirmClick(it) }
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        // The extra is null when missing; isNullOrEmpty covers both cases, and the early return
        // skips the banner, adapter and picker setup.
        val list = intent.getParcelableArrayListExtra<GifPicModel>("paramsImageList")
        if (list.isNullOrEmpty()) {
            Toast.makeText(this, "图片错误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        showBannerAd(fl_ad, findViewById<ViewGroup>(R.id.bannerView2))
        adapter = GifFrameAdapter(this, list)
        rv_photo_select.layoutManager = GridLayoutManager(this, 4)
        rv_photo_select.adapter = adapter
        (rv_photo_select.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adapter.attachRecyclerView(rv_photo_select)
        adapter.setListener(this)
        // Registered once here; every tap on flt_addChild reuses this launcher, and results arrive
        // in onPickResult.
        val launcher =
            registerForActivityResult(PickerMediaContract(), ::onPickResult)
                flt_addChild.setOnClickListener {
                    onPickClick(launcher, it)
                }
    }


    override fun onListChanged(holder: RecyclerView.ViewHolder, list: ArrayList<GifPicModel>) {
    }

    override fun setDeleteAreaVisible(visible: Boolean) {
        delete_area.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * hovering picks between the release-to-delete text and the drag-here text.
     */
    override fun updateDeleteHint(hovering: Boolean) {
        tv_delete_hint.text = if (hovering) "松手即可删除" else "拖动到此处删除"
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        finish()
    }

    private fun onConfirmClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // With fewer than two images a tip is shown, no result is set and the screen stays open.
        if (adapter.itemCount >= 2) {
            val intent = Intent()
            intent.putExtra("paramsImageList", adapter.getImageList())
            setResult(RESULT_OK, intent)
            finish()
        } else showTip(qtb_layout, "至少两张图片！")
    }

    private fun onPickResult(result: PickerMediaResult) {
        // A cancelled or failed pick leaves the grid unchanged.
        if (!result.isSuccess()) return
        val list = ArrayList<GifPicModel>()
        result.getResultData().forEach {
            val path = it.getPath()
            // Picked entries whose file is not on disk are dropped before they reach the adapter.
            if (File(path).exists()) {
                list.add(GifPicModel(it.getPath(), System.currentTimeMillis()))
            }
        }
        adapter.addImages(list)
    }

    private fun onPickClick(pickerPicture: ActivityResultLauncher<PickerMediaParameter>, view: View) {
        val request = PickerMediaParameter()
        // A single pick is capped at 100 images.
        request.setMaxCount(100)
        pickerPicture.launch(request)
    }
}
