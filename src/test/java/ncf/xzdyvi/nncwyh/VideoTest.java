/*
 * Tests the video page, tab 4, and the player screen. Banner and list rows are tapped once they
 * are bound, and each tap must start SimplePlayer with title and url extras. The player is then
 * launched directly with chosen extras, and its error path is driven by calling the VideoView's
 * error listener by hand.
 */
package ncf.xzdyvi.nncwyh;

import static ncf.xzdyvi.nncwyh.TestSupport.launch;
import static ncf.xzdyvi.nncwyh.TestSupport.nextStarted;
import static ncf.xzdyvi.nncwyh.TestSupport.openTab;
import static ncf.xzdyvi.nncwyh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dongtu.biaoqb.zhisi.R;
import ncf.xzdyvi.nncwyh.activity.SimplePlayer;

/** The video tab (Tab3Fragment) and SimplePlayer. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private static Intent tap(RecyclerView list, int position) {
        // Rows are bound only after layout and data loading, so the tap waits until the holder at
        // that position exists.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent player = nextStarted();
        assertEquals(SimplePlayer.class.getName(), player.getComponent().getClassName());
        return player;
    }

    @Test
    public void bannerAndListTapsPlayTheirVideoAfterTheAd() {
        Fragment videos = openTab(4);
        Banner<?, ?> banner = videos.getView().findViewById(R.id.banner);
        // A ViewPager2 keeps its pages in a RecyclerView that is its first child, so the banner's
        // current page is tapped like a list row.
        Intent first = tap((RecyclerView) banner.getViewPager2().getChildAt(0), banner.getCurrentItem());
        assertEquals("防诈骗第1讲", first.getStringExtra("title"));
        assertEquals("https://example.com/v/0.mp4", first.getStringExtra("url"));
        RecyclerView list = videos.getView().findViewById(R.id.rv);
        // The list holds 35 rows, and its first row plays a different video from the banner's
        // page.
        assertEquals(35, list.getAdapter().getItemCount());
        assertEquals("https://example.com/v/5.mp4", tap(list, 0).getStringExtra("url"));
    }

    @Test
    public void playerShowsTheTitlePlaysAndReportsAUrlThatCannotPlay() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SimplePlayer.class)
                .putExtra("title", "标题").putExtra("url", "https://example.com/v/1.mp4");
        Activity player = launch(intent);
        assertEquals("标题", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals("https://example.com/v/1.mp4", shadowOf(video).getVideoURIString());
        player.findViewById(R.id.btn_play).performClick();
        assertEquals("暂停", ((TextView) player.findViewById(R.id.btn_play)).getText().toString());
        // Error code 1 is MediaPlayer's unknown error. The listener gets a null player, so it must
        // not use that argument.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_error).getVisibility());
        assertFalse(player.findViewById(R.id.btn_play).isEnabled());
    }
}
