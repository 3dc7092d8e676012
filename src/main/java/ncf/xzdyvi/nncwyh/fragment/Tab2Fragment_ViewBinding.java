/*
 * Fills the seven view fields of Tab2Fragment from its inflated layout, checking each view's id
 * and class and throwing IllegalStateException when one is missing or of another type. No
 * listeners are set here.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dongtu.biaoqb.zhisi.R;

public class Tab2Fragment_ViewBinding implements Unbinder {
  @UiThread
  public Tab2Fragment_ViewBinding(Tab2Fragment fragment, View source) {
    fragment.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    fragment.iv1 = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'iv1'", ImageView.class);
    // The five buttons are bound as plain ImageViews; Tab2Fragment.initView attaches their click
    // lambdas after binding.
    fragment.qib1 = Utils.findRequiredViewAsType(source, R.id.qib1, "field 'qib1'", ImageView.class);
    fragment.qib2 = Utils.findRequiredViewAsType(source, R.id.qib2, "field 'qib2'", ImageView.class);
    fragment.qib3 = Utils.findRequiredViewAsType(source, R.id.qib3, "field 'qib3'", ImageView.class);
    fragment.qib4 = Utils.findRequiredViewAsType(source, R.id.qib4, "field 'qib4'", ImageView.class);
    fragment.qib5 = Utils.findRequiredViewAsType(source, R.id.qib5, "field 'qib5'", ImageView.class);
  }

  @Override
  public void unbind() {
    // This binding holds no state to release.
  }
}
