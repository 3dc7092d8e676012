/*
 * Drives the GIF editor screen and its frame-list screen end to end under Robolectric with native
 * graphics, so bitmaps are really decoded, filtered and written. Each test builds solid-colour PNG
 * frames, starts the editor the way the tools tab does and waits for the first preview. It then
 * taps panels and list items, lets the main looper run, and checks the result. Saved edits are
 * detected by the checked frame's path changing to a new file. Export is checked through the event
 * bus, the database row and an image reader on the written GIF.
 */
package ncf.xzdyvi.nncwyh;

import static ncf.xzdyvi.nncwyh.TestSupport.idle;
import static ncf.xzdyvi.nncwyh.TestSupport.image;
import static ncf.xzdyvi.nncwyh.TestSupport.launch;
import static ncf.xzdyvi.nncwyh.TestSupport.nextStarted;
import static ncf.xzdyvi.nncwyh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.widget.GraffitiView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import dongtu.biaoqb.zhisi.R;
import ncf.xzdyvi.nncwyh.activity.GifEditorActivity;
import ncf.xzdyvi.nncwyh.activity.GifFrameActivity;
import ncf.xzdyvi.nncwyh.adapter.GifAdapter;
import ncf.xzdyvi.nncwyh.entity.GifPicModel;
import ncf.xzdyvi.nncwyh.entity.RefreshMainEvent;
import ncf.xzdyvi.nncwyh.util.DbHelper;

/** The GIF editor as the tools tab starts it, and the frame editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifEditorTest {

    /**
     * Builds one model per colour, numbered from 0, on a PNG named f0.png, f1.png and so on. Each
     * frame is 30 pixels high and 10 pixels wider than the one before, so three colours give
     * 40x30, 50x30 and 60x30. The differing widths let tests tell frames apart by size as well as
     * by colour.
     */
    private static ArrayList<GifPicModel> frames(int... colors) throws Exception {
        ArrayList<GifPicModel> list = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) list.add(new GifPicModel(image("f" + i + ".png", 40 + i * 10, 30, colors[i]).getPath(), i));
        return list;
    }

    /**
     * Sends the start request with the frames, then launches the intent that request queued. The
     * preview loads asynchronously, so the method blocks until the image view has a drawable and
     * callers can read pixels at once.
     */
    private static GifEditorActivity editor(int... colors) throws Exception {
        GifEditorActivity.Companion.start2(RuntimeEnvironment.getApplication(), frames(colors), 2);
        GifEditorActivity editor = launch(nextStarted());
        waitFor(() -> preview(editor).getDrawable() != null);
        return editor;
    }

    private static MagicImageView preview(Activity editor) {
        return editor.findViewById(R.id.gifImageView);
    }

    private static GifAdapter strip(Activity editor) {
        return (GifAdapter) ((RecyclerView) editor.findViewById(R.id.rv_image)).getAdapter();
    }

    /** Taps a view, then lets panels slide and the main looper run. */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * A row has no view holder until the list has laid it out, so this waits for the holder before
     * clicking its item view.
     */
    private static void tapItem(Activity activity, int list, int position) {
        RecyclerView rv = activity.findViewById(list);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        tap(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps the view with this text (a dialog's action) in the latest dialog. */
    private static void tapDialog(String text) {
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
        // the stream keeps only an exact match. If none matches, get() throws and the test fails.
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        tap(found.stream().filter(v -> ((TextView) v).getText().toString().equals(text)).findFirst().get());
    }

    /** Waits until the checked frame is a new file, and returns its bitmap. */
    private static Bitmap editedFrame(Activity editor, String before) {
        // An applied edit is written to a new file that replaces the checked frame's path. Callers
        // capture the path before tapping Done, and a changed path means the write finished. Only
        // then is the file decoded.
        waitFor(() -> !strip(editor).getItem(strip(editor).getCheckPosition()).getPath().equals(before));
        return BitmapFactory.decodeFile(strip(editor).getItem(strip(editor).getCheckPosition()).getPath());
    }

    private static String current(Activity editor) {
        return strip(editor).getItem(strip(editor).getCheckPosition()).getPath();
    }

    /**
     * Points come as x,y pairs. The first pair sends DOWN, the last sends UP and any between send
     * MOVE, each one millisecond later than the one before. With a single pair the DOWN test is
     * checked first, so only DOWN is sent and the gesture never ends.
     */
    private static void drag(View view, float... points) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, points[i], points[i + 1], 0));
        }
    }

    @Test
    public void framesShowInTheStripATapPreviewsOneAndTheSliderSetsTheDelay() throws Exception {
        // The first frame is red and checked, so the preview starts on red. Tapping strip item 1
        // swaps the preview to blue asynchronously, hence the wait. The label after the slider
        // change joins the frame count with the delay that progress 150 maps to.
        GifEditorActivity editor = editor(Color.RED, Color.BLUE);
        assertEquals(2, strip(editor).getItemCount());
        assertEquals(Color.RED, preview(editor).getOriginBitmap().getPixel(1, 1));
        tapItem(editor, R.id.rv_image, 1);
        waitFor(() -> preview(editor).getOriginBitmap().getPixel(1, 1) == Color.BLUE);
        assertEquals(1, strip(editor).getCheckPosition());
        ((SeekBar) editor.findViewById(R.id.sb_frame)).setProgress(150);
        assertEquals("2张/0.4s", ((TextView) editor.findViewById(R.id.tv_gif_info)).getText().toString());
    }

    @Test
    public void frameEditorReordersDeletesAddsAndNeedsTwoFrames() throws Exception {
        GifEditorActivity editor = editor(Color.RED, Color.GREEN, Color.BLUE);
        // The frame editor is started for a result, and the test launches that same request so it
        // can later pass the reply back to the editor.
        tap(editor.findViewById(R.id.qib_editor_gif));
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        GifFrameActivity frames = launch(request);
        RecyclerView grid = frames.findViewById(R.id.rv_photo_select);
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null);
        ItemTouchHelper.Callback drag = callback(grid);
        RecyclerView.ViewHolder dragged = grid.findViewHolderForAdapterPosition(0);
        // The drag is driven through the touch helper's callback, not through touches. Selecting a
        // holder for dragging shows the delete area.
        drag.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        assertEquals(View.VISIBLE, frames.findViewById(R.id.delete_area).getVisibility());
        // Moving item 0 onto item 2 reorders the frames to f1, f2, f0. The dragged holder then
        // sits at position 2.
        drag.onMove(grid, dragged, grid.findViewHolderForAdapterPosition(2));
        assertEquals(2, dragged.getAdapterPosition());
        // A vertical offset equal to the grid's height puts the dragged item over the delete area,
        // which switches the hint text.
        drag.onChildDraw(new android.graphics.Canvas(), grid, dragged, 0, grid.getHeight(), ItemTouchHelper.ACTION_STATE_DRAG, true);
        assertEquals("松手即可删除", ((TextView) frames.findViewById(R.id.tv_delete_hint)).getText().toString());
        // Ending the drag while over the delete area removes the dragged frame, f0, and hides the
        // area, which leaves two frames.
        drag.clearView(grid, dragged);
        assertEquals(View.GONE, frames.findViewById(R.id.delete_area).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        tap(frames.findViewById(R.id.flt_addChild));
        // Adding a frame opens a picker for a result. Replying with a file URI appends n.png,
        // giving f1, f2, n.
        Intent pick = shadowOf(frames).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().setData(android.net.Uri.fromFile(image("n.png", 30, 30, Color.BLACK)));
        shadowOf(frames).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(3, grid.getAdapter().getItemCount());
        tap(frames.findViewById(R.id.top_bar_right_image));
        assertTrue(frames.isFinishing());
        Intent result = shadowOf(frames).getResultIntent();
        ArrayList<GifPicModel> edited = result.getParcelableArrayListExtra("paramsImageList");
        assertTrue(edited.get(0).getPath().endsWith("f1.png") && edited.get(1).getPath().endsWith("f2.png"));
        assertTrue(edited.get(2).getPath().endsWith("n.png"));
        // Passing the frame editor's result back to the editor replaces its strip with the three
        // edited frames. The preview then shows the new first frame, f1, which is green.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(3, strip(editor).getItemCount());
        waitFor(() -> preview(editor).getOriginBitmap().getPixel(1, 1) == Color.GREEN);

        // Confirming with a single frame is refused. The screen stays open and only a toast
        // explains why.
        GifFrameActivity one = launch(new Intent(editor, GifFrameActivity.class)
                .putParcelableArrayListExtra("paramsImageList", frames(Color.RED)));
        tap(one.findViewById(R.id.top_bar_right_image));
        assertFalse(one.isFinishing());
        assertEquals("至少两张图片！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The touch helper attaches itself to the list as an item decoration, so the callback is found
     * there and read through its private mCallback field. An AssertionError is thrown if no helper
     * is attached.
     */
    private static ItemTouchHelper.Callback callback(RecyclerView grid) throws Exception {
        java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        for (int i = 0; i < grid.getItemDecorationCount(); i++) {
            if (grid.getItemDecorationAt(i) instanceof ItemTouchHelper) return (ItemTouchHelper.Callback) field.get(grid.getItemDecorationAt(i));
        }
        throw new AssertionError("no drag helper");
    }

    @Test
    public void playDialogCyclesTheFramesOverTheBackgroundUntilDismissed() throws Exception {
        GifEditorActivity editor = editor(Color.RED, Color.BLUE);
        tap(editor.findViewById(R.id.btn_play));
        Dialog play = ShadowDialog.getLatestDialog();
        assertTrue(play.isShowing());
        // The play dialog draws the frames over a black container.
        assertEquals(Color.BLACK, ((ColorDrawable) play.findViewById(R.id.fl_preview_container).getBackground()).getColor());
        waitFor(() -> ((android.widget.ImageView) play.findViewById(R.id.iv_gif_img)).getDrawable() != null);
        // Dismissing the dialog and then idling runs any callbacks the playback had already
        // posted, so none leak into the next test.
        play.dismiss();
        idle();
    }

    @Test
    public void canvasCropsToTheTemplateAndSetsBackgroundAndFrame() throws Exception {
        GifEditorActivity editor = editor(Color.RED, Color.BLUE);
        tap(editor.findViewById(R.id.btnCanvas));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.cl_editor_canvas).getVisibility());
        // Template 1 crops the 40x30 first frame to 30x30, as the assertions after Done show, so
        // it is a square crop.
        tapItem(editor, R.id.rvCrop, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.cropImageView).getVisibility());
        String before = current(editor);
        tap(editor.findViewById(R.id.btnDoneCanvas));
        Bitmap cropped = editedFrame(editor, before);
        assertEquals(30, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        tap(editor.findViewById(R.id.btnCanvas));
        ((RadioGroup) editor.findViewById(R.id.rgCanvasTitle)).check(R.id.rb_canvas2);
        tapItem(editor, R.id.rvBg, 3);
        // Background item 3 fills the canvas container with red.
        assertEquals(Color.RED, ((ColorDrawable) editor.findViewById(R.id.fl_canvas).getBackground()).getColor());
        ((RadioGroup) editor.findViewById(R.id.rgCanvasTitle)).check(R.id.rb_canvas3);
        tapItem(editor, R.id.rvFrame, 1);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.v_frame).getVisibility());
    }

    @Test
    public void filterIsSavedIntoTheFrameOnDoneAndResetOnCancel() throws Exception {
        GifEditorActivity editor = editor(Color.RED, Color.BLUE);
        tap(editor.findViewById(R.id.btnFilter));
        // Filter item 3 is previewed at once but not saved, so the drawable's pixel changes while
        // the frame file stays as it was.
        tapItem(editor, R.id.rvFilter, 3);
        assertNotEquals(Color.RED, ((android.graphics.drawable.BitmapDrawable) preview(editor).getDrawable()).getBitmap().getPixel(1, 1));
        tap(editor.findViewById(R.id.btnCancelFilter));
        // Cancel puts the unfiltered red bitmap back into the preview.
        assertEquals(Color.RED, ((android.graphics.drawable.BitmapDrawable) preview(editor).getDrawable()).getBitmap().getPixel(1, 1));
        tap(editor.findViewById(R.id.btnFilter));
        tapItem(editor, R.id.rvFilter, 1);
        String before = current(editor);
        tap(editor.findViewById(R.id.btnDoneFilter));
        int grey = editedFrame(editor, before).getPixel(1, 1);
        // Filter item 1 gives equal red, green and blue channels, a grey pixel, once it is saved
        // into the frame file.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
    }

    @Test
    public void textBecomesAStickerAndEmptyTextShowsTheHint() throws Exception {
        GifEditorActivity editor = editor(Color.RED, Color.BLUE);
        tap(editor.findViewById(R.id.btnText));
        // Done with an empty text box does not add a sticker. It only shows the hint toast.
        tap(editor.findViewById(R.id.btnDoneText));
        assertEquals("请输入文字", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.metText)).setText("你好");
        tapItem(editor, R.id.rvTextColor, 2);
        ((RadioGroup) editor.findViewById(R.id.rgTextStyle)).check(R.id.rb_text_style2);
        tapItem(editor, R.id.rvTypeface, 1);
        tap(editor.findViewById(R.id.btnDoneText));
        // A text with a chosen colour, style and typeface is added to the sticker view as a
        // sticker.
        assertFalse(((StickerView) editor.findViewById(R.id.stickerView)).isNoneSticker());
    }

    @Test
    public void graffitiIsDrawnErasedAndMergedWhereItWasDrawn() throws Exception {
        GifEditorActivity editor = editor(Color.RED, Color.GREEN);
        tap(editor.findViewById(R.id.btnGraffiti));
        GraffitiView graffiti = editor.findViewById(R.id.graffitiView);
        assertEquals(View.VISIBLE, graffiti.getVisibility());
        // The stroke runs corner to corner through the centre, so after merging the centre pixel
        // is stroked while the top-right corner keeps the frame's red.
        drag(graffiti, 0, 0, graffiti.getWidth() / 2f, graffiti.getHeight() / 2f, graffiti.getWidth(), graffiti.getHeight());
        assertTrue(graffiti.hasDrawn());
        ((RadioGroup) editor.findViewById(R.id.rgGraffitiType)).check(R.id.rb_graffiti2);
        ((RadioGroup) editor.findViewById(R.id.rgGraffitiType)).check(R.id.rb_graffiti1);
        SeekBar width = editor.findViewById(R.id.sbGraffiti);
        width.setProgress(20);
        // setProgress does not call onStopTrackingTouch, so it is called directly, and the width
        // is applied only there.
        shadowOf(width).getOnSeekBarChangeListener().onStopTrackingTouch(width);
        assertEquals(25f, graffiti.getGraffitiWidth(), 0f);
        String before = current(editor);
        tap(editor.findViewById(R.id.btnDoneGraffiti));
        Bitmap merged = editedFrame(editor, before);
        assertEquals(Color.WHITE, merged.getPixel(merged.getWidth() / 2, merged.getHeight() / 2)); // the marked colour
        assertEquals(Color.RED, merged.getPixel(merged.getWidth() - 1, 0));
        // Merging clears the strokes, so the next frame starts with an empty overlay.
        assertFalse(graffiti.hasDrawn());
        tapItem(editor, R.id.rv_image, 1); // 50x30, shown with bands above and below it
        waitFor(() -> preview(editor).getOriginBitmap().getWidth() == 50);
        tap(editor.findViewById(R.id.btnGraffiti));
        tapItem(editor, R.id.rvGraffitiColor, 7);
        // This stroke starts in the band above the 50x30 image, then runs to the view's centre,
        // which is the image's centre pixel (25, 15). Only the part over the image is merged, so
        // the frame's corner stays green.
        drag(graffiti, 0, 2, graffiti.getWidth(), 2, graffiti.getWidth() / 2f, graffiti.getHeight() / 2f);
        before = current(editor);
        tap(editor.findViewById(R.id.btnDoneGraffiti));
        merged = editedFrame(editor, before);
        assertEquals(Color.BLUE, merged.getPixel(25, 15));
        assertEquals(Color.GREEN, merged.getPixel(0, 0)); // the stroke in the band stays out
    }

    @Test
    public void aStickerIsMergedIntoTheFrameWhenMovingOn() throws Exception {
        GifEditorActivity editor = editor(Color.RED, Color.BLUE);
        tap(editor.findViewById(R.id.btnSticker));
        tapItem(editor, R.id.rvSticker, 0);
        assertFalse(((StickerView) editor.findViewById(R.id.stickerView)).isNoneSticker());
        tap(editor.findViewById(R.id.btnDoneSticker));
        String before = current(editor);
        // Moving to another frame while a sticker is pending opens a dialog. Applying it merges
        // the sticker into frame 0 before the switch.
        tapItem(editor, R.id.rv_image, 1);
        tapDialog("应用");
        waitFor(() -> !strip(editor).getItem(0).getPath().equals(before));
        Bitmap merged = BitmapFactory.decodeFile(strip(editor).getItem(0).getPath());
        // The sticker covers the frame's centre, so that pixel is no longer the frame's red.
        assertNotEquals(Color.RED, merged.getPixel(merged.getWidth() / 2, merged.getHeight() / 2));
        assertEquals(1, strip(editor).getCheckPosition());
        assertTrue(((StickerView) editor.findViewById(R.id.stickerView)).isNoneSticker());
    }

    @Test
    public void adjustSliderMapsToTheFilterValueAndDoneSavesTheFrame() throws Exception {
        GifEditorActivity editor = editor(Color.rgb(100, 100, 100), Color.BLUE);
        tap(editor.findViewById(R.id.btnAdjust));
        ((RadioGroup) editor.findViewById(R.id.radio_group)).check(R.id.rb_brightness);
        SeekBar slider = editor.findViewById(R.id.sbAdjust);
        slider.setProgress(200);
        // setProgress reports the change as not from the user, so the listener is also called
        // directly with fromUser true, as a real drag would.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 200, true);
        String before = current(editor);
        tap(editor.findViewById(R.id.btnDoAdjust));
        assertEquals(Color.rgb(228, 228, 228), editedFrame(editor, before).getPixel(1, 1)); // 100 + 0.5 * 255
    }

    /**
     * Counts refresh events posted on the default bus. The class and its subscriber method are
     * public, as the bus needs in order to find and call them.
     */
    public static class Events {
        int exported;

        @Subscribe
        public void onExported(RefreshMainEvent event) {
            exported++;
        }
    }

    @Test
    public void exportWritesTheGifRecordsItAndCloses() throws Exception {
        // The subscriber is registered before the tap and removed after the editor finishes, so
        // only events from this export are counted.
        GifEditorActivity editor = editor(Color.RED, Color.BLUE, Color.GREEN);
        Events events = new Events();
        EventBus.getDefault().register(events);
        tap(editor.findViewById(R.id.top_bar_right_image));
        waitFor(editor::isFinishing);
        EventBus.getDefault().unregister(events);
        assertEquals(1, events.exported);
        // Export adds a row to my_model whose img column holds the GIF's path, and the newest row
        // is the last one.
        android.database.Cursor row = DbHelper.db().rawQuery("SELECT img FROM my_model", null);
        assertTrue(row.moveToLast());
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(row.getString(0)))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            // Reading with allowSearch true walks the whole stream to count frames. The GIF has
            // one image per frame, and its size is the first frame's 40x30.
            assertEquals(3, reader.getNumImages(true));
            assertEquals(40, reader.getWidth(0));
            assertEquals(30, reader.getHeight(0));
        }
    }

    @Test
    public void exportOfAnUnreadableFrameShowsTheErrorTipAndLeavesNoFile() throws Exception {
        GifEditorActivity editor = editor(Color.RED, Color.BLUE);
        // Deleting frame 1's file makes the export fail while reading frames.
        new File(strip(editor).getItem(1).getPath()).delete();
        tap(editor.findViewById(R.id.top_bar_right_image));
        waitFor(() -> "导出失败，请检查图片是否异常！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editor.isFinishing());
        // The progress dialog is dismissed on failure, and no partial file is left in the app's
        // pictures folder.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, editor.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES).list().length);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        GifEditorActivity editor = editor(Color.RED, Color.BLUE);
        // Back only opens a confirmation dialog. The editor finishes once the confirming action is
        // tapped.
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        tapDialog("确定");
        assertTrue(editor.isFinishing());
    }
}
