/*
 * Inflates fragment_home_ui and adds no behaviour: initView and initData are empty, so all it
 * shows comes from the layout.
 */
package ncf.xzdyvi.nncwyh.fragment;

import dongtu.biaoqb.zhisi.R;

import ncf.xzdyvi.nncwyh.ad.AdFragment;

public class HomeFragment extends AdFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
