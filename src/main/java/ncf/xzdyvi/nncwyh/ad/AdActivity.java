/*
 * Every screen extends this class. onCreate stores the activity in mActivity and mContext, sets
 * the layout from getLayoutId, then calls initView. adCloseCallBack and showBannerAd are empty
 * here, so any follow-up action lives in a subclass override. Tips are toasts, short or long, and
 * the view argument is not used. Loading uses a QMUI tip dialog, and back presses go through
 * doOnBackPressed.
 */
package ncf.xzdyvi.nncwyh.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of every screen. Stand-in for the ad service: no ad is shown; showAd() reports the ad closed
 * at once, so adCloseCallBack() runs the action that waited for it.
 */
public abstract class AdActivity extends AppCompatActivity {

    protected Activity mActivity;
    protected Context mContext;
    private QMUITipDialog loading;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        setContentView(getLayoutId());
        // initView must come after setContentView, because subclasses reach their views through
        // synthetic accessors that need the layout set.
        initView();
    }

    protected boolean isAdEnabled() {
        return true;
    }

    protected void showAd() {
        adCloseCallBack();
    }

    protected void adCloseCallBack() {
    }

    protected void showBannerAd(FrameLayout container, ViewGroup bannerView) {
    }

    protected void showTip(View view, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showErrorTip(View view, String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void showLoading(String msg) {
        // Each call builds a new dialog into loading, so hideLoading dismisses only the one stored
        // last.
        loading = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create();
        loading.show();
    }

    protected void hideLoading() {
        if (loading != null) loading.dismiss();
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * The back hook; screens that ask before leaving override it.
     */
    protected void doOnBackPressed() {
        finish();
    }
}
