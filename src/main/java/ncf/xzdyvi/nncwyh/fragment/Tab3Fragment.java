package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;
import com.youth.banner.indicator.DrawableIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.transformer.AlphaPageTransformer;

import dongtu.biaoqb.zhisi.R;

import java.util.List;

import ncf.xzdyvi.nncwyh.activity.SimplePlayer;
import ncf.xzdyvi.nncwyh.ad.AdFragment;
import ncf.xzdyvi.nncwyh.adapter.ImageTitle1Adapter;
import ncf.xzdyvi.nncwyh.adapter.VideoAdapter;
import ncf.xzdyvi.nncwyh.entity.VideoModel;
import ncf.xzdyvi.nncwyh.util.AssetJsonLoader;

/**
 * Video tab with a banner and a list filled from one asset file. A tap stores the video and shows
 * an interstitial, and playback waits for initData.
 */
public class Tab3Fragment extends AdFragment {

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.indicator)
    DrawableIndicator indicator;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    private VideoAdapter adapter;
    // Video to play after the ad, null when none is pending.
    private VideoModel selectedVideo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab3;
    }

    @Override
    protected void initView() {
        showFeedAd(flFeed);

        // The asset is loaded once for both views. It needs at least 40 entries, or a subList call
        // below throws IndexOutOfBoundsException.
        List<VideoModel> videos = AssetJsonLoader.load(mContext, "防诈骗.json");
        // Entries 0 to 4, five videos, go to the banner.
        ImageTitle1Adapter bannerAdapter = new ImageTitle1Adapter(videos.subList(0, 5));
        banner.setAdapter(bannerAdapter);
        banner.setIndicator(indicator, false);
        banner.setBannerGalleryEffect(21, 16);
        banner.addPageTransformer(new AlphaPageTransformer());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // data is the banner item at position, cast because the banner adapter holds
                // VideoModel items.
                selectedVideo = (VideoModel) data;
                showAd();
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        // subList(5, 40) takes entries 5 to 39, 35 videos, so the two views share no entry.
        adapter = new VideoAdapter(videos.subList(5, 40));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onVideoItemClick(adapter, view, position));

    }

    private void onVideoItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the field through this, because the parameter named adapter shadows it with the raw
        // BaseQuickAdapter type.
        selectedVideo = this.adapter.getItem(position);
        showAd();
    }


    @Override
    protected void initData() {
        // Posted, so playback starts after the current callback returns.
        flFeed.post(this::playSelectedVideo);
    }

    private void playSelectedVideo() {
        if (selectedVideo != null) {
            SimplePlayer.start(mContext, selectedVideo.title, selectedVideo.url);
        }
        // Cleared whether or not a video played, so each tap plays at most once.
        selectedVideo = null;
    }
}
