/*
 * Fills the three bound fields of Page2Fragment from its inflated view. Each lookup by id also
 * checks the view's class and throws IllegalStateException naming the field when the view is
 * absent or of another type. unbind leaves the fields set.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIViewPager;

import dongtu.biaoqb.zhisi.R;

public class Page2Fragment_ViewBinding implements Unbinder {
  @UiThread
  public Page2Fragment_ViewBinding(final Page2Fragment fragment, View source) {
    fragment.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", QMUIViewPager.class);
    fragment.btnList = Utils.findRequiredViewAsType(source, R.id.btnList, "field 'btnList'", RecyclerView.class);
    fragment.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // This binding holds no state to release.
  }
}
