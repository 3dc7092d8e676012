/*
 * Demonstrates the media picker. Four buttons and the image each record a pending request in
 * pickType or imageUrl and then call showAd. launchPicker, posted from initData, turns that
 * pending value into a picker launch or a full-screen preview and then clears it. The top bar's
 * right button instead passes launchSingleImagePicker as the callback of a camera and storage
 * permission request. Every picker result returns through the launcher registered in onAttach, and
 * onPickResult picks its tip by request code, which matches pickType.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;
import com.quexin.pickmedialib.util.PermissionUtils;

import dongtu.biaoqb.zhisi.R;

import ncf.xzdyvi.nncwyh.App;
import ncf.xzdyvi.nncwyh.ad.AdFragment;

public class DemoFragment extends AdFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.btn_picker1)
    Button btnPicker1;
    @BindView(R.id.btn_picker2)
    Button btnPicker2;
    @BindView(R.id.btn_picker3)
    Button btnPicker3;
    @BindView(R.id.btn_picker4)
    Button btnPicker4;
    @BindView(R.id.img)
    ImageView img;
    /**
     * Pending picker choice: -1 means none, and 1 to 4 select single picture, multiple pictures,
     * video or audio in launchPicker, where the same number becomes the request code. It goes back
     * to -1 after every launchPicker run.
     */
    private int pickType = -1;
    /**
     * URL to preview, used only when pickType is -1. It is set by onImageClick and cleared once
     * the preview starts.
     */
    private String imageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_demo;
    }

    @Override
    protected void initView() {
        topBar.setTitle("媒体选择Demo");
        // The id only tags the text button; its click goes to the permission request, not to
        // showAd.
        topBar.addRightTextButton("选择", R.id.top_bar_right_image).setOnClickListener(this::onPermissionClick);
        btnPicker1.setOnClickListener(this::onPickSingleClick);
        btnPicker2.setOnClickListener(this::onPickPhotoClick);
        btnPicker3.setOnClickListener(this::onPickVideoClick);
        btnPicker4.setOnClickListener(this::onPickAudioClick);
        Glide.with(mContext)
                .load("https://t12.baidu.com/it/u=1849309218,234098128&fm=30&app=106&f=JPEG?w=640&h=1419&s=A4C0F8176CB34394F68CE1CE0300F033")
                .into(img);
        img.setOnClickListener(this::onImageClick);
    }

    @Override
    protected void initData() {
        // Posting defers launchPicker to a later turn of the UI thread's queue, so it does not run
        // inside initData itself.
        topBar.post(this::launchPicker);
    }

    /**
     * Only records the URL; the preview opens later from launchPicker, and only if pickType is
     * still -1 then.
     */
    private void onImageClick(View view) {
        imageUrl = "https://t12.baidu.com/it/u=1849309218,234098128&fm=30&app=106&f=JPEG?w=640&h=1419&s=A4C0F8176CB34394F68CE1CE0300F033";
        showAd();
    }

    private void onPickAudioClick(View view) {
        pickType = 4;
        showAd();
    }

    private void onPickVideoClick(View view) {
        pickType = 3;
        showAd();
    }

    private void onPickPhotoClick(View view) {
        pickType = 2;
        showAd();
    }

    /**
     * Like the other three handlers, this only stores a picker number (1, one picture) and calls
     * showAd; nothing launches until launchPicker runs.
     */
    private void onPickSingleClick(View view) {
        pickType = 1;
        showAd();
    }

    /**
     * Skips pickType and showAd: it asks for CAMERA and MANAGE_EXTERNAL_STORAGE with the storage
     * rationale string and hands launchSingleImagePicker over as the callback.
     */
    private void onPermissionClick(View view) {
        // 检查相机和存储权限
        PermissionUtils.requestPermissions(mActivity, App.getContext().getString(R.string.permission_storage), this::launchSingleImagePicker, "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    /**
     * Builds the same request as case 1 of launchPicker, so onPickResult shows the path of the one
     * picked picture.
     */
    private void launchSingleImagePicker() {
        PickerMediaParameter request = new PickerMediaParameter();
        request.picture();
        request.setRequestCode(1);
        pickerLauncher.launch(request);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Registering here, early in the lifecycle as registerForActivityResult requires, means
        // pickerLauncher is set before any view click can launch it.
        super.onAttach(context);
        pickerLauncher = registerForActivityResult(new PickerMediaContract(), this::onPickResult);
    }

    /**
     * Unsuccessful results are ignored. Code 1 reads the first item, so it expects at least one;
     * codes 2 to 4 show the count, e.g. picking three photos shows "选择了3张图片". Other codes show
     * nothing.
     */
    private void onPickResult(PickerMediaResult result) {
        if (result.isSuccess()) {
            switch (result.getRequestCode()) {
                case 1: {
                    showTip(topBar, result.getResultData().get(0).getPath());
                    break;
                }
                case 2: {
                    showTip(topBar, "选择了" + result.getResultData().size() + "张图片");
                    break;
                }
                case 3: {
                    showTip(topBar, "选择了" + result.getResultData().size() + "个视频");
                    break;
                }
                case 4: {
                    showTip(topBar, "选择了" + result.getResultData().size() + "个音频");
                    break;
                }
            }
        }
    }

    /**
     * Created in onAttach and shared by launchPicker and launchSingleImagePicker.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;

    /**
     * 执行点击时暂存的操作：打开选择器或预览图片
     */
    private void launchPicker() {
        if (pickType != -1) {
            switch (pickType) {
                case 1: {
                    PickerMediaParameter request = new PickerMediaParameter();
                    request.picture();
                    request.setRequestCode(1);
                    pickerLauncher.launch(request);
                    break;
                }
                // Cases 2 to 4 differ only in media type and request code; each allows from 1 to 9
                // items.
                case 2: {
                    PickerMediaParameter request = new PickerMediaParameter();
                    request.picture();
                    request.setMinCount(1);     // 最小选择数
                    request.setMaxCount(9);    // 最大可选数
                    request.setRequestCode(2);
                    pickerLauncher.launch(request);
                    break;
                }
                case 3: {
                    PickerMediaParameter request = new PickerMediaParameter();
                    request.video();
                    request.setMinCount(1);      // 最小选择数
                    request.setMaxCount(9);        // 最大可选数
                    request.setRequestCode(3);
                    pickerLauncher.launch(request);
                    break;
                }
                case 4: {
                    PickerMediaParameter request = new PickerMediaParameter();
                    request.audio();
                    request.setMinCount(1);      // 最小选择数
                    request.setMaxCount(9);        // 最大可选数
                    request.setRequestCode(4);
                    pickerLauncher.launch(request);
                    break;
                }
            }
        } else {
            // Clearing imageUrl after starting the preview keeps a later run of launchPicker from
            // reopening the same image.
            if (imageUrl != null) {
                ImagePreview.getInstance()
                        .setContext(mActivity)
                        .setImage(imageUrl)
                        .setEnableClickClose(true)
                        .setShowCloseButton(true)
                        .start();
                imageUrl = null;
            }
        }
        // Reset on every path, so a pending choice is used at most once.
        pickType = -1;
    }
}
