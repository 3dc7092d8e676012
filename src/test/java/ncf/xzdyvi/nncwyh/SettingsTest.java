/*
 * Covers the settings tab and the screens its entries open, and the media-picker demo tab. Each
 * test opens a tab through the shared helper, clicks a view and checks the toast, stored setting
 * or started intent. Entries that start an activity are followed by launching the intent they
 * queued. The demo tests answer picker and permission requests through Robolectric's shadow
 * activity as the system would.
 */
package ncf.xzdyvi.nncwyh;

import static ncf.xzdyvi.nncwyh.TestSupport.idle;
import static ncf.xzdyvi.nncwyh.TestSupport.launch;
import static ncf.xzdyvi.nncwyh.TestSupport.nextStarted;
import static ncf.xzdyvi.nncwyh.TestSupport.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dongtu.biaoqb.zhisi.R;
import ncf.xzdyvi.nncwyh.activity.AboutActivity;
import ncf.xzdyvi.nncwyh.activity.FeedbackActivity;
import ncf.xzdyvi.nncwyh.activity.PrivacyActivity;
import ncf.xzdyvi.nncwyh.ad.AdSettings;

/** Settings (SetFragment and its screens) and the media-picker demo (DemoFragment). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns the resource id the switch's drawable was loaded from, which tells the on icon from
     * the off icon.
     */
    private static int icon(Fragment settings) {
        ImageView toggle = settings.getView().findViewById(R.id.qib_personalized_ad);
        return shadowOf(toggle.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void personalisedAdSwitchFlipsTheStoredSettingAndIsShownAgainLater() {
        Fragment settings = openTab(6);
        assertEquals(R.mipmap.set_personalized_open, icon(settings));
        settings.getView().findViewById(R.id.qib_personalized_ad).performClick();
        assertFalse(AdSettings.isPersonalizedAdEnabled());
        assertEquals("个性化广告已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.set_personalized_closed, icon(settings));
        // Opening the settings tab again builds it from the stored setting, so the off icon shows
        // there too.
        assertEquals(R.mipmap.set_personalized_closed, icon(openTab(6)));
        // Running posted tasks before the second click lets the click debounce reset, or that
        // click would be ignored.
        idle();
        settings.getView().findViewById(R.id.qib_personalized_ad).performClick();
        assertTrue(AdSettings.isPersonalizedAdEnabled());
        assertEquals("个性化广告已开启", ShadowToast.getTextOfLatestToast());
        idle(); // ButterKnife's debounce is reset by a posted task
    }

    /**
     * Clicks an entry on the settings tab and launches the activity it started.
     */
    private static Activity entry(int id) throws Exception {
        openTab(6).getView().findViewById(id).performClick();
        return launch(nextStarted());
    }

    @Test
    public void agreementAndPrivacyEntriesShowTheirText() throws Exception {
        // Both entries open the same screen, each showing the full text of its own string
        // resource.
        String[] texts = {RuntimeEnvironment.getApplication().getString(R.string.user_agreement),
                RuntimeEnvironment.getApplication().getString(R.string.privacy_policy)};
        int[] ids = {R.id.qib_user, R.id.qib_private};
        for (int i = 0; i < 2; i++) {
            Activity privacy = entry(ids[i]);
            assertTrue(privacy instanceof PrivacyActivity);
            assertEquals(texts[i], ((TextView) privacy.findViewById(R.id.tv_content)).getText().toString());
        }
    }

    @Test
    public void feedbackRefusesEmptyTextAndHandsTextToTheSendChooser() throws Exception {
        Activity feedback = entry(R.id.qib_advice);
        assertTrue(feedback instanceof FeedbackActivity);
        EditText box = feedback.findViewById(R.id.et_feedback);
        feedback.findViewById(R.id.btn_send).performClick();
        // Sending with an empty box sets an error on the field and keeps the screen open.
        assertNotNull(box.getError());
        assertFalse(feedback.isFinishing());
        box.setText("很好用");
        feedback.findViewById(R.id.btn_send).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text is wrapped in a send intent inside a chooser. The screen finishes after handing
        // it over.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("很好用", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheNameAndPackageVersion() throws Exception {
        Activity about = entry(R.id.qib_about);
        assertTrue(about instanceof AboutActivity);
        assertEquals("动图表情包制作", ((TextView) about.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void demoButtonsPickTheirKindAndReportTheResult() {
        Fragment demo = openTab(5);
        ShadowActivity host = shadowOf(demo.requireActivity());
        // Button 1 picks a single image and the others pick images, videos and audio with multiple
        // selection. tips[0] is never read, because a single pick is reported by its file path.
        int[] buttons = {R.id.btn_picker1, R.id.btn_picker2, R.id.btn_picker3, R.id.btn_picker4};
        String[] types = {"image/*", "image/*", "video/*", "audio/*"};
        String[] tips = {null, "选择了2张图片", "选择了2个视频", "选择了2个音频"};
        // Only the URI is passed back, so the file need not exist.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.mp4");
        for (int i = 0; i < 4; i++) {
            demo.getView().findViewById(buttons[i]).performClick();
            idle();
            Intent pick = host.getNextStartedActivityForResult().intent;
            assertEquals(types[i], pick.getType());
            assertEquals(i > 0, pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
            Intent result = new Intent();
            result.setClipData(android.content.ClipData.newRawUri("", Uri.fromFile(file)));
            // Multiple picks answer with two clip items, which makes the toast report a count of
            // two.
            if (i > 0) result.getClipData().addItem(new android.content.ClipData.Item(Uri.fromFile(file)));
            host.receiveResult(pick, Activity.RESULT_OK, result);
            assertEquals(i == 0 ? file.getAbsolutePath() : tips[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void demoTopBarAsksForTheCameraAndOpensTheOnePicturePickerOnceGranted() {
        Fragment demo = openTab(5);
        ShadowActivity host = shadowOf(demo.requireActivity());
        demo.getView().findViewById(R.id.top_bar_right_image).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.permission_storage), ShadowToast.getTextOfLatestToast());
        // requestPermissions is recorded as a started activity with the request-permissions
        // action, so this checks that a request was made.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", host.getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = host.getLastRequestedPermission();
        assertEquals(java.util.Arrays.asList("android.permission.CAMERA"), java.util.Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        // A result of 0 is PERMISSION_GRANTED. The permission is also granted on the application,
        // so any later check by the demo passes.
        demo.requireActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // The default passed is true, so a false result shows the extra was set to false: the
        // picker allows a single picture.
        assertFalse(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
    }

    @Test
    public void demoTopBarPicksAtOnceWhenGrantedAndTheImageOpensItsPreview() {
        Fragment demo = openTab(5);
        ShadowActivity host = shadowOf(demo.requireActivity());
        // With the camera already granted, the tap opens the picker at once and makes no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        demo.getView().findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("image/*", host.getNextStartedActivityForResult().intent.getType());
        demo.getView().findViewById(R.id.img).performClick();
        Intent preview = nextStarted();
        // Tapping the demo image opens its preview, passing a fixed web address in the image
        // extra.
        assertTrue(preview.getStringExtra("image").startsWith("https://t12.baidu.com/"));
    }
}
