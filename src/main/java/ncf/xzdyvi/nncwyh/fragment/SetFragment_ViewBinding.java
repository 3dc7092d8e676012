/*
 * Wires SetFragment to its inflated view: three fields are filled from the layout, and five rows
 * get a click listener that forwards the tapped view to viewClick, which tells them apart by id.
 * Every listener is a DebouncingOnClickListener, which drops rapid repeat clicks so one tap does
 * not run viewClick twice. A missing view or a wrong view type throws IllegalStateException at
 * bind time.
 */
package ncf.xzdyvi.nncwyh.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import dongtu.biaoqb.zhisi.R;

public class SetFragment_ViewBinding implements Unbinder {
  @UiThread
  public SetFragment_ViewBinding(final SetFragment fragment, View source) {
    fragment.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    fragment.flFeed = Utils.findRequiredViewAsType(source, R.id.fl_feed, "field 'flFeed'", FrameLayout.class);
    // This row is both a field and a click target, so it is found once and cast to ImageView, and
    // that same View gets the listener.
    View view = Utils.findRequiredView(source, R.id.qib_personalized_ad, "field 'qibPersonalizedAd' and method 'viewClick'");
    fragment.qibPersonalizedAd = Utils.castView(view, R.id.qib_personalized_ad, "field 'qibPersonalizedAd'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.viewClick(v);
      }
    });
    // The other four rows have no field; the local view variable is reused for each one, and only
    // a listener is set.
    view = Utils.findRequiredView(source, R.id.qib_advice, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qib_private, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qib_user, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qib_about, "method 'viewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.viewClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // This binding holds no state to release.
  }
}
