/*
 * Gallery screen with a banner, five category chips, a three-column image grid and two entries
 * that pick a picture for drawing or for the avatar maker. Each tap only records a pending
 * selectedUrl or pickType and calls showAd. openImagePreview, posted from initData, previews the
 * URL if one is set and otherwise launches the picker with pickType as the request code.
 * onPickResult then opens DrawChildActivity or HeadMakeActivity with the first picked path. Grid
 * data is loaded off the UI thread and dropped if the category changed meanwhile.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cc.shinichi.library.ImagePreview;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.quexin.pickmedialib.PickerMediaContract;
import com.quexin.pickmedialib.PickerMediaParameter;
import com.quexin.pickmedialib.PickerMediaResult;
import com.youth.banner.Banner;
import com.youth.banner.indicator.DrawableIndicator;

import dongtu.biaoqb.zhisi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ncf.xzdyvi.nncwyh.activity.DrawChildActivity;
import ncf.xzdyvi.nncwyh.activity.HeadMakeActivity;
import ncf.xzdyvi.nncwyh.ad.AdFragment;
import ncf.xzdyvi.nncwyh.adapter.CheckAdapter;
import ncf.xzdyvi.nncwyh.adapter.ImageAdapter;
import ncf.xzdyvi.nncwyh.adapter.ImageTitleAdapter;
import ncf.xzdyvi.nncwyh.decoration.GridSpaceItemDecoration;
import ncf.xzdyvi.nncwyh.entity.DataModel;
import ncf.xzdyvi.nncwyh.util.DataProvider;

public class ImageFragment extends AdFragment {

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.funList)
    RecyclerView funList;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.indicator)
    DrawableIndicator indicator;
    @BindView(R.id.tv_draw)
    TextView tvDraw;
    @BindView(R.id.tv_head_make)
    TextView tvHeadMake;
    private ImageAdapter imageAdapter;
    private List<DataModel> imageList = new ArrayList<>();
    private String selectedUrl;
    /**
     * Chip labels only; the tapped position, not the label, picks the DataProvider key, so the
     * first chip loads "二次元".
     */
    private String[] categories =
            {"动漫", "可爱", "风景", "星空", "游戏"};
    /**
     * DataProvider key for the grid; its initial value is the one position 0 maps to.
     */
    private String currentCategory = "二次元";

    private CheckAdapter checkAdapter;

    /**
     * Maps chip positions 0 to 4 to DataProvider keys; any other position keeps the previous
     * category but still reloads.
     */
    private void onCategoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        checkAdapter.setCheckPosition(position);
        switch (position) {
            case 0:
                currentCategory = "二次元";
                break;
            case 1:
                currentCategory = "可爱";
                break;
            case 2:
                currentCategory = "风景";
                break;
            case 3:
                currentCategory = "星空";
                break;
            case 4:
                currentCategory = "游戏";
                break;
        }
        loadImagesAsync();
    }

    /**
     * Pending picker: -1 none, 1 picture for drawing, 2 picture for the avatar maker. It is reset
     * only by a successful pick result.
     */
    private int pickType = -1;

    @Override
    protected void initView() {
        // subList(15, 20) gives items 15 to 19, five banner slides, so the "二次元" list needs at
        // least 20 entries or subList throws.
        banner.setAdapter(new ImageTitleAdapter(DataProvider.getImageList("二次元").subList(15, 20)));
        banner.setLoopTime(4000);
        banner.setIndicator(indicator, false);
        banner.setOnBannerListener(this::onBannerClick);
        // Five columns, so all five chips fit in one row.
        funList.setLayoutManager(new GridLayoutManager(mContext, 5));
        checkAdapter = new CheckAdapter(Arrays.asList(categories));
        funList.setAdapter(checkAdapter);
        checkAdapter.setOnItemClickListener(this::onCategoryItemClick);
        // 初始化RecyclerView
        rv.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Three columns with 10dp and 11dp spacings converted to pixels.
        rv.addItemDecoration(new GridSpaceItemDecoration(3, QMUIDisplayHelper.dp2px(mContext, 10), QMUIDisplayHelper.dp2px(mContext, 11)));
        imageAdapter = new ImageAdapter();
        rv.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(this::onImageItemClick);
        loadImagesAsync();
        tvDraw.setOnClickListener(view -> onPickClick(1));
        tvHeadMake.setOnClickListener(view -> onPickClick(2));
    }

    /**
     * 1 picks a picture to draw on, 2 a picture for the avatar maker.
     */
    private void onPickClick(int type) {
        pickType = type;
        showAd();
    }

    private void onBannerClick(Object data, int position) {
        // Banner items are DataModel, and their content is the image URL handed to the preview.
        selectedUrl = ((DataModel) data).getContent();
        showAd();
    }

    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectedUrl = imageAdapter.getItem(position).getContent();
        showAd();
    }

    private void loadImagesAsync() {
        // Runs DataProvider off the UI thread; quick category taps can finish out of order, so a
        // load whose category is no longer selected is dropped.
        new Thread(this::fetchImageList).start();
    }

    /**
     * Reads currentCategory once on the worker thread, so the UI-thread check compares against the
     * category this load used. subList(20, 80) keeps 60 images and throws if the list has fewer
     * than 80.
     */
    private void fetchImageList() {
        String category = currentCategory;
        List<DataModel> list = DataProvider.getImageList(category).subList(20, 80);
        mActivity.runOnUiThread(() -> {
            if (!category.equals(currentCategory)) return;
            // Replaced only on the UI thread, so imageList and the adapter change together.
            imageList = list;
            updateImageAdapter();
        });
    }

    private void updateImageAdapter() {
        imageAdapter.setList(imageList);
    }

    @Override
    protected void initData() {
        // Posted so the pending action runs on a later turn of the UI thread's queue; with nothing
        // pending it does nothing.
        rv.post(this::openImagePreview);
    }

    private void openImagePreview() {
        // The preview wins: if a URL and a pickType are both pending, only the preview runs and
        // pickType stays set for the next call.
        if (selectedUrl != null) {
            ImagePreview.getInstance()
                    .setContext(requireContext())
                    .setImage(selectedUrl)
                    .setEnableClickClose(true)
                    .setShowCloseButton(true)
                    .start();
            selectedUrl = null;
        } else {
            if (pickType != -1) {
                PickerMediaParameter request = new PickerMediaParameter();
                request.picture();
                // pickType doubles as the request code, so cases 1 and 2 in onPickResult match the
                // draw and avatar entries.
                request.setRequestCode(pickType);
                pickerLauncher.launch(request);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registered early, as registerForActivityResult requires, so pickerLauncher is set before
        // any tap can launch it.
        pickerLauncher = registerForActivityResult(new PickerMediaContract(), this::onPickResult);
    }

    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_image;
    }

    /**
     * On success it reads the first picked item, so it assumes at least one. Code 1 passes the
     * path under the "path" extra and code 2 hands it to HeadMakeActivity.Starter. A cancelled or
     * failed pick leaves pickType set, so the next openImagePreview without a URL launches the
     * picker again.
     */
    private void onPickResult(PickerMediaResult result) {
        if (result.isSuccess()) {
            switch (result.getRequestCode()) {
                case 1: {
                    Intent intent = new Intent(getActivity(), DrawChildActivity.class);
                    intent.putExtra("path", result.getResultData().get(0).getPath());
                    startActivity(intent);
                    break;
                }
                case 2: {
                    HeadMakeActivity.Starter.start(mContext, result.getResultData().get(0).getPath());
                    break;
                }
            }
            pickType = -1;
        }
    }
}
