/*
 * Builds a page with a horizontal row of choice buttons above a two-page pager, plus a feed ad
 * slot. initView fills the button row from titles, then initPages gives the pager one fragment per
 * title. A tap on a button marks it selected and moves the pager to the same index. Swiping is
 * turned off, so the buttons are the only way to change page.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import dongtu.biaoqb.zhisi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ncf.xzdyvi.nncwyh.ad.AdFragment;
import ncf.xzdyvi.nncwyh.adapter.ChoicePageAdapter;
import ncf.xzdyvi.nncwyh.base.BaseFragment;

public class Page2Fragment extends AdFragment {

    @BindView(R.id.pager)
    QMUIViewPager pager;
    @BindView(R.id.btnList)
    RecyclerView btnList;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    private ChoicePageAdapter choiceAdapter;
    private ArrayList<BaseFragment> pageFragments;
    /**
     * Index i here must match the fragment at index i in pageFragments, because a tapped position
     * goes straight to the pager; a third title without a third fragment would point past
     * getCount.
     */
    private final String[] titles = new String[]{"壁纸", "表情"};


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page2;
    }

    @Override
    protected void initView() {
        showFeedAd(flFeed);

        choiceAdapter = new ChoicePageAdapter(Arrays.asList(titles));
        btnList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        btnList.setAdapter(choiceAdapter);
        choiceAdapter.setOnItemClickListener((adapter, view, position) -> onChoiceSelected(adapter, view, position));

        initPages();
    }



    private void initPages() {
        pageFragments = new ArrayList<>();
        pageFragments.add(new ImageFragment());
        pageFragments.add(new MemeFragment());

        // The child fragment manager is used because these pages live inside this fragment, not
        // directly in the activity.
        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), pageFragments);
        pager.setAdapter(pagerAdapter);
        pager.setSwipeable(false);
    }

    private void onChoiceSelected(BaseQuickAdapter adapter, View view, int position) {
        choiceAdapter.setSelectedPosition(position);
        // Passing false switches without the sliding animation; for example, tapping index 1 shows
        // the MemeFragment page at once.
        pager.setCurrentItem(position, false);
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public PagerAdapter(@NonNull FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in initPages rather than a new one; the list held here is
            // the same object passed in.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
