/*
 * Clicks each bottom tab of the main screen in turn and checks which page it shows. Tab i must
 * show a fragment tagged "page" plus i, of the expected class, visible on screen, with a known
 * view of that page shown and the tab marked selected.
 */
package ncf.xzdyvi.nncwyh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dongtu.biaoqb.zhisi.R;
import ncf.xzdyvi.nncwyh.activity.MainActivity;
import ncf.xzdyvi.nncwyh.fragment.DemoFragment;
import ncf.xzdyvi.nncwyh.fragment.HeadFragment;
import ncf.xzdyvi.nncwyh.fragment.HomeFragment;
import ncf.xzdyvi.nncwyh.fragment.Page2Fragment;
import ncf.xzdyvi.nncwyh.fragment.SetFragment;
import ncf.xzdyvi.nncwyh.fragment.Tab2Fragment;
import ncf.xzdyvi.nncwyh.fragment.Tab3Fragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachTabShowsItsPage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup tabs = activity.findViewById(R.id.ll_tabs);
        Class<?>[] pages = {HomeFragment.class, Page2Fragment.class, HeadFragment.class, Tab2Fragment.class,
                Tab3Fragment.class, DemoFragment.class, SetFragment.class};
        // One view from each page that must be on screen. Zero skips this check for the first
        // page.
        int[] firstViews = {0, R.id.btnList, R.id.checkList, R.id.qib1, R.id.banner, R.id.topBar, R.id.qib_personalized_ad};
        for (int i = 0; i < pages.length; i++) {
            tabs.getChildAt(i).performClick();
            // Fragment transactions are posted, so the looper runs before the fragment is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("page" + i);
            assertTrue(pages[i].isInstance(page));
            assertTrue(page.isVisible() && page.getView().isShown());
            assertTrue(firstViews[i] == 0 || page.getView().findViewById(firstViews[i]).isShown());
            assertTrue(tabs.getChildAt(i).isSelected());
        }
    }
}
