/*
 * Robolectric tests, with native graphics so drawn pixels can be read back, for the drawing screen
 * and the avatar maker. Both are reached as a user would: pickAndOpen taps an entry on the
 * wallpaper page, answers the image picker with a generated picture and launches the screen that
 * starts. The drawing test walks every draw mode, checks undo, redo and clear on real pixels,
 * changes the pen colour and follows the save into EventBus and the database. The avatar tests
 * compose each layer and save, or check the guards without a picture.
 */
package ncf.xzdyvi.nncwyh;

import static ncf.xzdyvi.nncwyh.TestSupport.idle;
import static ncf.xzdyvi.nncwyh.TestSupport.image;
import static ncf.xzdyvi.nncwyh.TestSupport.launch;
import static ncf.xzdyvi.nncwyh.TestSupport.nextStarted;
import static ncf.xzdyvi.nncwyh.TestSupport.openTab;
import static ncf.xzdyvi.nncwyh.TestSupport.toastText;
import static ncf.xzdyvi.nncwyh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.drawboard.DrawBoardView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import dongtu.biaoqb.zhisi.R;
import ncf.xzdyvi.nncwyh.activity.DrawChildActivity;
import ncf.xzdyvi.nncwyh.activity.HeadMakeActivity;
import ncf.xzdyvi.nncwyh.entity.DrawPathEvent;
import ncf.xzdyvi.nncwyh.util.DbHelper;

/** Drawing on a picture and the avatar maker, both started from the wallpaper page's pick. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawTest {

    /** Taps the wallpaper page's entry, answers the picker with a picture, and opens the screen. */
    private static Activity pickAndOpen(int entry, int color) throws Exception {
        // Tab 1's first child fragment is the wallpaper page.
        Fragment images = openTab(1).getChildFragmentManager().getFragments().get(0);
        images.getView().findViewById(entry).performClick();
        idle();
        Intent pick = shadowOf(images.requireActivity()).getNextStartedActivityForResult().intent;
        // The answer carries a file Uri to a 60x40 picture in the given colour, the size that
        // drawAcross and the width checks rely on.
        Intent result = new Intent().setData(Uri.fromFile(image("p.png", 60, 40, color)));
        shadowOf(images.requireActivity()).receiveResult(pick, Activity.RESULT_OK, result);
        // Handling the result starts the drawing or avatar screen, which is then launched and
        // returned.
        return launch(nextStarted());
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // One MOVE at the midpoint between DOWN and UP, 10 ms apart, all sharing the DOWN time as
        // a real gesture does.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Draws from the picture's corner (2,2) to (40,30), in the view's coordinates. */
    private static Bitmap drawAcross(DrawBoardView board) {
        // The board shows the 60x40 picture fitted and centred; on a 600x300 board the scale is
        // min(10, 7.5) = 7.5, left is 75 and top is 0, so picture point (2,2) is touched at
        // (90,15).
        float scale = Math.min(board.getWidth() / 60f, board.getHeight() / 40f);
        float left = (board.getWidth() - 60 * scale) / 2;
        float top = (board.getHeight() - 40 * scale) / 2;
        drag(board, left + 2 * scale, top + 2 * scale, left + 40 * scale, top + 30 * scale);
        // The result bitmap is in picture pixels, which is why the assertions read points such as
        // (40,2).
        return board.getResultBitmap();
    }

    public static class Saved {
        DrawPathEvent event;

        @Subscribe
        public void onSaved(DrawPathEvent event) {
            this.event = event;
        }
    }

    @Test
    public void drawingModesUndoRedoClearColourAndSave() throws Exception {
        DrawChildActivity draw = (DrawChildActivity) pickAndOpen(R.id.tv_draw, Color.WHITE);
        DrawBoardView board = draw.findViewById(R.id.dbv);
        assertEquals(60, board.getResultBitmap().getWidth());
        int[] items = {R.id.ivPath, R.id.ivLine, R.id.ivRect, R.id.ivOval, R.id.ivText, R.id.ivBitmap, R.id.ivMosaic, R.id.ivEraser};
        // Matched by index with items: the menu entry at i must set draw mode modes[i].
        int[] modes = {1, 3, 4, 5, 7, 8, 10, 9};
        for (int i = 0; i < items.length; i++) {
            draw.findViewById(R.id.ivDrawMode).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu.isShowing());
            menu.getContentView().findViewById(items[i]).performClick();
            assertEquals(modes[i], board.getDrawMode());
            assertFalse(menu.isShowing());
        }
        draw.findViewById(R.id.ivDrawMode).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ivRect).performClick();
        Bitmap rect = drawAcross(board);
        // Rectangle mode: the outline from (2,2) to (40,30) passes (40,2) on its top edge, while
        // (20,15) inside stays white, so the shape is stroked, not filled.
        assertEquals(Color.RED, rect.getPixel(40, 2));
        assertEquals(Color.WHITE, rect.getPixel(20, 15));
        // Undo removes the rectangle, redo brings it back, and clear wipes the strokes while the
        // picture stays.
        draw.findViewById(R.id.ivUndo).performClick();
        assertEquals(Color.WHITE, board.getResultBitmap().getPixel(40, 2));
        draw.findViewById(R.id.ivRedo).performClick();
        assertEquals(Color.RED, board.getResultBitmap().getPixel(40, 2));
        draw.findViewById(R.id.ivClear).performClick();
        assertEquals(Color.WHITE, board.getResultBitmap().getPixel(40, 2));
        draw.findViewById(R.id.ivDrawMode).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ivLine).performClick();
        // The diagonal from (2,2) to (40,30) misses (40,2), so that pixel staying white shows line
        // mode is in effect.
        assertEquals(Color.WHITE, drawAcross(board).getPixel(40, 2));

        draw.findViewById(R.id.ivPen).performClick();
        idle();
        // The pen button shows the colour picker as a DialogFragment under the tag COLOR_SELECT.
        DialogFragment picker = (DialogFragment) draw.getSupportFragmentManager().findFragmentByTag("COLOR_SELECT");
        ViewGroup sliders = (ViewGroup) ((AlertDialog) picker.getDialog()).findViewById(android.R.id.custom);
        // android.R.id.custom holds the dialog's own layout; its first child is the LinearLayout
        // with the preview at index 0 and the red, green and blue bars at 1, 2 and 3.
        ViewGroup bars = (ViewGroup) ((ViewGroup) sliders).getChildAt(0);
        ((SeekBar) bars.getChildAt(1)).setProgress(0);
        ((SeekBar) bars.getChildAt(3)).setProgress(255);
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Red is set to 0 and blue to 255, while green keeps the byte the picker opened with, 0x5B
        // here.
        assertEquals(Color.rgb(0, 0x5B, 0xFF), board.getPaintColor());

        // Registers WallpaperTest.FakeMediaStore under the media authority that MediaStore uses,
        // so the save has a provider to write through.
        Robolectric.setupContentProvider(WallpaperTest.FakeMediaStore.class, "media");
        Saved saved = new Saved();
        // Registered before the click and unregistered after it, so only this save's event is
        // captured.
        EventBus.getDefault().register(saved);
        draw.findViewById(R.id.ivSave).performClick();
        // The screen finishes only after saving, so waiting for isFinishing waits for the save.
        waitFor(draw::isFinishing);
        EventBus.getDefault().unregister(saved);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved file must keep the picture's 60 px width, not the board view's size.
        Bitmap jpeg = BitmapFactory.decodeFile(saved.event.model.getPath());
        assertEquals(60, jpeg.getWidth());
        android.database.Cursor row = DbHelper.db().rawQuery("SELECT path FROM draw_local_file", null);
        // moveToLast because earlier saves may already have rows in the same database; the newest
        // row must hold the event's path.
        assertTrue(row.moveToLast());
        assertEquals(saved.event.model.getPath(), row.getString(0));
    }

    @Test
    public void avatarMakerComposesLayersAndSavesTheAvatar() throws Exception {
        HeadMakeActivity head = (HeadMakeActivity) pickAndOpen(R.id.tv_head_make, Color.BLUE);
        ImageView face = head.findViewById(R.id.iv_head);
        // The picked picture reaches iv_head asynchronously, so the test waits for its drawable.
        waitFor(() -> face.getDrawable() != null);
        SeekBar size = head.findViewById(R.id.sb_image_size);
        size.setProgress(50);
        assertEquals("40%", ((TextView) head.findViewById(R.id.tv_image_size)).getText().toString());
        // The size bar at 50 shows 40% and sets the image's left margin to 50 dp.
        assertEquals(SizeUtils.dp2px(50), ((FrameLayout.LayoutParams) face.getLayoutParams()).leftMargin);
        ((SeekBar) head.findViewById(R.id.sb_radius)).setProgress(100);
        assertEquals("80%", ((TextView) head.findViewById(R.id.tv_radius)).getText().toString());

        head.findViewById(R.id.iv_background_mode).performClick();
        assertEquals(View.VISIBLE, head.findViewById(R.id.cl_background).getVisibility());
        RecyclerView textures = head.findViewById(R.id.recycler_view_1);
        idle();
        // Adapter positions are zero-based, so position 1 is texture_2.
        textures.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        ImageView front = head.findViewById(R.id.iv_back_front);
        assertEquals(R.drawable.texture_2, shadowOf(front.getDrawable()).getCreatedFromResId());
        ((SeekBar) head.findViewById(R.id.sb_alpha)).setProgress(64);
        // 64 of 255 rounds to 25%, and the layer's image alpha becomes 255 - 64 = 191, so the bar
        // sets transparency.
        assertEquals("25%", ((TextView) head.findViewById(R.id.tv_alpha)).getText().toString());
        assertEquals(191, front.getImageAlpha());

        head.findViewById(R.id.tv_tab_background).performClick();
        RecyclerView backgrounds = head.findViewById(R.id.recycler_view_2);
        idle();
        backgrounds.findViewHolderForAdapterPosition(2).itemView.performClick();
        ImageView back = head.findViewById(R.id.iv_background);
        assertEquals(R.drawable.background_3, shadowOf(back.getDrawable()).getCreatedFromResId());
        // Picking a background clears the texture layer.
        assertEquals(null, front.getDrawable());

        head.findViewById(R.id.tv_tab_angle).performClick();
        RecyclerView angles = head.findViewById(R.id.recycler_view_4);
        idle();
        angles.findViewHolderForAdapterPosition(2).itemView.performClick();
        head.findViewById(R.id.iv_angle).performClick();
        head.findViewById(R.id.btnAngleJ).performClick();
        ImageView corner = head.findViewById(R.id.angleJ);
        assertEquals(View.VISIBLE, corner.getVisibility());
        // Angle position 2 pairs with angle_pos_3 through the lists ThisUtils keeps in the same
        // order.
        assertEquals(R.drawable.angle_pos_3, shadowOf(corner.getDrawable()).getCreatedFromResId());

        // The gif-type button opens another picker; a 20x20 green picture answers it and lands in
        // the front layer.
        head.findViewById(R.id.iv_type_gif).performClick();
        Intent pick = shadowOf(head).getNextStartedActivityForResult().intent;
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("front.png", 20, 20, Color.GREEN))));
        waitFor(() -> front.getDrawable() != null);

        // Read before saving: the avatar is written as a PNG into the app's pictures folder.
        File pictures = head.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        head.findViewById(R.id.iv_pick).performClick();
        waitFor(() -> "保存成功".equals(toastText()));
        assertTrue(head.isFinishing());
        File[] saved = pictures.listFiles((dir, name) -> name.endsWith(".png"));
        Bitmap avatar = BitmapFactory.decodeFile(saved[0].getPath());
        // The avatar is saved at the width of the iv_resource view, and its centre pixel must
        // carry some alpha, showing the layers were drawn.
        assertEquals(head.findViewById(R.id.iv_resource).getWidth(), avatar.getWidth());
        assertNotEquals(0, Color.alpha(avatar.getPixel(avatar.getWidth() / 2, avatar.getHeight() / 2)));
    }

    @Test
    public void avatarSlidersWarnWithoutAPictureAndBackAsksFirst() throws Exception {
        // Launched directly with the PICTURE extra, without going through the pick.
        HeadMakeActivity head = launch(new Intent(RuntimeEnvironment.getApplication(), HeadMakeActivity.class).putExtra("PICTURE", ""));
        SeekBar size = head.findViewById(R.id.sb_image_size);
        // Touching a slider before a picture has loaded shows the toast waited on below and leaves
        // the bar disabled.
        shadowOf(size).getOnSeekBarChangeListener().onStartTrackingTouch(size);
        waitFor(() -> "请先选择图片".equals(toastText()));
        assertFalse(size.isEnabled());
        // Back first asks in a dialog instead of finishing.
        head.onBackPressed();
        assertFalse(head.isFinishing());
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches any text containing the query, ignoring case, so the button
        // with exactly this text is filtered out before clicking.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> ((TextView) v).getText().toString().equals("确定")).findFirst().get().performClick();
        assertTrue(head.isFinishing());
    }
}
