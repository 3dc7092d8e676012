/*
 * Runs the settings page: it shows a feed ad, draws the personalized-ad switch from the stored
 * AdSettings flag, and routes taps on five rows through viewClick. The switch row flips the flag,
 * swaps its image and shows a toast. The other rows open an activity, either through
 * PrivacyActivity.start or through an Intent started at the end.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import dongtu.biaoqb.zhisi.R;

import ncf.xzdyvi.nncwyh.activity.AboutActivity;
import ncf.xzdyvi.nncwyh.activity.FeedbackActivity;
import ncf.xzdyvi.nncwyh.activity.PrivacyActivity;
import ncf.xzdyvi.nncwyh.ad.AdFragment;
import ncf.xzdyvi.nncwyh.ad.AdSettings;

public class SetFragment extends AdFragment {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.qib_personalized_ad)
    ImageView qibPersonalizedAd;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set;
    }

    @Override
    protected void initView() {
        // The icon is drawn from the stored flag each time the view is built, so it matches the
        // setting whenever this page is shown again.
        qibPersonalizedAd.setImageResource(AdSettings.isPersonalizedAdEnabled() ?
                R.mipmap.set_personalized_open : R.mipmap.set_personalized_closed);

        showFeedAd(flFeed);

    }

    @OnClick({R.id.qib_personalized_ad, R.id.qib_advice, R.id.qib_about, R.id.qib_private, R.id.qib_user})
    public void viewClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.qib_personalized_ad:
                String msg;
                // Reads the current flag and writes its opposite, swapping the image in the same
                // branch so the icon and the flag stay in step.
                if (AdSettings.isPersonalizedAdEnabled()) {
                    qibPersonalizedAd.setImageResource(R.mipmap.set_personalized_closed);
                    AdSettings.setPersonalizedAdEnabled(false);
                    msg = "个性化广告已关闭";
                } else {
                    qibPersonalizedAd.setImageResource(R.mipmap.set_personalized_open);
                    AdSettings.setPersonalizedAdEnabled(true);
                    msg = "个性化广告已开启";
                }
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                break;
            case R.id.qib_user:
                // The two privacy rows differ only in the second argument: 1 here and 0 for
                // qib_private.
                PrivacyActivity.start(mActivity, 1);
                break;
            case R.id.qib_private:
                PrivacyActivity.start(mActivity, 0);
                break;
            case R.id.qib_advice:
                intent = new Intent(mActivity, FeedbackActivity.class);
                break;
            case R.id.qib_about:
                intent = new Intent(mActivity, AboutActivity.class);
                break;
        }
        // The intent is still null after the switch and both privacy rows, which have already
        // acted, so only the feedback and about rows reach startActivity.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
