/*
 * Builds an edited avatar image. A picture loaded into iv_head is given a margin and a corner
 * radius, then layered over texture, background or color choices and one of four angle overlays,
 * and the composed iv_resource view is saved as a bitmap. One ActivityResultLauncher handles
 * picking, and its request code sends the result either to iv_head through loadPicture or straight
 * into iv_back_front. Shared fields tie the pieces together: bitmap gates the seek bars,
 * backgroundDrawable gates the alpha bar, and alpha carries the inverted opacity between the alpha
 * bar and applyTextureBackground. Saving is reached only from adCloseCallBack, after the ad that
 * iv_pick shows has been closed.
 */
package ncf.xzdyvi.nncwyh.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.quexin.pickmedialib.PickerMediaResult

import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_head_make.*
import ncf.xzdyvi.nncwyh.ad.AdActivity
import ncf.xzdyvi.nncwyh.util.ArithUtils
import ncf.xzdyvi.nncwyh.util.BitmapUtils
import ncf.xzdyvi.nncwyh.util.ThisUtils
import org.jetbrains.anko.margin
import org.jetbrains.anko.startActivity

class HeadMakeActivity : AdActivity() {

    /**
     * Assigned in initView. While it is null, the ?. calls in the pick handlers do nothing.
     */
    private var pickMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    /**
     * Stays null until loadPicture's Glide callback delivers a picture. All three seek bars treat
     * null as no picture chosen and refuse to be dragged.
     */
    private var bitmap: Bitmap? = null
    /**
     * Margin in dp applied to all sides of iv_head. It starts at 30 and is applied on every
     * picture load, even before the size bar moves.
     */
    private var image_size = 30
    /**
     * Last progress of the radius bar, forwarded to iv_head.setBorderRadius.
     */
    private var radius = 30
    /**
     * Opacity for iv_back_front in 0..255, stored inverted from the alpha bar's progress.
     * applyTextureBackground reapplies it whenever a new texture is chosen.
     */
    private var alpha = 255
    /**
     * Non-null only after a texture item (isPic) has been applied. Picking a non-texture item
     * resets it, and the alpha bar changes nothing while it is null.
     */
    private var backgroundDrawable: Drawable? = null
    /**
     * Assigned only in loadPicture, so the Glide callback and the size bar listener both depend on
     * loadPicture having run first.
     */
    private lateinit var lp: FrameLayout.LayoutParams

    override fun getLayoutId() = R.layout.activity_head_make

    override fun initView() {
        val picture = intent.getStringExtra("PICTURE")
        // A missing extra yields null, which passes this check and still reaches loadPicture.
        if (picture != "") {
            loadPicture(picture)
        }

        // The click shows an ad. The save runs later, in adCloseCallBack, once the ad is closed.
        iv_pick.setOnClickListener(::onPickImageClick)
        qtb.setTitle("表情包制作")
        qtb.addLeftBackImageButton().setOnClickListener(::onBackClick)
        // registerForActivityResult has to be called before the activity is started, which is why
        // it happens here and not in a click handler.
        pickMedia = registerForActivityResult(PickerMediaContract(), ::onPickResult)

        bindListeners()
        initRecyclers()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting to qtb's queue runs the save on a later pass of the main thread rather than
        // inside the ad callback.
        qtb.post { saveHeadDeferred() }
    }

    override fun doOnBackPressed() {
        // Cancel only dismisses the dialog. Confirm goes to exitAfterConfirm, which leaves through
        // the base back handling.
        QMUIDialog.MessageDialogBuilder(mActivity)
                .setMessage("制作的头像还未保存,确认退出吗？")
                .addAction("取消", ::dismissDialog)
                .addAction("确定", ::exitAfterConfirm)
                .show()
    }

    private fun loadPicture(path: String?) {
        // Taken before the async load, so the callback and the size bar edit the same LayoutParams
        // object.
        lp = iv_head.layoutParams as FrameLayout.LayoutParams
        Glide.with(this)
                .asBitmap()
                .load(path)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Applies the current size value, so a newly loaded picture keeps the size
                        // already chosen.
                        lp.margin = SizeUtils.dp2px(image_size.toFloat())
                        iv_head.layoutParams = lp
                        bitmap = resource
                        iv_head.setType(1)
                        iv_head.setImageBitmap(bitmap)
                        // The bars are re-enabled here because their touch handlers disable them
                        // while bitmap is null.
                        sb_image_size.isEnabled = true
                        sb_radius.isEnabled = true
                        sb_alpha.isEnabled = true
                    }
                })
    }

    private fun onPickImageClick(view: View) {
        showAd()
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onPickResult(result: PickerMediaResult) {
        // Failures and request codes other than 0 and 1 are ignored, and only the first returned
        // item is used. Code 0 writes to iv_back_front without touching bitmap or
        // backgroundDrawable.
        if (result.isSuccess()) {
            when (result.getRequestCode()) {
                0 -> {
                    Glide.with(mActivity)
                            .load(result.getResultData()[0].getPath())
                            .into(iv_back_front)
                }
                1 -> {
                    loadPicture(result.getResultData()[0].getPath())
                }
            }
        }
    }

    private fun initRecyclers() {
        // Three pickers share BackgroundAdapter, and only the first gets isPic = true, so only its
        // items take the blur-and-overlay path.
        val pic = ThisUtils.getTextureList()
        initBackgroundAdapter(pic, recycler_view_1, true)
        val texture = ThisUtils.getBackgroundList()
        initBackgroundAdapter(texture, recycler_view_2, false)
        val color = ThisUtils.getColorList()
        initBackgroundAdapter(color, recycler_view_3, false)
        initAnglePosAdapter()
    }

    private fun initAnglePosAdapter() {
        val pic = ThisUtils.getAngleList()
        val anglePosAdapter = AnglePosAdapter(pic)
        // -1 matches no bound adapter position, so no cell starts highlighted.
        anglePosAdapter.checkPosition = -1
        anglePosAdapter.setOnItemClickListener { _, _, position ->
            if (anglePosAdapter.updateCheckPosition(position)) {
                // All four overlays get the same image. Which one is actually visible is decided
                // by the btnAngle toggles.
                angleH.setImageResource(ThisUtils.getAnglePosList()[position])
                angleI.setImageResource(ThisUtils.getAnglePosList()[position])
                angleJ.setImageResource(ThisUtils.getAnglePosList()[position])
                angleK.setImageResource(ThisUtils.getAnglePosList()[position])
            }
        }
        recycler_view_4.adapter = anglePosAdapter
        // Five columns here, against four for the background pickers.
        recycler_view_4.layoutManager = GridLayoutManager(mContext, 5)
        recycler_view_4.setHasFixedSize(true)
    }

    private fun initBackgroundAdapter(list: MutableList<Int>, view: RecyclerView, isPic: Boolean) {
        val adapter = BackgroundAdapter(list)
        // -1 matches no bound adapter position, so no cell starts highlighted.
        adapter.checkPosition = -1
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.updateCheckPosition(position)) {
                if (isPic) {
                    // Texture path: the resource is decoded and blurred with arguments 25 and 1f
                    // into iv_background, and the unblurred resource is then layered above it in
                    // iv_back_front.
                    iv_background.setImageBitmap(BitmapUtils.blurBitmap(mContext, BitmapFactory.decodeResource(resources, adapter.getItem(position)), 25, 1f))
                    // Deferred to the view's queue. By then iv_background.drawable is the blurred
                    // image just set, and it becomes backgroundDrawable.
                    iv_background.post { applyTextureBackground(adapter, position) }
                } else {
                    iv_background.setImageResource(adapter.getItem(position))
                    // Clearing backgroundDrawable turns the alpha bar into a no-op, and resource 0
                    // empties the overlay so only the plain background shows.
                    backgroundDrawable = null
                    iv_back_front.setImageResource(0)
                }
            }
        }
        view.adapter = adapter
        view.layoutManager = GridLayoutManager(mContext, 4)
        view.setHasFixedSize(true)
    }

    private fun applyTextureBackground(adapter: BackgroundAdapter, position: Int) {
        backgroundDrawable = iv_background.drawable
        // Enabled here because the alpha bar's touch handler disables it while no texture is set.
        sb_alpha.isEnabled = true
        iv_back_front.setImageResource(adapter.getItem(position))
        // Reuses the stored inverted alpha, so a new texture keeps the opacity chosen earlier.
        // Before the bar ever moves, this value is 255, fully opaque.
        iv_back_front.imageAlpha = alpha
    }

    private fun bindListeners() {
        iv_type_local.setOnClickListener(::onLocalPickClick)
        iv_type_gif.setOnClickListener(::onGalleryPickClick)
        iv_zoom.setOnClickListener(::onZoomModeClick)
        iv_background_mode.setOnClickListener(::onBackgroundModeClick)
        iv_angle.setOnClickListener(::onAngleModeClick)
        sb_image_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                this@HeadMakeActivity.image_size = progress
                // The label is image_size divided by 125 and multiplied by 100 with 0 decimals, so
                // progress 30 shows 24%.
                tv_image_size.text = "${ArithUtils.multiply(ArithUtils.divide(this@HeadMakeActivity.image_size, 125), "100", 0)}%"
                // The margin grows with progress on all four sides of iv_head. This needs lp, so
                // loadPicture must have run before the bar moves.
                lp.margin = SizeUtils.dp2px(this@HeadMakeActivity.image_size.toFloat())
                iv_head.layoutParams = lp
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Blocks dragging until a picture is loaded. onStopTrackingTouch re-enables the
                // bar, so this check repeats on every new touch.
                if (bitmap == null) {
                    ToastUtils.showShort("请先选择图片")
                    sb_image_size.isEnabled = false
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                sb_image_size.isEnabled = true
            }

        })
        sb_radius.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                this@HeadMakeActivity.radius = progress
                // Same scaling as the size label, so progress 60 shows 48%.
                tv_radius.text = "${ArithUtils.multiply(ArithUtils.divide(this@HeadMakeActivity.radius, 125), "100", 0)}%"
                // Unlike the size bar, this value goes straight to iv_head and does not depend on
                // lp.
                iv_head.setBorderRadius(this@HeadMakeActivity.radius)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (bitmap == null) {
                    ToastUtils.showShort("请先选择图片")
                    sb_radius.isEnabled = false
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                sb_radius.isEnabled = true
            }

        })
        sb_alpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // While no texture is set, moves change neither the label nor the overlay, and
                // alpha keeps its previous value.
                if (backgroundDrawable != null) {
                    // Read from seekBar rather than progress, and a null seekBar counts as 0.
                    this@HeadMakeActivity.alpha = seekBar?.progress ?: 0
                    tv_alpha.text = "${ArithUtils.multiply(ArithUtils.divide(this@HeadMakeActivity.alpha, 255), "100", 0)}%"
                    // The label shows the raw progress, but the stored alpha is inverted: progress
                    // 51 reads 20% and sets imageAlpha 204, and progress 255 makes the overlay
                    // fully transparent.
                    this@HeadMakeActivity.alpha = 255 - this@HeadMakeActivity.alpha
                    iv_back_front.imageAlpha = this@HeadMakeActivity.alpha
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                if (bitmap == null) {
                    ToastUtils.showShort("请先选择图片")
                    sb_alpha.isEnabled = false
                }
                // Both checks run independently, so with neither a picture nor a texture, two
                // toasts appear.
                if (backgroundDrawable == null) {
                    ToastUtils.showShort("请先选择纹理背景")
                    sb_alpha.isEnabled = false
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Re-enabled unconditionally, so the next touch runs the checks again.
                sb_alpha.isEnabled = true
            }

        })

        // Tab clicks only switch which list is visible. Each list keeps its own check position.
        tv_tab_texture.setOnClickListener(::onTabOneClick)
        tv_tab_background.setOnClickListener(::onTabTwoClick)
        tv_tab_color.setOnClickListener(::onTabThreeClick)
        tv_tab_angle.setOnClickListener(::onTabFourClick)
        btnAngleH.setOnClickListener(::onToggleLayerH)
        btnAngleI.setOnClickListener(::onToggleLayerI)
        btnAngleJ.setOnClickListener(::onToggleLayerJ)
        btnAngleK.setOnClickListener(::onToggleLayerK)
    }

    private fun onLocalPickClick(view: View) {
        // The local and gallery buttons differ only in the request code, 1 for local and 0
        // for gallery.
        pickMedia?.launch(PickerMediaParameter().apply {
            picture()
            setRequestCode(1)
        })
    }

    /**
     * Code 0 sends the picked image into iv_back_front directly, bypassing backgroundDrawable, so
     * the alpha bar stays tied to the last texture state.
     */
    private fun onGalleryPickClick(view: View) {
        pickMedia?.launch(PickerMediaParameter().apply {
            picture()
            setRequestCode(0)
        })
    }

    /**
     * The three mode buttons act as a tab set. Each shows exactly one of cl_zoom, cl_background
     * and cl_angle, and gives only its own icon the _s variant.
     */
    private fun onZoomModeClick(view: View) {
        iv_zoom.setImageResource(R.mipmap.ic_zoom_s)
        iv_background_mode.setImageResource(R.mipmap.ic_background)
        iv_angle.setImageResource(R.mipmap.ic_angle)
        cl_zoom.visibility = View.VISIBLE
        cl_background.visibility = View.GONE
        cl_angle.visibility = View.GONE
    }

    private fun onBackgroundModeClick(view: View) {
        iv_zoom.setImageResource(R.mipmap.ic_zoom)
        iv_background_mode.setImageResource(R.mipmap.ic_background_s)
        iv_angle.setImageResource(R.mipmap.ic_angle)
        cl_zoom.visibility = View.GONE
        cl_background.visibility = View.VISIBLE
        cl_angle.visibility = View.GONE
    }

    private fun onAngleModeClick(view: View) {
        iv_zoom.setImageResource(R.mipmap.ic_zoom)
        iv_background_mode.setImageResource(R.mipmap.ic_background)
        iv_angle.setImageResource(R.mipmap.ic_angle_s)
        cl_zoom.visibility = View.GONE
        cl_background.visibility = View.GONE
        cl_angle.visibility = View.VISIBLE
    }

    /**
     * Tabs one to three each show one recycler, while tab four shows group_angle instead. The
     * clicked tab's text takes topBar and the others take color_949494.
     */
    private fun onTabOneClick(view: View) {
        tv_tab_texture.setTextColor(ColorUtils.getColor(R.color.topBar))
        tv_tab_background.setTextColor(ColorUtils.getColor(R.color.color_949494))
        tv_tab_color.setTextColor(ColorUtils.getColor(R.color.color_949494))
        tv_tab_angle.setTextColor(ColorUtils.getColor(R.color.color_949494))
        recycler_view_1.visibility = View.VISIBLE
        recycler_view_2.visibility = View.GONE
        recycler_view_3.visibility = View.GONE
        group_angle.visibility = View.GONE
    }

    private fun onTabTwoClick(view: View) {
        tv_tab_texture.setTextColor(ColorUtils.getColor(R.color.color_949494))
        tv_tab_background.setTextColor(ColorUtils.getColor(R.color.topBar))
        tv_tab_color.setTextColor(ColorUtils.getColor(R.color.color_949494))
        tv_tab_angle.setTextColor(ColorUtils.getColor(R.color.color_949494))
        recycler_view_1.visibility = View.GONE
        recycler_view_2.visibility = View.VISIBLE
        recycler_view_3.visibility = View.GONE
        group_angle.visibility = View.GONE
    }

    private fun onTabThreeClick(view: View) {
        tv_tab_texture.setTextColor(ColorUtils.getColor(R.color.color_949494))
        tv_tab_background.setTextColor(ColorUtils.getColor(R.color.color_949494))
        tv_tab_color.setTextColor(ColorUtils.getColor(R.color.topBar))
        tv_tab_angle.setTextColor(ColorUtils.getColor(R.color.color_949494))
        recycler_view_1.visibility = View.GONE
        recycler_view_2.visibility = View.GONE
        recycler_view_3.visibility = View.VISIBLE
        group_angle.visibility = View.GONE
    }

    private fun onTabFourClick(view: View) {
        tv_tab_texture.setTextColor(ColorUtils.getColor(R.color.color_949494))
        tv_tab_background.setTextColor(ColorUtils.getColor(R.color.color_949494))
        tv_tab_color.setTextColor(ColorUtils.getColor(R.color.color_949494))
        tv_tab_angle.setTextColor(ColorUtils.getColor(R.color.topBar))
        recycler_view_1.visibility = View.GONE
        recycler_view_2.visibility = View.GONE
        recycler_view_3.visibility = View.GONE
        group_angle.visibility = View.VISIBLE
    }

    /**
     * Each toggle flips its own button. Turning one on turns the other three off and hides their
     * overlays, so it becomes the only visible overlay; turning it off hides only its own.
     */
    private fun onToggleLayerH(view: View) {
        btnAngleH.isSelected = !btnAngleH.isSelected
        if (btnAngleH.isSelected) {
            btnAngleI.isSelected = false
            btnAngleJ.isSelected = false
            btnAngleK.isSelected = false

            angleH.visibility = View.VISIBLE
            angleI.visibility = View.GONE
            angleJ.visibility = View.GONE
            angleK.visibility = View.GONE
        } else {
            angleH.visibility = View.GONE
        }
    }

    /**
     * Same exclusive toggle as onToggleLayerH, centred on btnAngleI and angleI.
     */
    private fun onToggleLayerI(view: View) {
        btnAngleI.isSelected = !btnAngleI.isSelected
        if (btnAngleI.isSelected) {
            btnAngleH.isSelected = false
            btnAngleJ.isSelected = false
            btnAngleK.isSelected = false

            angleH.visibility = View.GONE
            angleI.visibility = View.VISIBLE
            angleJ.visibility = View.GONE
            angleK.visibility = View.GONE
        } else {
            angleI.visibility = View.GONE
        }
    }

    /**
     * Same exclusive toggle as onToggleLayerH, centred on btnAngleJ and angleJ.
     */
    private fun onToggleLayerJ(view: View) {
        btnAngleJ.isSelected = !btnAngleJ.isSelected
        if (btnAngleJ.isSelected) {
            btnAngleH.isSelected = false
            btnAngleI.isSelected = false
            btnAngleK.isSelected = false

            angleH.visibility = View.GONE
            angleI.visibility = View.GONE
            angleJ.visibility = View.VISIBLE
            angleK.visibility = View.GONE
        } else {
            angleJ.visibility = View.GONE
        }
    }

    /**
     * Same exclusive toggle as onToggleLayerH, centred on btnAngleK and angleK.
     */
    private fun onToggleLayerK(view: View) {
        btnAngleK.isSelected = !btnAngleK.isSelected
        if (btnAngleK.isSelected) {
            btnAngleH.isSelected = false
            btnAngleI.isSelected = false
            btnAngleJ.isSelected = false

            angleH.visibility = View.GONE
            angleI.visibility = View.GONE
            angleJ.visibility = View.GONE
            angleK.visibility = View.VISIBLE
        } else {
            angleK.visibility = View.GONE
        }
    }

    private fun saveHeadImage() {
        // Sized from iv_resource's current width and height. Bitmap.createBitmap throws if either
        // is 0, so the view must already be laid out.
        val bitmap = Bitmap.createBitmap(
                iv_resource.width,
                iv_resource.height,
                Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        // Renders iv_resource as it currently appears into the new bitmap, including whichever
        // overlay and background are visible.
        iv_resource.draw(canvas)

        BitmapUtils.saveBitmap(mContext, bitmap)
        ToastUtils.showShort("保存成功")
        // finish follows the save directly, so this path never shows the unsaved-changes dialog.
        finish()
    }

    private fun saveHeadDeferred() {
        // The only caller of saveHeadImage, reached from adCloseCallBack.
        saveHeadImage()
    }

    companion object Starter {
        fun start(context: Context?, picture: String) {
            // -1 fills TYPE when no type is given. A null context starts nothing because of the ?.
            // call.
            startWithType(context, picture, -1)
        }

        fun startWithType(context: Context?, picture: String, type: Int) {
            context?.startActivity<HeadMakeActivity>("PICTURE" to picture, "TYPE" to type)
        }
    }

    private fun dismissDialog(dialog: QMUIDialog, index: Int) {
        // Cancel leaves the activity open with the edit intact.
        dialog.dismiss()
    }

    /**
     * Dismissed before super.doOnBackPressed runs so the dialog is not left showing over a closing
     * activity.
     */
    private fun exitAfterConfirm(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
        // Calling super skips this class's override, which would otherwise show the confirmation
        // dialog again.
        super.doOnBackPressed()
    }

}
