/*
 * Edits a list of image frames one frame at a time and exports them as an animated GIF. The frames
 * live in gifAdapter, and one of them is the checked frame shown in the canvas. Each edit that
 * changes pixels (crop, filter, adjustment, doodle, merged stickers) saves a new bitmap, replaces
 * the checked frame through updateCheckItem and reloads the preview with loadPreviewFromPath. Each
 * editing panel opens through openPanel, which first runs confirmApplyThen so that any pending
 * stickers are merged or dropped. The sb_frame progress plus 50 gives the per-frame delay in
 * milliseconds for the info text, the play dialog and the export. Export starts from the ad close
 * callback and runs GifUtils.createGif on a worker thread.
 */
package ncf.xzdyvi.nncwyh.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils
import com.zero.magicshow.common.utils.Constants
import com.zero.magicshow.core.widget.MagicImageView
import com.zero.magicshow.core.widget.TwoLineSeekBar
import com.zero.magicshow.crop.CropImageView
import com.zero.magicshow.filter.base.helper.FilterType
import com.zero.magicshow.stickers.StickerUtils
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.widget.GraffitiView
import dongtu.biaoqb.zhisi.R
import ncf.xzdyvi.nncwyh.App
import ncf.xzdyvi.nncwyh.ad.AdActivity
import ncf.xzdyvi.nncwyh.adapter.CanvasBgAdapter
import ncf.xzdyvi.nncwyh.adapter.CanvasCropAdapter
import ncf.xzdyvi.nncwyh.adapter.CanvasFrameAdapter
import ncf.xzdyvi.nncwyh.adapter.FilterAdapter
import ncf.xzdyvi.nncwyh.adapter.GifAdapter
import ncf.xzdyvi.nncwyh.adapter.StickerAdapter2
import ncf.xzdyvi.nncwyh.adapter.TypefaceAdapter2
import ncf.xzdyvi.nncwyh.entity.GifPicModel
import ncf.xzdyvi.nncwyh.entity.MyModel
import ncf.xzdyvi.nncwyh.entity.RefreshMainEvent
import ncf.xzdyvi.nncwyh.util.Callback
import ncf.xzdyvi.nncwyh.util.GifUtils
import ncf.xzdyvi.nncwyh.util.ImageUtils
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * Holds the editor state that the panels share: the frame list with its checked position in
 * gifAdapter, the canvas size source gifWidth/gifHeight, the background colour, the chosen border,
 * and the five adjustment slider values with their current FilterType.
 */
class GifEditorActivity : AdActivity() {

    /**
     * Assigned in initView only after the intent list has been found to be non-empty. The
     * thumbnail clicks, the frame editor result, the preview loading, the frame info and the
     * export all read it.
     */
    private lateinit var gifAdapter: GifAdapter
    /**
     * Hidden while an editing panel is open and shown again when the panel starts to slide out, so
     * export can't be started from inside a panel.
     */
    private lateinit var exportBtn: QMUIAlphaImageButton

    //帧编辑页返回后刷新图片列表
    private val frameLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode != RESULT_OK) return@registerForActivityResult
        if (null == it.data) return@registerForActivityResult
        val list = it.data!!.getParcelableArrayListExtra<GifPicModel>("paramsImageList") ?: return@registerForActivityResult
        if (list.isEmpty()) return@registerForActivityResult
        // Moves the check back to the first frame so that it matches the preview, which
        // loadPreview always builds from item 0.
        gifAdapter.updateCheckPosition(0)
        gifAdapter.setList(list)
        findViewById<RecyclerView>(R.id.rv_image).scrollToPosition(0)
        loadPreview(true)
        updateFrameInfo()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gif_editor
    }

    /**
     * The Type extra picks the title and hides controls. Type 1 hides the frame-edit button, fl
     * and the fps row. Type 3 hides ll_edit. Type 2 keeps every control. Any other value,
     * including the default -1, keeps the layout's own title and all controls.
     */
    override fun initView() {
        findViewById<QMUITopBarLayout>(R.id.topBar).apply {
            addLeftBackImageButton().setOnClickListener { this@GifEditorActivity.doOnBackPressed() }
            exportBtn = addRightImageButton(R.mipmap.draw_complete, R.id.top_bar_right_image)
            exportBtn.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // The export button only requests an ad; the export itself runs from adCloseCallBack.
            exportBtn.setOnClickListener { this@GifEditorActivity.showAd() }
            when (intent.getIntExtra("Type", -1)) {
                1 -> {
                    setTitle("键盘皮肤DIY")
                    this@GifEditorActivity.findViewById<QMUIAlphaImageButton>(R.id.qib_editor_gif).visibility = View.GONE
                    this@GifEditorActivity.findViewById<FrameLayout>(R.id.fl).visibility = View.GONE
                    this@GifEditorActivity.findViewById<LinearLayout>(R.id.ll_editor_fps).visibility = View.GONE

                }
                2 -> {
                    setTitle("gif制作")
                }
                3 -> {
                    setTitle("图片转gif")
                    this@GifEditorActivity.findViewById<LinearLayout>(R.id.ll_edit).visibility = View.GONE
                }
            }
        }
        // A missing or empty frame list ends the activity right away. Because of that, gifAdapter
        // and the editor are never set up without at least one frame.
        val model = intent.getParcelableArrayListExtra<GifPicModel>("paramsImageList")
        if (model.isNullOrEmpty()) {
            Toast.makeText(this, "图片错误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Tapping a thumbnail other than the checked one first settles any pending stickers. It
        // passes apply = false because the callback loads the newly tapped frame anyway. The
        // checked position moves only after the merge, so merged stickers are saved into the old
        // frame.
        gifAdapter = GifAdapter(model).apply {
            setOnItemClickListener { _, _, i ->
                //点击缩略图
                if (i != gifAdapter.checkPosition) {
                    confirmApplyThen(false) {
                        loadPreviewFromPath(gifAdapter.getItem(i).path)
                        gifAdapter.updateCheckPosition(i)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_image).apply {
            layoutManager = LinearLayoutManager(this@GifEditorActivity, LinearLayoutManager.HORIZONTAL,
                false)
            adapter = gifAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        initEditor()

        //初始化banner广告
        showBannerAd(findViewById<FrameLayout>(R.id.fl_container), findViewById<ViewGroup>(R.id.bannerView2))

    }

    private fun initEditor() {
        findViewById<MagicImageView>(R.id.gifImageView).setZOrderOnTop(false)
        //预览区显示
        findViewById<FrameLayout>(R.id.fl_editor).post {
            loadPreview(false)
        }
        updateFrameInfo()

        // Only the text is refreshed here. The delay is never stored; the play dialog and the
        // export read the slider's progress directly each time.
        findViewById<SeekBar>(R.id.sb_frame).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateFrameInfo()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        // The frames go to the frame editor as a new ArrayList, the type a Parcelable list extra
        // needs. The edited list comes back through frameLauncher.
        findViewById<QMUIAlphaImageButton>(R.id.qib_editor_gif).setOnClickListener {
            //帧编辑
            Intent(this, GifFrameActivity::class.java).apply {
                putExtra("paramsImageList", ArrayList(gifAdapter.data))
            }.also {
                frameLauncher.launch(it)
            }
        }
        findViewById<QMUIAlphaImageButton>(R.id.btn_play).setOnClickListener {
            //播放
            showPlayDialog()
        }

        initCanvasTabs()
        initFilterPanel()
        initTextPanel()
        initGraffitiPanel()
        initStickerPanel()
        initAdjustPanel()
    }
    /**
     * Adjustment works as a live preview: every slider move calls adjustFilter with a value
     * converted by mapSliderToValue. Nothing is saved until Done bakes the image into the checked
     * frame. Cancel and Done both go through closePanel, which resets all five stored values.
     */
    private fun initAdjustPanel() {
        findViewById<TwoLineSeekBar>(R.id.sbAdjust).setOnSeekChangeListener(object : TwoLineSeekBar.OnSeekChangeListener {
            override fun onSeekChanged(value: Float, step: Float) {
                // mapSliderToValue also stores the raw slider value in the field that belongs to
                // the checked radio button, and hasAdjustChanges later reads those fields.
                findViewById<MagicImageView>(R.id.gifImageView).adjustFilter(mapSliderToValue(value), filterType)
            }

            override fun onSeekStopped(value: Float, step: Float) {
            }
        })

        // Switching the adjustment kind resets the slider and sets the range for that kind. The
        // slider is then put back to that kind's stored value, so moving between kinds keeps each
        // one's earlier position. A cleared check, with id -1, matches no branch and changes
        // nothing.
        findViewById<RadioGroup>(R.id.radio_group).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_contrast -> {
                    filterType = FilterType.CONTRAST
                    findViewById<TwoLineSeekBar>(R.id.sbAdjust).apply {
                        reset()
                        setSeekLength(-100, 100, -50, 1.0f)
                        setValue(contrast)
                    }
                }
                R.id.rb_hue -> {
                    filterType = FilterType.HUE
                    findViewById<TwoLineSeekBar>(R.id.sbAdjust).apply {
                        reset()
                        setSeekLength(0, 360, 0, 1.0f)
                        setValue(hue)
                    }
                }
                R.id.rb_saturation -> {
                    filterType = FilterType.SATURATION
                    findViewById<TwoLineSeekBar>(R.id.sbAdjust).apply {
                        reset()
                        setSeekLength(-100, 100, 0, 1.0f)
                        setValue(saturation)
                    }
                }
                R.id.rb_sharpening -> {
                    filterType = FilterType.SHARPEN
                    findViewById<TwoLineSeekBar>(R.id.sbAdjust).apply {
                        reset()
                        setSeekLength(-100, 100, 0, 1.0f)
                        setValue(sharpness)
                    }
                }
                R.id.rb_brightness -> {
                    filterType = FilterType.BRIGHTNESS
                    findViewById<TwoLineSeekBar>(R.id.sbAdjust).apply {
                        reset()
                        setSeekLength(-100, 100, 0, 1.0f)
                        setValue(brightness)
                    }
                }
            }
        }
        // Checking contrast here fires the listener above, so the slider starts in the contrast
        // range with the contrast value.
        findViewById<RadioGroup>(R.id.radio_group).check(R.id.rb_contrast)

        findViewById<QMUIAlphaImageButton>(R.id.btnAdjust).setOnClickListener { openPanel(findViewById<ConstraintLayout>(R.id.cl_editor_adjust)) }
        // Resets the filter only if some value moved away from its default. closePanel then
        // restores the stored values through resetAdjust.
        findViewById<QMUIAlphaImageButton>(R.id.btnResetAdjust).setOnClickListener {
            if (hasAdjustChanges()) findViewById<MagicImageView>(R.id.gifImageView).resetFilter()
            closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_adjust))
        }
        // Done bakes the adjustment: applyFilter runs, then a worker thread waits one second and
        // saves the original bitmap of gifImageView. Back on the UI thread, that saved file
        // replaces the checked frame and becomes the new preview. If nothing changed, the panel
        // just closes.
        findViewById<QMUIAlphaImageButton>(R.id.btnDoAdjust).setOnClickListener {
            if (hasAdjustChanges()) {
                findViewById<MagicImageView>(R.id.gifImageView).applyFilter()
                showLoading("应用中...")
                Thread {
                    Thread.sleep(1000)
                    val imagePath = ImageUtils.saveBitmap(this, findViewById<MagicImageView>(R.id.gifImageView).getOriginBitmap(), App.getContext().getImagePath())
                    println(imagePath)
                    runOnUiThread {
                        hideLoading()
                        gifAdapter.updateCheckItem(GifPicModel(imagePath, System.currentTimeMillis()))
                        loadPreviewFromPath(imagePath)
                        closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_adjust))
                    }
                }.start()
            } else {
                closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_adjust))
            }
        }
    }
    //记录当前调节项的滑块值，并换算成滤镜参数
    private fun mapSliderToValue(value: Float): Float {
        // Turns the slider value into a 0..100 percentage and scales it into the filter's range.
        // Contrast at -50 gives (50)/2 = 25, and 25 * 4 / 100 = 1.0. Hue at 180 gives 180 * 100 /
        // 360 = 50, and 50 * 360 / 100 = 180, so hue stays close to its input in steps of 3.6.
        // Saturation at 0 gives 50, which maps to 1.0. Sharpness and brightness at 0 map to 0.
        // With no button checked the result is 0.
        return when(findViewById<RadioGroup>(R.id.radio_group).checkedRadioButtonId) {
            R.id.rb_contrast -> {
                contrast = value
                scaleToRange(((value + 100) / 2).roundToInt(), 0f, 4f)
            }
            R.id.rb_hue -> {
                hue = value
                scaleToRange(((value * 100) / 360f).roundToInt(), 0f, 360f)
            }
            R.id.rb_saturation -> {
                saturation = value
                scaleToRange(((value + 100) / 2).roundToInt(), 0f, 2f)
            }
            R.id.rb_sharpening -> {
                sharpness = value
                scaleToRange(((value + 100) / 2).roundToInt(), -4f, 4f)
            }
            R.id.rb_brightness -> {
                brightness = value
                scaleToRange(((value + 100) / 2).roundToInt(), -0.5f, 0.5f)
            }
            else -> 0f
        }
    }

    //把 0~100 的百分比映射到 [min, max]
    private fun scaleToRange(value: Int, min: Float, max: Float): Float {
        // A linear map from an integer percentage to [min, max], with no clamping. For example,
        // (25, 0, 4) gives 1.0 and (50, -0.5, 0.5) gives 0.0. Values outside 0..100 fall outside
        // the range in proportion.
        return (value * (max - min) / 100) + min
    }

    /**
     * These are the neutral defaults that hasAdjustChanges compares against and that resetAdjust
     * restores. Contrast starts at -50 because, after mapSliderToValue, -50 maps to a contrast
     * factor of 1.0, while the other four already map to neutral at 0.
     */
    private var contrast = -50f
    private var saturation = 0f
    private var sharpness = 0f
    private var brightness = 0f
    private var hue = 0f
    //任一调节项偏离默认值即视为有修改
    private fun hasAdjustChanges() = contrast != -50f ||
        hue != 0f ||
        sharpness != 0f ||
        brightness != 0f ||
        saturation != 0f

    /**
     * The order matters. clearCheck fires the listener with no match, the filter is set to NONE,
     * and then checking contrast fires the listener again. After this call filterType is therefore
     * CONTRAST and the slider shows -50, ready for the next time the panel opens.
     */
    private fun resetAdjust() {
        contrast = -50f
        saturation = 0f
        sharpness = 0f
        brightness = 0f
        hue = 0f
        findViewById<RadioGroup>(R.id.radio_group).clearCheck()
        filterType = FilterType.NONE
        findViewById<MagicImageView>(R.id.gifImageView).setFilter(filterType)
        findViewById<RadioGroup>(R.id.radio_group).check(R.id.rb_contrast)
    }
    /* region 编辑面板 */
    private fun initCanvasTabs() {
        // Crop item 0 means "no crop" and hides the crop overlay. Any other item fixes the overlay
        // to that item's x:y aspect ratio. Both the Cancel and Done buttons below treat position 0
        // the same way.
        val cropAdapter = CanvasCropAdapter().apply {
            setOnItemClickListener { _, _, i ->
                //点击裁剪模板
                if (!updateCheckPosition(i)) return@setOnItemClickListener
                if (i == 0) {
                    findViewById<CropImageView>(R.id.cropImageView).visibility = View.GONE
                } else {
                    findViewById<CropImageView>(R.id.cropImageView).visibility = View.VISIBLE
                    getItem(i).let {
                        findViewById<CropImageView>(R.id.cropImageView).setFixedAspectRatio(true)
                        findViewById<CropImageView>(R.id.cropImageView).setAspectRatio(it.x, it.y)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvCrop).apply {
            layoutManager = GridLayoutManager(this@GifEditorActivity, 5)
            adapter = cropAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // The chosen colour is kept in bgColor and painted behind the canvas. It is also passed to
        // every bitmap merge, to the play dialog and to the GIF export.
        val bgAdapter = CanvasBgAdapter().apply {
            setOnItemClickListener { _, _, i ->
                //点击背景颜色
                if (updateCheckPosition(i)) {
                    getItem(i).let { bgColor = it }
                    findViewById<FrameLayout>(R.id.fl_canvas).setBackgroundColor(bgColor)
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvBg).apply {
            layoutManager = GridLayoutManager(this@GifEditorActivity, 9)
            adapter = bgAdapter
            // The three option lists share one area, and rgCanvasTitle switches which one is
            // visible. INVISIBLE keeps each hidden list's layout space, unlike GONE.
            visibility = View.INVISIBLE
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // Border item 0 hides v_frame. Any other item stores the item's bigIcon in frameResId and
        // shows it. Whether v_frame is visible is what decides later if the play dialog and the
        // export include a border.
        val frameAdapter = CanvasFrameAdapter().apply {
            setOnItemClickListener { _, _, i ->
                //点击边框
                if (updateCheckPosition(i)) {
                    if (i == 0) {
                        findViewById<View>(R.id.v_frame).visibility = View.GONE
                    } else {
                        findViewById<View>(R.id.v_frame).visibility = View.VISIBLE
                        frameResId = getItem(i).bigIcon
                        findViewById<View>(R.id.v_frame).setBackgroundResource(frameResId)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvFrame).apply {
            layoutManager = LinearLayoutManager(this@GifEditorActivity, LinearLayoutManager.HORIZONTAL,
                false)
            adapter = frameAdapter
            visibility = View.INVISIBLE
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        findViewById<QMUIAlphaImageButton>(R.id.btnCanvas).setOnClickListener { openPanel(findViewById<ConstraintLayout>(R.id.cl_editor_canvas)) }
        // Cancel undoes only a pending crop selection. Background colour and border choices stay
        // in effect.
        findViewById<QMUIAlphaImageButton>(R.id.btnCancelCanvas).setOnClickListener {
            if (cropAdapter.updateCheckPosition(0)) findViewById<CropImageView>(R.id.cropImageView).visibility = View.GONE
            closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_canvas))
        }
        // Done crops only the checked frame, on the UI thread. It saves the result, swaps it into
        // the list and reloads the preview, then puts the crop choice back to "no crop" so the
        // overlay does not stay up.
        findViewById<QMUIAlphaImageButton>(R.id.btnDoneCanvas).setOnClickListener {
            if (cropAdapter.checkPosition != 0) {
                //裁剪保存
                val cropBm = findViewById<CropImageView>(R.id.cropImageView).getCroppedImage()
                val cropImagePath = ImageUtils.saveBitmap(this, cropBm, App.getContext().getImagePath())
                gifAdapter.updateCheckItem(GifPicModel(cropImagePath, System.currentTimeMillis()))
                loadPreviewFromPath(cropImagePath)
                cropAdapter.updateCheckPosition(0)
                findViewById<CropImageView>(R.id.cropImageView).visibility = View.GONE
            }
            closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_canvas))
        }
        findViewById<RadioGroup>(R.id.rgCanvasTitle).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_canvas1 -> {
                    findViewById<RecyclerView>(R.id.rvCrop).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvBg).visibility = View.INVISIBLE
                    findViewById<RecyclerView>(R.id.rvFrame).visibility = View.INVISIBLE
                }
                R.id.rb_canvas2 -> {
                    findViewById<RecyclerView>(R.id.rvCrop).visibility = View.INVISIBLE
                    findViewById<RecyclerView>(R.id.rvBg).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rvFrame).visibility = View.INVISIBLE
                }
                R.id.rb_canvas3 -> {
                    findViewById<RecyclerView>(R.id.rvCrop).visibility = View.INVISIBLE
                    findViewById<RecyclerView>(R.id.rvBg).visibility = View.INVISIBLE
                    findViewById<RecyclerView>(R.id.rvFrame).visibility = View.VISIBLE
                }
            }
        }
    }
    /**
     * Filter item 0 acts as "no filter": Cancel and Done both test against position 0. Picking an
     * item only previews the filter on gifImageView; the frame changes only when Done bakes it.
     */
    private fun initFilterPanel() {
        val filterTypeList = Constants.FILTER_TYPES.toList()
        val filterAdapter = FilterAdapter(filterTypeList).apply {
            setOnItemClickListener { _, _, i ->
                //点击滤镜
                if (updateCheckPosition(i)) {
                    getItem(i).let {
                        findViewById<MagicImageView>(R.id.gifImageView).setFilter(it)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvFilter).apply {
            layoutManager = LinearLayoutManager(this@GifEditorActivity, LinearLayoutManager.HORIZONTAL,
                false)
            adapter = filterAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        findViewById<QMUIAlphaImageButton>(R.id.btnFilter).setOnClickListener { openPanel(findViewById<ConstraintLayout>(R.id.cl_editor_filter)) }
        findViewById<QMUIAlphaImageButton>(R.id.btnCancelFilter).setOnClickListener {
            // The filter is reset only when the selection actually moved back to position 0.
            if (filterAdapter.updateCheckPosition(0)) {
                findViewById<RecyclerView>(R.id.rvFilter).scrollToPosition(0)
                findViewById<MagicImageView>(R.id.gifImageView).resetFilter()
            }
            closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_filter))
        }
        findViewById<QMUIAlphaImageButton>(R.id.btnDoneFilter).setOnClickListener {
            // The selection goes back to 0 before the worker thread starts, so reopening the panel
            // shows "no filter". The same save-and-replace steps as the adjustment panel then bake
            // the filter into the checked frame.
            if (filterAdapter.checkPosition != 0) {
                filterAdapter.updateCheckPosition(0)
                findViewById<RecyclerView>(R.id.rvFilter).scrollToPosition(0)
                findViewById<MagicImageView>(R.id.gifImageView).applyFilter()
                showLoading("应用中...")
                Thread {
                    Thread.sleep(1000)
                    val imagePath = ImageUtils.saveBitmap(this, findViewById<MagicImageView>(R.id.gifImageView).getOriginBitmap(), App.getContext().getImagePath())
                    println(imagePath)
                    runOnUiThread {
                        hideLoading()
                        gifAdapter.updateCheckItem(GifPicModel(imagePath, System.currentTimeMillis()))
                        loadPreviewFromPath(imagePath)
                        closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_filter))
                    }

                }.start()
            } else {
                findViewById<RecyclerView>(R.id.rvFilter).scrollToPosition(0)
                closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_filter))
            }
        }
    }
    private fun initTextPanel() {
        // textStyle is shared by both listeners below. A style change is applied on top of the
        // current typeface, and a font choice reuses the last style picked.
        var textStyle = 0
        findViewById<RadioGroup>(R.id.rgTextStyle).setOnCheckedChangeListener { _, checkedId ->
            //变换字体样式
            textStyle = when (checkedId) {
                R.id.rb_text_style2 -> {
                    Typeface.BOLD
                }
                R.id.rb_text_style3 -> {
                    Typeface.ITALIC
                }
                R.id.rb_text_style4 -> {
                    Typeface.BOLD_ITALIC
                }
                else -> {
                    Typeface.NORMAL
                }
            }
            // Typeface.create derives the style from the EditText's current typeface, so picking
            // bold and then italic gives an italic version of that face.
            findViewById<EditText>(R.id.metText).typeface = Typeface.create(findViewById<EditText>(R.id.metText).typeface, textStyle)
        }

        // Index 0 is a placeholder entry that the click handler maps to Typeface.DEFAULT. Every
        // other entry is an asset path built from the names in the typeface asset folder, and the
        // !! assumes that folder can be listed.
        val typefaceList = ArrayList<String>()
        typefaceList.add("")
        mContext.assets.list("typeface")!!.forEach {
            typefaceList.add("typeface/$it")
        }
        val typefaceAdapter = TypefaceAdapter2(typefaceList).apply {
            setOnItemClickListener { _, _, i ->
                //点击切换字体
                if (updateCheckPosition(i)) {
                    // Position 0 uses Typeface.DEFAULT and ignores textStyle. Any other font is
                    // loaded from assets and given the current style.
                    findViewById<EditText>(R.id.metText).typeface = if (i == 0) {
                        Typeface.DEFAULT
                    } else {
                        Typeface.create(Typeface.createFromAsset(assets, getItem(i)), textStyle)
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvTypeface).apply {
            layoutManager = GridLayoutManager(this@GifEditorActivity, 4)
            adapter = typefaceAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        val textColorAdapter = CanvasBgAdapter(1).apply {
            setOnItemClickListener { _, _, i ->
                //点击文字颜色
                if (updateCheckPosition(i)) {
                    findViewById<EditText>(R.id.metText).setTextColor(getItem(i))
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvTextColor).apply {
            layoutManager = GridLayoutManager(this@GifEditorActivity, 9)
            adapter = textColorAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        findViewById<QMUIAlphaImageButton>(R.id.btnText).setOnClickListener { openPanel(findViewById<ConstraintLayout>(R.id.cl_editor_text)) }
        // Cancel throws away the typed text and closes the panel without adding anything.
        findViewById<QMUIAlphaImageButton>(R.id.btnCancelText).setOnClickListener {
            //清除已输入文字
            findViewById<EditText>(R.id.metText).setText("")
            closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_text))
        }
        // Done with empty text shows the field's hint as an error and keeps the panel open.
        // Otherwise the text becomes a sticker on stickerView with the field's current colour and
        // typeface. It stays a sticker until confirmApplyThen merges it into a frame.
        findViewById<QMUIAlphaImageButton>(R.id.btnDoneText).setOnClickListener {
            //确认添加文字
            val text = findViewById<EditText>(R.id.metText).text.toString()
            if (text.isEmpty()) {
                showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), findViewById<EditText>(R.id.metText).hint.toString())
            } else {
                QMUIKeyboardHelper.hideKeyboard(findViewById<EditText>(R.id.metText))
                StickerUtils.addTextSticker(findViewById<StickerView>(R.id.stickerView), text, findViewById<EditText>(R.id.metText).currentTextColor, findViewById<EditText>(R.id.metText).typeface)
                findViewById<EditText>(R.id.metText).setText("")
                closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_text))
            }
        }
    }
    private fun initGraffitiPanel() {
        val colorAdapter = CanvasBgAdapter(1).apply {
            setOnItemClickListener { _, _, i ->
                if (updateCheckPosition(i)) {
                    //点击涂鸦颜色
                    findViewById<GraffitiView>(R.id.graffitiView).setColor(getItem(i))
                }
            }
        }
        findViewById<RecyclerView>(R.id.rvGraffitiColor).apply {
            layoutManager = GridLayoutManager(this@GifEditorActivity, 9)
            adapter = colorAdapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Width is applied only when the drag ends, to the pen or the eraser depending on
        // rb_graffiti1. A progress value p maps to a width of p + 5, so progress 10 gives width
        // 15.
        findViewById<SeekBar>(R.id.sbGraffiti).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                //调节画笔/橡皮擦粗细
                if (findViewById<RadioButton>(R.id.rb_graffiti1).isChecked) findViewById<GraffitiView>(R.id.graffitiView).setGraffitiWidth(findViewById<SeekBar>(R.id.sbGraffiti).progress + 5.0f)
                else findViewById<GraffitiView>(R.id.graffitiView).setEraserWidth(findViewById<SeekBar>(R.id.sbGraffiti).progress + 5.0f)
            }
        })

        // Switching between pen and eraser moves the slider to the mode's current width minus 5,
        // the reverse of the p + 5 mapping above. A pen width of 15, for example, puts the slider
        // at 10.
        findViewById<RadioGroup>(R.id.rgGraffitiType).setOnCheckedChangeListener { _, checkedId ->
            //画笔橡皮
            when (checkedId) {
                R.id.rb_graffiti1 -> {
                    findViewById<GraffitiView>(R.id.graffitiView).setEraser(false)
                    findViewById<SeekBar>(R.id.sbGraffiti).progress = (findViewById<GraffitiView>(R.id.graffitiView).getGraffitiWidth() - 5).toInt()
                }
                R.id.rb_graffiti2 -> {
                    findViewById<GraffitiView>(R.id.graffitiView).setEraser(true)
                    findViewById<SeekBar>(R.id.sbGraffiti).progress = (findViewById<GraffitiView>(R.id.graffitiView).getEraserWidth() - 5).toInt()
                }
            }
        }

        findViewById<QMUIAlphaImageButton>(R.id.btnGraffiti).setOnClickListener { openPanel(findViewById<ConstraintLayout>(R.id.cl_editor_graffiti)) }
        // Clearing throws away the strokes and hides the drawing layer without changing any frame.
        findViewById<QMUIAlphaImageButton>(R.id.btnClearGraffiti).setOnClickListener {
            //清除涂鸦
            findViewById<GraffitiView>(R.id.graffitiView).clear()
            findViewById<GraffitiView>(R.id.graffitiView).visibility = View.GONE
            closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_graffiti))
        }
        // Strokes are baked only if something was drawn. The original bitmap and the stroke bitmap
        // are merged over bgColor, saved, and swapped in as the checked frame. In every case the
        // layer is then cleared and hidden, so strokes never carry over to another frame.
        findViewById<QMUIAlphaImageButton>(R.id.btnDoneGraffiti).setOnClickListener {
            //确认添加涂鸦
            if (findViewById<GraffitiView>(R.id.graffitiView).hasDrawn()) {
                val graffitiImagePath = ImageUtils.saveBitmap(
                    this,
                    ImageUtils.mergeBitmap(
                        findViewById<MagicImageView>(R.id.gifImageView).getOriginBitmap(),
                        findViewById<GraffitiView>(R.id.graffitiView).getPaintBit(),
                        bgColor
                    ),
                    App.getContext().getImagePath()
                )
                gifAdapter.updateCheckItem(GifPicModel(graffitiImagePath, System.currentTimeMillis()))
                loadPreviewFromPath(graffitiImagePath)
            }
            findViewById<GraffitiView>(R.id.graffitiView).clear()
            findViewById<GraffitiView>(R.id.graffitiView).visibility = View.GONE
            closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_graffiti))
        }
    }
    private fun initStickerPanel() {
        // Builds the 52 names ic_sticker_d01 to ic_sticker_d52: the range 1 until 53 stops at 52,
        // and %02d pads to two digits.
        val stickerList = ArrayList<String>()
        (1 until 53).forEach {
            stickerList.add("ic_sticker_d${String.format("%02d", it)}")
        }
        val stickerAdapter = StickerAdapter2(stickerList).apply {
            setOnItemClickListener { _, _, i ->
                //点击添加贴图
                val drawableId = resources.getIdentifier(getItem(i), "raw", packageName)
                StickerUtils.addImageSticker(findViewById<StickerView>(R.id.stickerView), drawableId)
            }
        }
        findViewById<RecyclerView>(R.id.rvSticker).apply {
            layoutManager = GridLayoutManager(this@GifEditorActivity, 4)
            adapter = stickerAdapter
        }

        findViewById<QMUIAlphaImageButton>(R.id.btnSticker).setOnClickListener { openPanel(findViewById<ConstraintLayout>(R.id.cl_editor_sticker)) }
        // Both buttons only close the panel. Placed stickers stay on stickerView until
        // confirmApplyThen merges or drops them.
        findViewById<QMUIAlphaImageButton>(R.id.btnClearSticker).setOnClickListener { closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_sticker)) }
        findViewById<QMUIAlphaImageButton>(R.id.btnDoneSticker).setOnClickListener { closePanel(findViewById<ConstraintLayout>(R.id.cl_editor_sticker)) }
    }
    /**
     * Opening any panel first settles pending stickers, then slides the panel up over 200 ms. When
     * the slide ends, the main edit bar and export button are hidden. The graffiti panel shows the
     * drawing layer; the sticker and text panels hide it without clearing it; the adjust panel
     * sets the IMAGE_ADJUST filter so the slider's adjustFilter calls take effect.
     */
    private fun openPanel(panel: View) {
        confirmApplyThen(true) {
            QMUIViewHelper.slideIn(panel, 200, object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    findViewById<ConstraintLayout>(R.id.edit_panel).visibility = View.INVISIBLE
                    exportBtn.visibility = View.INVISIBLE
                    when (panel) {
                        findViewById<ConstraintLayout>(R.id.cl_editor_graffiti) -> findViewById<GraffitiView>(R.id.graffitiView).visibility = View.VISIBLE
                        findViewById<ConstraintLayout>(R.id.cl_editor_sticker), findViewById<ConstraintLayout>(R.id.cl_editor_text) -> {
                            if (findViewById<GraffitiView>(R.id.graffitiView).visibility == View.VISIBLE) findViewById<GraffitiView>(R.id.graffitiView).visibility = View.GONE
                        }
                        findViewById<ConstraintLayout>(R.id.cl_editor_adjust) -> findViewById<MagicImageView>(R.id.gifImageView).setFilter(FilterType.IMAGE_ADJUST)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            }, true, QMUIDirection.BOTTOM_TO_TOP)
        }
    }
    /**
     * The main edit bar and export button come back as soon as the slide-out starts, not when it
     * ends. Closing the adjust panel also resets the adjustment values, whether the user chose
     * Cancel or Done.
     */
    private fun closePanel(panel: View) {
        QMUIViewHelper.slideOut(panel, 200, object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                findViewById<ConstraintLayout>(R.id.edit_panel).visibility = View.VISIBLE
                exportBtn.visibility = View.VISIBLE
                if (panel == findViewById<ConstraintLayout>(R.id.cl_editor_adjust)) resetAdjust()
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        }, true, QMUIDirection.TOP_TO_BOTTOM)
    }
    //有未合成的贴图时先询问是否应用，再执行回调
    private fun confirmApplyThen(apply: Boolean, callback: Callback) {
        // With no stickers, the callback runs at once. Otherwise the user is asked first. Cancel
        // removes the stickers and then runs the callback. Apply merges the original bitmap with
        // the sticker bitmap over bgColor, saves it as the checked frame, and then runs the
        // callback. The preview is reloaded only when apply is true.
        if (findViewById<StickerView>(R.id.stickerView).isNoneSticker()) {
            callback.call()
        } else {
            QMUIDialog.MessageDialogBuilder(this).setMessage("是否应用修改？").addAction("取消") { dialog, _ ->
                dialog.dismiss()
                findViewById<StickerView>(R.id.stickerView).removeAllStickers()
                callback.call()
            }.addAction("应用") { dialog, _ ->
                dialog.dismiss()
                var bm = findViewById<MagicImageView>(R.id.gifImageView).getOriginBitmap()
                if (!findViewById<StickerView>(R.id.stickerView).isNoneSticker()) {
                    findViewById<StickerView>(R.id.stickerView).setLocked(true)
                    bm = ImageUtils.mergeBitmap(bm, findViewById<StickerView>(R.id.stickerView).createBitmap(), bgColor)
                    findViewById<StickerView>(R.id.stickerView).removeAllStickers()
                    findViewById<StickerView>(R.id.stickerView).setLocked(false)
                }
                val imagePath = ImageUtils.saveBitmap(this, bm, App.getContext().getImagePath())
                gifAdapter.updateCheckItem(GifPicModel(imagePath, System.currentTimeMillis()))
                // Callers that load a different frame right away pass false, which skips a preview
                // load that would be replaced at once.
                if (apply) loadPreviewFromPath(imagePath)
                callback.call()
            }.show()
        }
    }
    /**
     * Always measures from frame 0, not the checked frame. fl_canvas is fitted inside fl_editor
     * with the frame's aspect ratio kept. For a 1000x500 frame in an 800x800 editor, 2 > 1, so the
     * canvas is 800x400; a 500x1000 frame gives 400x800. Frame 0's size also becomes
     * gifWidth/gifHeight, which the play dialog and export use.
     */
    private fun loadPreview(firstLoad: Boolean) {
        Glide.with(this).asBitmap().load(gifAdapter.getItem(0).path).apply {
            into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    gifWidth = resource.width
                    gifHeight = resource.height
                    val layoutParams = findViewById<FrameLayout>(R.id.fl_canvas).layoutParams
                    if (gifWidth * 1f / gifHeight > findViewById<FrameLayout>(R.id.fl_editor).width * 1f / findViewById<FrameLayout>(R.id.fl_editor).height) {
                        layoutParams.width = findViewById<FrameLayout>(R.id.fl_editor).width
                        layoutParams.height = (findViewById<FrameLayout>(R.id.fl_editor).width / (gifWidth * 1f / gifHeight)).toInt()
                    } else {
                        layoutParams.width = (findViewById<FrameLayout>(R.id.fl_editor).height * (gifWidth * 1f / gifHeight)).toInt()
                        layoutParams.height = findViewById<FrameLayout>(R.id.fl_editor).height
                    }
                    findViewById<FrameLayout>(R.id.fl_canvas).layoutParams = layoutParams
                    // The image and crop views are resized to the canvas only when firstLoad is
                    // true, which is the case after the frame editor returns a list. On the
                    // initial load they keep their layout sizes.
                    if (firstLoad) {
                        findViewById<MagicImageView>(R.id.gifImageView).layoutParams = findViewById<MagicImageView>(R.id.gifImageView).layoutParams.apply {
                            width = layoutParams.width
                            height = layoutParams.height
                        }
                        findViewById<CropImageView>(R.id.cropImageView).layoutParams = findViewById<CropImageView>(R.id.cropImageView).layoutParams.apply {
                            width = layoutParams.width
                            height = layoutParams.height
                        }
                    }
                    findViewById<MagicImageView>(R.id.gifImageView).setImageBitmap(resource)
                    findViewById<MagicImageView>(R.id.gifImageView).initImage()
                    findViewById<CropImageView>(R.id.cropImageView).setImageBitmap(findViewById<MagicImageView>(R.id.gifImageView).getBitmap())
                }
            })
        }
    }
    /**
     * Shows a single frame without changing the canvas or gifWidth/gifHeight. gifImageView is
     * fitted inside the current fl_canvas: a 500x500 image in an 800x400 canvas has ratio 1 < 2,
     * so it becomes 400x400. cropImageView then takes the same size, so the crop frame lines up
     * with the image.
     */
    private fun loadPreviewFromPath(path: String) {
        Glide.with(this).asBitmap().load(path).apply {
            into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    findViewById<MagicImageView>(R.id.gifImageView).setImageBitmap(resource)
                    findViewById<MagicImageView>(R.id.gifImageView).initImage()
                    findViewById<CropImageView>(R.id.cropImageView).setImageBitmap(findViewById<MagicImageView>(R.id.gifImageView).getBitmap())
                    findViewById<MagicImageView>(R.id.gifImageView).layoutParams = findViewById<MagicImageView>(R.id.gifImageView).layoutParams.apply {
                        if (resource.width * 1f / resource.height > findViewById<FrameLayout>(R.id.fl_canvas).width * 1f / findViewById<FrameLayout>(R.id.fl_canvas).height) {
                            width = findViewById<FrameLayout>(R.id.fl_canvas).width
                            height = (findViewById<FrameLayout>(R.id.fl_canvas).width / (resource.width * 1f / resource.height)).toInt()
                        } else {
                            width = (findViewById<FrameLayout>(R.id.fl_canvas).height * (resource.width * 1f / resource.height)).toInt()
                            height = findViewById<FrameLayout>(R.id.fl_canvas).height
                        }
                    }
                    findViewById<CropImageView>(R.id.cropImageView).layoutParams = findViewById<CropImageView>(R.id.cropImageView).layoutParams.apply {
                        width = findViewById<MagicImageView>(R.id.gifImageView).layoutParams.width
                        height = findViewById<MagicImageView>(R.id.gifImageView).layoutParams.height
                    }
                }
            })
        }
    }
    /* endregion */

    /* region 帧率相关方法 */
    @SuppressLint("SetTextI18n")
    private fun updateFrameInfo() {
        // Each frame lasts progress + 50 ms. With progress 50 and 20 frames the duration is (50 +
        // 50) * 20 / 1000 = 2.0 s, shown after the frame count.
        val duration = (findViewById<SeekBar>(R.id.sb_frame).progress + 50f) * gifAdapter.itemCount / 1000f
        findViewById<TextView>(R.id.tv_gif_info).text = "${gifAdapter.itemCount}张/${duration}s"
    }
    /* endregion */

    private var gifWidth = 500
    /**
     * Together with gifWidth above, this stays 500 until loadPreview reads the real size of frame
     * 0. These two values set the play dialog's aspect ratio and the exported GIF's size.
     */
    private var gifHeight = 500
    /**
     * Black until a background colour is picked. It fills empty canvas areas and is passed to
     * every merge and to the export.
     */
    private var bgColor = Color.BLACK
    /**
     * Holds the adjustment kind that adjustFilter receives. Only the adjust radio group and
     * resetAdjust change it.
     */
    private var filterType = FilterType.NONE
    /**
     * Stays 0 until a border item other than 0 is picked. It is only read while v_frame is
     * visible.
     */
    private var frameResId = 0

    /* region 退出编辑 */
    override fun doOnBackPressed() {
        // Both the system back action and the top bar's back button come through here, and the
        // activity closes only after the user confirms.
        QMUIDialog.MessageDialogBuilder(this).setMessage("确定退出编辑？").addAction("取消") { dialog, _ ->
            dialog.dismiss()
        }.addAction("确定") { dialog, _ ->
            dialog.dismiss()
            super.doOnBackPressed()
        }.show()
    }
    /* endregion */

    override fun onDestroy() {
        super.onDestroy()
        // Removes what is stored at the image path passed to every saveBitmap call in this class,
        // so the edited copies of frames do not outlive the editor.
        FileUtils.deleteFile(App.getContext().getImagePath())
    }

    /* region 导出 */
    private fun showPlayDialog() {
        // isDismiss is shared between the dialog's dismiss listener and the playback thread.
        val isDismiss = booleanArrayOf(false)
        val dialog = Dialog(this, R.style.CustomDialog).apply {
            setContentView(R.layout.dialog_gif_play)

        }
        val dialogWidth = QMUIDisplayHelper.dp2px(this, 240)
        val layoutParams = dialog.findViewById<FrameLayout>(R.id.fl_preview_container).layoutParams
        // The container is fitted into a 240 dp square, so the right side of this test is always
        // 1. A 1000x500 GIF gives 240 dp by 120 dp; a portrait GIF gets the full 240 dp height.
        if (gifWidth * 1f / gifHeight > dialogWidth * 1f / dialogWidth) {
            layoutParams.width = dialogWidth
            layoutParams.height = (dialogWidth / (gifWidth * 1f / gifHeight)).toInt()
        } else {
            layoutParams.width = (dialogWidth * (gifWidth * 1f / gifHeight)).toInt()
            layoutParams.height = dialogWidth
        }
        dialog.findViewById<FrameLayout>(R.id.fl_preview_container).layoutParams = layoutParams
        // The border and background copy the current canvas choices, so playback looks like the
        // export.
        if (findViewById<View>(R.id.v_frame).visibility == View.VISIBLE) dialog.findViewById<View>(R.id.v_play_frame).setBackgroundResource(frameResId)
        dialog.findViewById<FrameLayout>(R.id.fl_preview_container).setBackgroundColor(bgColor)
        Thread {
            // Cycles through all frames, loading each on the UI thread and then sleeping the frame
            // delay. The previous frame's drawable is the placeholder, so no blank shows between
            // frames. The flag is checked only after a full pass, so after dismissal the pass in
            // progress runs to its end.
            while (!isDismiss[0]) {
                gifAdapter.data.forEach {
                    runOnUiThread {
                        Glide.with(this).load(it.path).placeholder(dialog.findViewById<ImageView>(R.id.iv_gif_img).drawable).into(dialog.findViewById<ImageView>(R.id.iv_gif_img))
                    }
                    Thread.sleep(findViewById<SeekBar>(R.id.sb_frame).progress + 50L)
                }
            }
        }.start()
        dialog.setOnDismissListener {
            isDismiss[0] = true
        }
        dialog.show()
    }
    override fun adCloseCallBack() {
        // Once the ad closes, pending stickers are merged into the checked frame and the preview
        // is updated before the export reads the frames.
        super.adCloseCallBack()
        confirmApplyThen(true) {
            exportGif()
        }
    }
    /**
     * More than 100 frames adds a note that export may be slow. On a worker thread, the border
     * view is captured as a bitmap only if it is visible. Then the GIF is built from all frames
     * with the current delay, background and gifWidth/gifHeight.
     */
    private fun exportGif() {
        showLoading(if (gifAdapter.itemCount > 100) "正在导出...\n图片过多，导出时间可能会有点长" else "正在导出...")
        Thread {
            val frameBitmap = if (findViewById<View>(R.id.v_frame).visibility == View.VISIBLE) ImageUtils.viewToBitmap(findViewById<View>(R.id.v_frame)) else null
            val path = GifUtils.createGif(gifAdapter.data, frameBitmap, findViewById<SeekBar>(R.id.sb_frame).progress + 50, bgColor, gifWidth, gifHeight)
            Thread.sleep(500)
            runOnUiThread {
                // A null or empty path counts as failure: the loading view is hidden and an error
                // shown, and the editor stays open. On success the file is scanned into the media
                // store, recorded as a MyModel, and RefreshMainEvent is posted before the activity
                // finishes.
                if (path.isNullOrEmpty()) {
                    hideLoading()
                    showErrorTip(findViewById<QMUITopBarLayout>(R.id.topBar), "导出失败，请检查图片是否异常！")
                } else {
                    MediaUtils.scanFile(this, path)
                    val model = MyModel()
                    model.img = path
                    model.save()
                    Toast.makeText(this, "导出成功~", Toast.LENGTH_SHORT).show()
                    EventBus.getDefault().post(RefreshMainEvent())
                    finish()
                }
            }
        }.start()
    }
    /* endregion */

    companion object {
        /**
         * These extra keys must match the ones read in initView and in the frame editor's result.
         */
        fun start2(context: Context, imageList: ArrayList<GifPicModel>, type: Int) {
            // type chooses the title and hidden controls in initView (1, 2 or 3). An empty
            // imageList makes the editor close right after it starts.
            context.startActivity<GifEditorActivity>(
                "paramsImageList" to imageList,
                "Type" to type
            )
        }
    }
}
