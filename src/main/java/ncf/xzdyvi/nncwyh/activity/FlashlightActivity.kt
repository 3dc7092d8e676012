/*
 * initView picks the first camera whose characteristics report a flash. With no such camera the
 * switch is disabled and gets no listener. Otherwise the switch drives setTorch, and onDestroy
 * turns the torch off if the switch is still on.
 */
package ncf.xzdyvi.nncwyh.activity

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_flashlight.*
import ncf.xzdyvi.nncwyh.ad.AdActivity

/**
 * Turns the torch of the first camera that has a flash on and off.
 */
class FlashlightActivity : AdActivity() {

    private lateinit var cameraManager: CameraManager
    private var cameraId: String? = null

    override fun getLayoutId() = R.layout.activity_flashlight

    override fun initView() {
        cameraManager = getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Comparing with == true also treats a null from get as no flash.
        cameraId = cameraManager.cameraIdList.firstOrNull {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }
        if (cameraId == null) {
            sw_torch.isEnabled = false
            tv_state.text = "此设备没有闪光灯"
            return
        }
        tv_state.text = "手电筒已关闭"
        sw_torch.setOnCheckedChangeListener { _, on -> setTorch(on) }
    }

    private fun setTorch(on: Boolean) {
        cameraManager.setTorchMode(cameraId!!, on)
        tv_state.text = if (on) "手电筒已打开" else "手电筒已关闭"
    }

    override fun onDestroy() {
        super.onDestroy()
        // The switch can only be checked by toggling it while enabled, and it is enabled only when
        // a camera was found, so cameraId is set here.
        if (sw_torch.isChecked) cameraManager.setTorchMode(cameraId!!, false)
    }
}
