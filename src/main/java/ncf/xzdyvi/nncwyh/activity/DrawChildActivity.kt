/*
 * Hosts a drawing screen. The image named by the intent's "path" extra is decoded into the board
 * view dbv. Taps handled by onClick undo, redo or clear the board, save it, open a pen color
 * picker, or set a draw mode together with its icon. The lazily inflated popupView is shown in a
 * PopupWindow positioned above ivDrawMode. Saving runs on the IO dispatcher: the board's result
 * bitmap is written as a JPEG to the shared images collection, its path is stored as a
 * DrawLocalFileBean and posted on EventBus, then the activity finishes back on the main thread.
 */
package ncf.xzdyvi.nncwyh.activity

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.PopupWindowCompat
import androidx.lifecycle.lifecycleScope
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.quexin.pickmedialib.FileUtils
import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_draw_child.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ncf.xzdyvi.nncwyh.ad.AdActivity
import ncf.xzdyvi.nncwyh.entity.DrawLocalFileBean
import ncf.xzdyvi.nncwyh.entity.DrawPathEvent
import ncf.xzdyvi.nncwyh.view.ColorPickerDialog
import org.greenrobot.eventbus.EventBus

class DrawChildActivity : AdActivity() {

    /**
     * Null until ivDrawMode is first tapped; togglePopupWindow builds a new PopupWindow each time
     * it opens one.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Inflated once on first use and reused as the content of every popup that togglePopupWindow
     * creates.
     */
    private val popupView by lazy {
        LayoutInflater.from(this).inflate(R.layout.draw_pop_select, null)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_draw_child
    }

    override fun initView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Measuring with zero specs (unspecified) fills measuredHeight before any layout pass, and
        // togglePopupWindow uses both heights to place the popup.
        popupView.measure(0, 0)
        ivDrawMode.measure(0, 0)
        qtb_layout.setTitle("绘画")
        qtb_layout.addLeftBackImageButton().setOnClickListener { onBackClick(it) }
        dbv.setShowSelectedBox(true)
        dbv.paintColor = Color.RED
        dbv.drawText = "DrawBoard"
        val path = intent.getStringExtra("path")
        dbv.setImageBitmap(loadBitmap(path))
    }

    /**
     * The popup is dismissed and ivDrawMode shows the icon of the mode just picked, so the button
     * matches the board's mode after each choice.
     */
    private fun selectDrawMode(type: Int, @DrawableRes iconResId: Int) {
        dbv.drawMode = type
        popupWindow?.dismiss()
        ivDrawMode.setImageResource(iconResId)
    }

    private fun loadBitmap(path: String?): Bitmap {
        return BitmapFactory.decodeFile(path)
    }

    private fun onBackClick(view: View) {
        finish()
    }


    /**
     * Keeps the board's pen color and the qiv swatch in step.
     */
    private fun onColorSelected(selectedColor: Int) {
        dbv.paintColor = selectedColor
        qiv.setBackgroundColor(selectedColor)
    }

    private fun saveBitmap() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // The millisecond timestamp keeps names apart between successive saves.
                val name = "draw_${System.currentTimeMillis()}"
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH exists only from Android Q, so older versions insert the row
                // without a subfolder value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(
                        MediaStore.Images.ImageColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/drawboard"
                    )
                }
                val saveUri =
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                val outputStream = contentResolver.openOutputStream(saveUri)
                // use closes the stream even if compress throws; quality 100 is the least lossy
                // JPEG setting.
                outputStream?.use {
                    dbv.resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                }
                // The resolved file path is persisted, and the same model is posted on the default
                // EventBus for any subscribers.
                val model = DrawLocalFileBean()
                model.path = FileUtils.getPathFromUri(baseContext, saveUri)
                model.save()
                EventBus.getDefault().post(DrawPathEvent(model))
            }
            // This runs only after withContext returns, back on the lifecycle scope's main thread,
            // so the screen closes and the toast shows after the file and record are written.
            finish()
            Toast.makeText(this@DrawChildActivity, "保存成功", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Each mode button passes a fixed numeric mode with its icon through selectDrawMode; the pen
     * button opens a color dialog instead.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.ivDrawMode -> {
                togglePopupWindow()
            }
            R.id.ivUndo -> {
                dbv.undo()
            }
            R.id.ivRedo -> {
                dbv.redo()
            }
            R.id.ivClear -> {
                dbv.clear()
            }
            R.id.ivSave -> {
                saveBitmap()
            }
            R.id.ivPath -> {
                selectDrawMode(1, R.mipmap.btn_menu_path)
            }
            R.id.ivLine -> {
                selectDrawMode(3, R.mipmap.btn_menu_line)
            }
            R.id.ivRect -> {
                selectDrawMode(4, R.mipmap.btn_menu_rect)
            }
            R.id.ivOval -> {
                selectDrawMode(5, R.mipmap.btn_menu_oval)
            }
            R.id.ivText -> {
                selectDrawMode(7, R.mipmap.btn_menu_text)
            }
            R.id.ivBitmap -> {
                selectDrawMode(8, R.mipmap.btn_menu_bitmap)
            }
            R.id.ivMosaic -> {
                selectDrawMode(10, R.mipmap.btn_menu_mosaic)
            }
            R.id.ivEraser -> {
                selectDrawMode(9, R.mipmap.btn_menu_eraser)
            }
            R.id.ivPen -> {
                // The dialog starts at colorPrimary, not the current pen color; a picked color
                // goes through onColorSelected.
                ColorPickerDialog(false).apply {
                    setInitialColor(
                        ContextCompat.getColor(
                            this@DrawChildActivity,
                            R.color.colorPrimary
                        )
                    )
                    setColorListener {
                        onColorSelected(it)
                    }
                    show(supportFragmentManager, "COLOR_SELECT")
                }
            }
        }
    }

    private fun togglePopupWindow() {
        // A tap while the popup shows only closes it; otherwise a fresh window is built around the
        // shared popupView.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        } else {
            popupWindow = PopupWindow(this).apply {
                isOutsideTouchable = true
                contentView = popupView
            }

            // 12dp in pixels, e.g. 36 px at density 3.
            val padding =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)
                    .toInt()
            // With popup 300 px, button 120 px and padding 36, the y offset is -456, so the
            // popup's bottom ends 36 px above the button's top instead of dropping below it.
            val height = popupView.measuredHeight + ivDrawMode.measuredHeight + padding
            PopupWindowCompat.showAsDropDown(
                popupWindow!!,
                ivDrawMode,
                -padding,
                -height,
                Gravity.CENTER_HORIZONTAL
            )
        }
    }

}
