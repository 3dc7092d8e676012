/*
 * Binds DemoFragment's six view fields by finding each id in the given root view and casting it to
 * the field's type. The ButterKnife helper throws when a view is missing or of another type, so
 * the layout must hold all six.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import dongtu.biaoqb.zhisi.R;

public class DemoFragment_ViewBinding implements Unbinder {
  @UiThread
  public DemoFragment_ViewBinding(DemoFragment target, View source) {
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.btnPicker1 = Utils.findRequiredViewAsType(source, R.id.btn_picker1, "field 'btnPicker1'", Button.class);
    target.btnPicker2 = Utils.findRequiredViewAsType(source, R.id.btn_picker2, "field 'btnPicker2'", Button.class);
    target.btnPicker3 = Utils.findRequiredViewAsType(source, R.id.btn_picker3, "field 'btnPicker3'", Button.class);
    target.btnPicker4 = Utils.findRequiredViewAsType(source, R.id.btn_picker4, "field 'btnPicker4'", Button.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  /**
   * Empty, so the fragment keeps its view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
