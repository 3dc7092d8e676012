/*
 * Extends BaseFragment with ad hooks. showFeedAd leaves the container untouched, and showTip shows
 * a short toast with the inherited mContext, which must be set by then.
 */
package ncf.xzdyvi.nncwyh.ad;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import ncf.xzdyvi.nncwyh.base.BaseFragment;

/**
 * Stand-in for the ad service: no ad is shown. showAd() reports the ad closed at once, which runs
 * initData(), where the screens act on the tap they stored.
 */
public abstract class AdFragment extends BaseFragment {

    protected void showFeedAd(FrameLayout container) {
    }

    protected void showAd() {
        initData();
    }

    protected void showTip(View view, String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
