/*
 * Assigns MemeFragment's two lists and four shortcut images from the root view by id, checking
 * each type: qib4 as QMUIRadiusImageView2 and the other three as ImageView. Binding throws on any
 * missing or mismatched view, and unbind leaves the fields set.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import dongtu.biaoqb.zhisi.R;

public class MemeFragment_ViewBinding implements Unbinder {
  @UiThread
  public MemeFragment_ViewBinding(MemeFragment target, View source) {
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.qib1 = Utils.findRequiredViewAsType(source, R.id.qib1, "field 'qib1'", ImageView.class);
    target.qib2 = Utils.findRequiredViewAsType(source, R.id.qib2, "field 'qib2'", ImageView.class);
    target.qib3 = Utils.findRequiredViewAsType(source, R.id.qib3, "field 'qib3'", ImageView.class);
    target.qib4 = Utils.findRequiredViewAsType(source, R.id.qib4, "field 'qib4'", QMUIRadiusImageView2.class);
    target.rv1 = Utils.findRequiredViewAsType(source, R.id.rv1, "field 'rv1'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
