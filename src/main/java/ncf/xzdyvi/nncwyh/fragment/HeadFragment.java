/*
 * Shows avatar images by category: a horizontal row of five category chips drives a four-column
 * grid, and each chip tap reloads the grid from DataProvider on a background thread. Tapping a
 * grid image stores its URL and calls showAd; openImagePreview, posted from initData, previews
 * that URL once and clears it. A feed ad is shown in flFeed after the lists are set up.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import dongtu.biaoqb.zhisi.R;

import java.util.Arrays;
import java.util.List;

import ncf.xzdyvi.nncwyh.ad.AdFragment;
import ncf.xzdyvi.nncwyh.adapter.CheckAdapter;
import ncf.xzdyvi.nncwyh.adapter.DrawChildAdapter;
import ncf.xzdyvi.nncwyh.decoration.GridSpaceItemDecoration;
import ncf.xzdyvi.nncwyh.util.DataProvider;

public class HeadFragment extends AdFragment {

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.checkList)
    RecyclerView checkList;
    private DrawChildAdapter drawAdapter;
    /**
     * URL of the tapped grid item waiting to be previewed; null when nothing is pending.
     */
    private String selectedUrl;
    private CheckAdapter checkAdapter;
    /**
     * Category whose images may reach the grid. It is written and read only on the UI thread,
     * where stale loads are compared against it.
     */
    private String currentCategory = "个性头像";
    private String[] categories =
            {"个性头像", "卡通头像", "伤感头像", "励志头像", "手绘头像"};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_head;
    }

    @Override
    protected void initView() {
        checkList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        checkAdapter = new CheckAdapter(Arrays.asList(categories));
        checkList.setAdapter(checkAdapter);
        checkAdapter.setOnItemClickListener(this::onCategoryClick);
        rv.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Four columns with two 3dp spacings converted to pixels for the current screen.
        rv.addItemDecoration(new GridSpaceItemDecoration(4, QMUIDisplayHelper.dp2px(mContext, 3), QMUIDisplayHelper.dp2px(mContext, 3)));
        drawAdapter = new DrawChildAdapter();
        rv.setAdapter(drawAdapter);
        drawAdapter.setOnItemClickListener(this::onDrawItemClick);
        loadCategoryAsync(currentCategory);
        showFeedAd(flFeed);
    }

    private void onCategoryClick(BaseQuickAdapter adapter, View view, int position) {
        // Takes the name from the adapter, so currentCategory is set to the tapped chip's label
        // before its load starts.
        checkAdapter.setCheckPosition(position);
        currentCategory = checkAdapter.getItem(position);
        loadCategoryAsync(currentCategory);
    }

    /**
     * Each call starts a new thread. With quick taps, only the load of the category still selected
     * reaches the grid.
     */
    private void loadCategoryAsync(String category) {
        new Thread(() -> fetchDrawList(category)).start();
    }

    /**
     * Runs on the worker thread. The category argument is kept with the result, so if 卡通头像 and
     * then 伤感头像 are tapped quickly, the 卡通头像 list is dropped even when it arrives last.
     */
    private void fetchDrawList(String category) {
        List<String> drawList = DataProvider.getHeadList(category);
        mActivity.runOnUiThread(() -> {
            if (category.equals(currentCategory)) updateDrawAdapter(drawList);
        });
    }

    private void updateDrawAdapter(List<String> drawList) {
        drawAdapter.setList(drawList);
    }

    @Override
    protected void initData() {
        // Posted so the preview check runs on a later turn of the UI thread's queue; with no
        // tapped item it does nothing.
        flFeed.post(this::openImagePreview);
    }

    private void openImagePreview() {
        if (selectedUrl != null) {
            ImagePreview.getInstance()
                    .setContext(requireContext())
                    .setImage(selectedUrl)
                    .setEnableClickClose(true)
                    .setShowCloseButton(true)
                    .start();
        }
        // Cleared even when already null, so each tapped URL previews at most once.
        selectedUrl = null;
    }

    private void onDrawItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedUrl = drawAdapter.getItem(position);
        showAd();
    }
}
