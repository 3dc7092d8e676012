/*
 * Meme screen with a two-row horizontal strip, a three-column grid and four search shortcuts.
 * Tapping a meme stores its image URL and tapping a shortcut stores pickType, each followed by
 * showAd. handleClickAction, posted from initData, previews the URL or opens SearchActivity with
 * index pickType minus one, then clears both. The two lists show the first and second fifty
 * entries of DataProvider's meme list.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import dongtu.biaoqb.zhisi.R;

import java.util.ArrayList;
import java.util.List;

import ncf.xzdyvi.nncwyh.activity.SearchActivity;
import ncf.xzdyvi.nncwyh.ad.AdFragment;
import ncf.xzdyvi.nncwyh.adapter.Meme1Adapter;
import ncf.xzdyvi.nncwyh.adapter.MemeAdapter;
import ncf.xzdyvi.nncwyh.decoration.GridSpaceItemDecoration;
import ncf.xzdyvi.nncwyh.entity.DataModel;
import ncf.xzdyvi.nncwyh.util.DataProvider;

public class MemeFragment extends AdFragment {

    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.qib1)
    ImageView qib1;
    @BindView(R.id.qib2)
    ImageView qib2;
    @BindView(R.id.qib3)
    ImageView qib3;
    @BindView(R.id.qib4)
    QMUIRadiusImageView2 qib4;
    @BindView(R.id.rv1)
    RecyclerView rv1;
    /**
     * URL waiting for preview; cleared together with pickType after each handleClickAction.
     */
    private String selectedUrl;
    private MemeAdapter memeAdapter;
    private Meme1Adapter meme1Adapter;
    private List<DataModel> memeList = new ArrayList<>();
    private List<DataModel> memeList2 = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_meme;
    }

    @Override
    protected void initView() {
        // 初始化RecyclerView
        rv.setLayoutManager(new GridLayoutManager(mActivity, 2, GridLayoutManager.HORIZONTAL, false));
        meme1Adapter = new Meme1Adapter();
        rv.setAdapter(meme1Adapter);
        meme1Adapter.setOnItemClickListener(this::onMeme1ItemClick);
        rv1.setLayoutManager(new GridLayoutManager(mActivity, 3));
        rv1.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mActivity, 16), QMUIDisplayHelper.dp2px(mActivity, 21)));
        memeAdapter = new MemeAdapter();
        rv1.setAdapter(memeAdapter);
        memeAdapter.setOnItemClickListener(this::onMemeItemClick);
        loadMemesAsync();
        qib1.setOnClickListener(this::onSearchImageClick);
        qib2.setOnClickListener(this::onSearchGifClick);
        qib3.setOnClickListener(this::onSearchVideoClick);
        qib4.setOnClickListener(this::onSearchAudioClick);
    }

    private void onMemeItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedUrl = memeAdapter.getItem(position).getImg();
        showAd();
    }

    private void onMeme1ItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedUrl = meme1Adapter.getItem(position).getImg();
        showAd();
    }

    /**
     * Posts loadMemes to rv's queue, so DataProvider is read later on the UI thread rather than on
     * a worker thread.
     */
    private void loadMemesAsync() {
        rv.post(this::loadMemes);
    }

    @Override
    protected void initData() {
        rv.post(this::handleClickAction);
    }

    private void loadMemes() {
        // memeList gets items 0 to 49 and memeList2 items 50 to 99; getMemeList is called twice
        // and must return at least 100 entries or subList throws.
        memeList = DataProvider.getMemeList().subList(0, 50);
        memeList2 = DataProvider.getMemeList().subList(50, 100);
        // The adapters are filled 500 ms after the lists are read.
        rv.postDelayed(this::updateAdapters, 500);
    }

    /**
     * -1 means none; 1 to 4 open SearchActivity with index 0 to 3.
     */
    private int pickType = -1;

    private void handleClickAction() {
        // A pending URL takes priority; a pickType set at the same time is dropped by the reset
        // below.
        if (selectedUrl != null) {
            ImagePreview.getInstance()
                    .setContext(requireContext())
                    .setImage(selectedUrl)
                    .setEnableClickClose(true)
                    .setShowCloseButton(true)
                    .start();
        } else {
            if (pickType != -1) {
                switch (pickType) {
                    case 1:
                        SearchActivity.start(mContext, 0);
                        break;
                    case 2:
                        SearchActivity.start(mContext, 1);
                        break;
                    case 3:
                        SearchActivity.start(mContext, 2);
                        break;
                    case 4:
                        SearchActivity.start(mContext, 3);
                        break;
                }
            }
        }
        // Both are cleared on every path, so each tap acts at most once.
        pickType = -1;
        selectedUrl = null;
    }

    /**
     * 添加数据并刷新适配器
     */
    private void updateAdapters() {
        // The three-column grid rv1 gets the first half and the horizontal strip rv the second.
        memeAdapter.setList(memeList);
        meme1Adapter.setList(memeList2);
    }


    private void onSearchImageClick(View view) {
        pickType = 1;
        showAd();
    }

    private void onSearchGifClick(View view) {
        pickType = 2;
        showAd();
    }

    private void onSearchVideoClick(View view) {
        pickType = 3;
        showAd();
    }

    private void onSearchAudioClick(View view) {
        pickType = 4;
        showAd();
    }
}
