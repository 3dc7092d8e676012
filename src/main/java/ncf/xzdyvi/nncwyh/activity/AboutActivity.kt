/*
 * Shows the app's label from applicationInfo and, after the word 版本, versionName from
 * getPackageInfo called with flags 0.
 */
package ncf.xzdyvi.nncwyh.activity

import dongtu.biaoqb.zhisi.R
import kotlinx.android.synthetic.main.activity_about.*
import ncf.xzdyvi.nncwyh.ad.AdActivity

/**
 * The app's name and the version from its package.
 */
class AboutActivity : AdActivity() {

    override fun getLayoutId() = R.layout.activity_about

    override fun initView() {
        tv_name.text = applicationInfo.loadLabel(packageManager)
        tv_version.text = "版本 " + packageManager.getPackageInfo(packageName, 0).versionName
    }
}
