/*
 * Assigns HeadFragment's feed container and its two lists from the root view by id, checking each
 * type; a missing or mismatched view makes binding throw. unbind does nothing, so the references
 * stay set.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dongtu.biaoqb.zhisi.R;

public class HeadFragment_ViewBinding implements Unbinder {
  @UiThread
  public HeadFragment_ViewBinding(HeadFragment target, View source) {
    target.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    target.checkList = Utils.findRequiredViewAsType(source, R.id.checkList, "field 'checkList'", RecyclerView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
