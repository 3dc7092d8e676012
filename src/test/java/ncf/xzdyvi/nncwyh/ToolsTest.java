/*
 * Drives the launcher's tools page, tab 3, through Robolectric. Each test opens a new launcher,
 * clicks one button of that page, catches the intent the click starts and launches that screen as
 * the system would. It then works that screen's views: the picture picker's result for the GIF
 * editor, the torch through the shadow camera service, the calculator's keys and the device-info
 * text.
 */
package ncf.xzdyvi.nncwyh;

import static ncf.xzdyvi.nncwyh.TestSupport.idle;
import static ncf.xzdyvi.nncwyh.TestSupport.launch;
import static ncf.xzdyvi.nncwyh.TestSupport.nextStarted;
import static ncf.xzdyvi.nncwyh.TestSupport.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.io.File;
import java.util.ArrayList;

import dongtu.biaoqb.zhisi.R;
import ncf.xzdyvi.nncwyh.activity.CalculatorActivity;
import ncf.xzdyvi.nncwyh.activity.FlashlightActivity;
import ncf.xzdyvi.nncwyh.activity.GifEditorActivity;
import ncf.xzdyvi.nncwyh.activity.RulerActivity;
import ncf.xzdyvi.nncwyh.activity.ShowPhoneActivity;
import ncf.xzdyvi.nncwyh.entity.GifPicModel;

/** The tools tab (Tab2Fragment): each button runs its action after the ad stand-in closes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

    /**
     * Returns the screen that the tool's click starts; nextStarted idles first, so a launch posted
     * after the click is still caught.
     */
    private Activity tapTool(int id) throws Exception {
        Fragment tools = openTab(3);
        tools.getView().findViewById(id).performClick();
        return launch(nextStarted());
    }

    @Test
    public void rulerOpensAfterTheAdAndItsBackButtonClosesIt() throws Exception {
        Activity ruler = tapTool(R.id.qib4);
        assertTrue(ruler instanceof RulerActivity);
        ruler.findViewById(R.id.ib_back).performClick();
        assertTrue(ruler.isFinishing());
    }

    @Test
    public void pickedPicturesThatExistOpenTheGifEditor() throws Exception {
        Fragment tools = openTab(3);
        tools.getView().findViewById(R.id.qib1).performClick();
        idle();
        // The fragment's pick request is recorded on its host activity, and the result is
        // delivered there as well.
        ShadowActivity host = shadowOf(tools.requireActivity());
        Intent pick = host.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        File picture = TestSupport.image("a.png", 40, 30, Color.RED);
        Intent result = new Intent();
        // Eleven items: the existing picture, a file that was never written, and then the picture
        // nine more times.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture));
        clip.addItem(new ClipData.Item(Uri.fromFile(new File(picture.getParent(), "gone.png"))));
        for (int i = 0; i < 9; i++) clip.addItem(new ClipData.Item(Uri.fromFile(picture))); // 11 picked, 9 kept
        result.setClipData(clip);
        host.receiveResult(pick, Activity.RESULT_OK, result);
        Intent editor = nextStarted();
        assertEquals(GifEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(2, editor.getIntExtra("Type", 0));
        ArrayList<GifPicModel> frames = editor.getParcelableArrayListExtra("paramsImageList");
        // 8 follows from keeping the first nine items (a.png, gone.png and seven more a.png) and
        // then dropping gone.png, which does not exist; dropping missing files before the cap
        // would give 9.
        assertEquals(8, frames.size());
        // The frame holds the picked file's absolute path, not its URI.
        assertEquals(picture.getAbsolutePath(), frames.get(0).getPath());
    }

    @Test
    public void flashlightSwitchesTheTorch() throws Exception {
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(flash)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cameras).addCamera("0", flash);
        Activity light = tapTool(R.id.qib2);
        assertTrue(light instanceof FlashlightActivity);
        SwitchCompat torch = light.findViewById(R.id.sw_torch);
        torch.performClick();
        // The torch state is read back from the shadow camera service, so it shows what the screen
        // asked the system to do.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        assertEquals("手电筒已打开", ((TextView) light.findViewById(R.id.tv_state)).getText().toString());
        torch.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void flashlightWithoutAFlashSaysSo() throws Exception {
        // No camera is added here, so the service lists none with a flash.
        Activity light = tapTool(R.id.qib2);
        assertFalse(light.findViewById(R.id.sw_torch).isEnabled());
        assertEquals("此设备没有闪光灯", ((TextView) light.findViewById(R.id.tv_state)).getText().toString());
    }

    /**
     * Keys are split on single spaces and each must equal a button label exactly, so the operators
     * use the label characters ×, ÷ and −. A key that matches no label is skipped silently, and
     * the text returned is that of the result view after the last key.
     */
    private static String press(Activity calculator, String keys) {
        ViewGroup grid = calculator.findViewById(R.id.gl_keys);
        for (String key : keys.split(" ")) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                Button button = (Button) grid.getChildAt(i);
                if (button.getText().toString().equals(key)) button.performClick();
            }
        }
        return ((TextView) calculator.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void calculatorAppliesEachOperatorToTheRunningResult() throws Exception {
        Activity calculator = tapTool(R.id.qib3);
        assertTrue(calculator instanceof CalculatorActivity);
        // State carries over between calls on the same screen: × applies the pending 1 + 2 and
        // shows 3, then 3 = gives 3 × 3 = 9, and ÷ 2 = gives 4.5.
        assertEquals("3", press(calculator, "1 + 2 ×"));
        assertEquals("9", press(calculator, "3 ="));
        assertEquals("4.5", press(calculator, "÷ 2 ="));
        // 0.1 + 0.2 must show 0.3, not the raw double sum 0.30000000000000004.
        assertEquals("0.3", press(calculator, "C 0 . 1 + . 2 ="));
        assertEquals("-1.5", press(calculator, "C 1 . 5 − 3 ="));
        assertTrue(press(calculator, "C 7 ÷ 0 =").startsWith("错误"));
        // After the division-by-zero error, a digit starts a new number without C, so 6 + 2 =
        // shows 8.
        assertEquals("8", press(calculator, "6 + 2 ="));
    }

    @Test
    public void phoneInfoShowsThisDevice() throws Exception {
        Activity phone = tapTool(R.id.qib5);
        assertTrue(phone instanceof ShowPhoneActivity);
        assertEquals(3, phone.getIntent().getIntExtra("type", 0));
        String info = ((TextView) phone.findViewById(R.id.tv_info)).getText().toString();
        assertTrue(info.contains(Build.MANUFACTURER) && info.contains(Build.MODEL) && info.contains(Build.VERSION.RELEASE));
        View root = phone.getWindow().getDecorView();
        // The screen width in pixels, taken from the display metrics, must appear followed by " ×
        // ".
        assertTrue(info.contains(root.getResources().getDisplayMetrics().widthPixels + " × "));
    }
}
