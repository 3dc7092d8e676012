/*
 * Drives a tools tab of five image buttons, each of which defers its action until after an
 * interstitial. A tap writes an action code from 1 to 5 into pendingAction and calls showAd.
 * initData then posts dispatchPendingAction, which turns the code into a picture-picker launch or
 * an activity start and then clears it. Picker results come back through the launcher registered
 * in onAttach to onPickResult, which passes the picked files that still exist to
 * GifEditorActivity.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import butterknife.BindView;

import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;

import dongtu.biaoqb.zhisi.R;

import java.io.File;
import java.util.ArrayList;

import ncf.xzdyvi.nncwyh.activity.CalculatorActivity;
import ncf.xzdyvi.nncwyh.activity.FlashlightActivity;
import ncf.xzdyvi.nncwyh.activity.GifEditorActivity;
import ncf.xzdyvi.nncwyh.activity.RulerActivity;
import ncf.xzdyvi.nncwyh.activity.ShowPhoneActivity;
import ncf.xzdyvi.nncwyh.ad.AdFragment;
import ncf.xzdyvi.nncwyh.entity.GifPicModel;

/**
 * Tools tab. Each button stores an action code and shows an interstitial, and the action itself
 * runs later from initData.
 */
public class Tab2Fragment extends AdFragment {

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.iv1)
    ImageView iv1;
    @BindView(R.id.qib1)
    ImageView qib1;
    @BindView(R.id.qib2)
    ImageView qib2;
    @BindView(R.id.qib3)
    ImageView qib3;
    @BindView(R.id.qib4)
    ImageView qib4;
    @BindView(R.id.qib5)
    ImageView qib5;

    // Action to run after the ad, -1 when none is pending.
    private int pendingAction = -1;
    /**
     * Registered in onAttach and used only for action 1.
     */
    private ActivityResultLauncher<PickerMediaParameter> launcher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void initView() {
        showFeedAd(flFeed);

        // The codes are: qib1 is 1 (picker), qib2 is 2 (flashlight), qib3 is 3 (calculator), qib4
        // is 4 (ruler) and qib5 is 5 (show phone).
        qib1.setOnClickListener(view -> onPickClick(view));
        qib2.setOnClickListener(view -> onFlashlightClick(view));
        qib3.setOnClickListener(view -> onCalculatorClick(view));
        qib4.setOnClickListener(view -> onRulerClick(view));
        qib5.setOnClickListener(view -> onShowPhoneClick(view));
    }

    @Override
    protected void initData() {
        // Posted to the view's queue, so the dispatch runs on the UI thread after the current work
        // ends rather than inside initData itself.
        flFeed.post(this::dispatchPendingAction);
    }


    /**
     * Each click handler sets its code before calling showAd, since dispatchPendingAction reads
     * the code later; a second tap before dispatch overwrites the first code.
     */
    private void onShowPhoneClick(View view) {
        pendingAction = 5;
        showAd();
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered here because AndroidX requires result callbacks to be registered before the
        // fragment is created, and onAttach comes before that.
        launcher = registerForActivityResult(new PickerMediaContract(), result -> onPickResult(result));
    }


    private void onPickResult(PickerMediaResult result) {
        // When isSuccess is false, nothing happens here.
        if (result.isSuccess()) {
            ArrayList<GifPicModel> pics = new ArrayList<>();
            for (MediaModel media : result.getResultData()) {
                // Only paths still present on disk are kept; for example, 3 picked images with one
                // since deleted give 2 models.
                if (new File(media.getPath()).exists()) {
                    pics.add(new GifPicModel(media.getPath(), System.currentTimeMillis()));
                }
            }
            GifEditorActivity.Companion.start2(mContext, pics, 2);
            pendingAction = -1;
        }
    }

    private void dispatchPendingAction() {
        // A value of -1 skips the switch, and any code outside 1 to 5 matches no case, so both end
        // with only the reset below.
        if (pendingAction != -1) {
            switch (pendingAction) {
                case 1:
                    PickerMediaParameter request = new PickerMediaParameter();
                    // Allows up to 9 pictures per pick, and the request code is the pending code,
                    // which is always 1 in this branch.
                    request.setMaxCount(9);
                    request.picture();
                    request.setRequestCode(pendingAction);
                    launcher.launch(request);
                    break;
                case 2:
                    startActivity(new Intent(mContext, FlashlightActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(mContext, CalculatorActivity.class));
                    break;
                case 4:
                    startActivity(new Intent(mContext, RulerActivity.class));
                    break;
                case 5:
                    ShowPhoneActivity.start(mContext, 3);
                    break;
            }
        }
        // Cleared after every dispatch, so a later initData run without a new click does nothing.
        pendingAction = -1;
    }

    private void onRulerClick(View view) {
        pendingAction = 4;
        showAd();
    }

    private void onCalculatorClick(View view) {
        pendingAction = 3;
        showAd();
    }

    private void onFlashlightClick(View view) {
        pendingAction = 2;
        showAd();
    }


    private void onPickClick(View view) {
        pendingAction = 1;
        showAd();
    }
}
