/*
 * Looks up ImageFragment's banner, indicator, two lists and two text entries by id in the root
 * view and assigns them with a type check. Binding throws if the layout lacks any of them or holds
 * another type there. unbind clears nothing, so the fields keep their views.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.youth.banner.indicator.DrawableIndicator;

import dongtu.biaoqb.zhisi.R;

public class ImageFragment_ViewBinding implements Unbinder {
  @UiThread
  public ImageFragment_ViewBinding(ImageFragment target, View source) {
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.funList = Utils.findRequiredViewAsType(source, R.id.funList, "field 'funList'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", DrawableIndicator.class);
    target.tvDraw = Utils.findRequiredViewAsType(source, R.id.tv_draw, "field 'tvDraw'", TextView.class);
    target.tvHeadMake = Utils.findRequiredViewAsType(source, R.id.tv_head_make, "field 'tvHeadMake'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
