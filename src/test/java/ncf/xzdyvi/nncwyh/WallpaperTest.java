/*
 * Tests the wallpaper and meme page (tab 1), the avatar page (tab 2) and the media search screen.
 * Lists are tapped once their rows are bound, and every image tap must start ImagePreviewActivity,
 * whose image extra is then checked. Data that arrives later is waited for with waitFor. For the
 * search, FakeMediaStore is registered under the media authority, so the screen's queries run
 * against a small in-memory SQLite table instead of the platform's media store.
 */
package ncf.xzdyvi.nncwyh;

import static ncf.xzdyvi.nncwyh.TestSupport.idle;
import static ncf.xzdyvi.nncwyh.TestSupport.launch;
import static ncf.xzdyvi.nncwyh.TestSupport.nextStarted;
import static ncf.xzdyvi.nncwyh.TestSupport.openTab;
import static ncf.xzdyvi.nncwyh.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;

import cc.shinichi.library.ImagePreviewActivity;
import dongtu.biaoqb.zhisi.R;
import ncf.xzdyvi.nncwyh.activity.SearchActivity;
import ncf.xzdyvi.nncwyh.activity.SimplePlayer;
import ncf.xzdyvi.nncwyh.adapter.CheckPositionAdapter;
import ncf.xzdyvi.nncwyh.entity.DataModel;

/** Wallpapers and memes (Page2Fragment), avatars (HeadFragment) and the media search. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static void tapItem(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The preview activity's extra is named "image". Its constant is package-private, so the
     * literal is used here.
     */
    private static String previewed() {
        Intent preview = nextStarted();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview.getStringExtra("image");
    }

    /**
     * The child page is found by its class: ImageFragment for index 0 and MemeFragment for any
     * other index. get throws if the pager has not yet created that page.
     */
    private static Fragment page(Fragment page2, int index) {
        return page2.getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == (index == 0 ? ncf.xzdyvi.nncwyh.fragment.ImageFragment.class
                        : ncf.xzdyvi.nncwyh.fragment.MemeFragment.class)).findFirst().get();
    }

    @Test
    public void choiceListSwitchesBetweenWallpapersAndMemes() {
        Fragment page2 = openTab(1);
        RecyclerView choices = page2.getView().findViewById(R.id.btnList);
        tapItem(choices, 1);
        idle();
        assertEquals(1, ((ViewPager) page2.getView().findViewById(R.id.pager)).getCurrentItem());
        assertEquals(1, ((CheckPositionAdapter<?>) choices.getAdapter()).getCheckPosition());
        tapItem(choices, 0);
        idle();
        assertEquals(0, ((ViewPager) page2.getView().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void wallpapersPreviewTheTappedImageAndCategoriesChangeTheGrid() {
        Fragment images = page(openTab(1), 0);
        Banner<?, ?> banner = images.getView().findViewById(R.id.banner);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        tapItem(pages, banner.getCurrentItem());
        assertEquals("https://example.com/w/acg/15.jpg", previewed());
        RecyclerView grid = images.getView().findViewById(R.id.rv);
        // The grid fills asynchronously, so the test polls until all 60 items are present.
        waitFor(() -> grid.getAdapter().getItemCount() == 60);
        tapItem(grid, 0);
        assertEquals("https://example.com/w/acg/20.jpg", previewed());
        tapItem(images.getView().findViewById(R.id.funList), 2);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // The new category also arrives later, so its first item is polled. The count staying at
        // 60 shows that the new items replace the old ones rather than being added to them.
        waitFor(() -> ((DataModel) adapter.getItem(0)).getContent().contains("/scenery/20."));
        assertEquals(60, adapter.getItemCount());
    }

    @Test
    public void memesPreviewAndSearchIconsOpenTheirKind() {
        Fragment page2 = openTab(1);
        tapItem(page2.getView().findViewById(R.id.btnList), 1);
        Fragment memes = page(page2, 1);
        // idle runs only tasks that are due now. Advancing the clock by 600 ms also runs work
        // posted with a delay, which the meme lists need before their rows exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tapItem(memes.getView().findViewById(R.id.rv1), 0);
        assertEquals("https://example.com/m/0.gif", previewed());
        tapItem(memes.getView().findViewById(R.id.rv), 0);
        assertEquals("https://example.com/m/50.gif", previewed());
        int[] icons = {R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4};
        for (int kind = 0; kind < 4; kind++) {
            memes.getView().findViewById(icons[kind]).performClick();
            Intent search = nextStarted();
            assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
            assertEquals(kind, search.getIntExtra("type", -1));
        }
    }

    @Test
    public void avatarCategoryLoadsItsAvatarsAndATapPreviewsOne() {
        Fragment heads = openTab(2);
        RecyclerView grid = heads.getView().findViewById(R.id.rv);
        waitFor(() -> grid.getAdapter().getItemCount() == 20);
        tapItem(heads.getView().findViewById(R.id.checkList), 1);
        // Choice 1 of checkList swaps the grid to another category's avatars, which load later, so
        // the first item is polled.
        waitFor(() -> ((String) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getItem(0)).contains("/cartoon/"));
        tapItem(grid, 3);
        assertEquals("https://example.com/h/cartoon/3.jpg", previewed());
    }

    /** A media store of a few files, filtered by the query's own selection; inserted files go to the cache folder. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * An in-memory database, made anew for each provider instance.
         */
        private final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            // kind holds the URI's second path segment, such as images or video, which lets one
            // table serve every media collection.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT, kind TEXT, _data TEXT)");
            // Rows get ids 1 to 4 in this order, so red cat.png is item 1. These rows have no
            // _data, so only inserted rows can be opened as files.
            String[][] rows = {{"red cat.png", "image/png", "images"}, {"cat.gif", "image/gif", "images"},
                    {"dog.jpg", "image/jpeg", "images"}, {"cat video.mp4", "video/mp4", "video"}};
            for (String[] row : rows) {
                ContentValues values = new ContentValues();
                values.put("_display_name", row[0]);
                values.put("mime_type", row[1]);
                values.put("kind", row[2]);
                db.insert("files", null, values);
            }
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A URI with more than three segments names a single item, as external/images/media/1
            // does with four; the caller's selection is then replaced by that id.
            if (uri.getPathSegments().size() > 3) selection = "_id = " + ContentUris.parseId(uri);
            // The kind goes first among the arguments because the where clause puts kind = ? ahead
            // of the caller's selection. For external/images/media with no selection, all holds
            // just images and the three image rows come back.
            String[] all = new String[(args == null ? 0 : args.length) + 1];
            all[0] = uri.getPathSegments().get(1);
            if (args != null) System.arraycopy(args, 0, all, 1, args.length);
            return db.query("files", projection, "kind = ?" + (selection == null ? "" : " AND " + selection), all, null, null, order);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Finds the item's _data path through query; for a seeded row that path is null.
            Cursor row = query(uri, new String[]{"_data"}, null, null, null);
            row.moveToFirst();
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            values.put("kind", uri.getPathSegments().get(1));
            // An inserted file lives in the app's cache folder under its display name, and the new
            // row keeps that path for openFile.
            values.put("_data", new File(getContext().getCacheDir(), values.getAsString("_display_name")).getPath());
            // The table has no relative_path column, so that value is dropped before the insert.
            values.remove("relative_path");
            // The returned item URI ends in the new row id, which is 5 for the first insert after
            // the four seeded rows.
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Activity search(int type) throws Exception {
        // Each call creates and registers a new provider for the media authority, so every search
        // starts from the four seeded rows.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        return launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", type));
    }

    @Test
    public void searchAsksToReadMediaThenListsThoseOfItsKindByName() throws Exception {
        Activity images = search(0);
        RecyclerView found = images.findViewById(R.id.rv);
        assertEquals(0, found.getAdapter().getItemCount());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(images).getLastRequestedPermission();
        assertEquals("android.permission.READ_MEDIA_IMAGES", asked.requestedPermissions[0]);
        // The grant is made on the application, so it also holds for the later search screens of
        // this test.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO");
        // The answer is delivered by hand; 0 is PERMISSION_GRANTED.
        images.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        // Two of the three rows of kind images are listed, so the screen's own selection leaves
        // one of them out.
        assertEquals(2, found.getAdapter().getItemCount());
        ((EditText) images.findViewById(R.id.et_search)).setText(" cat  red ");
        images.findViewById(R.id.btn_search).performClick();
        // The padded text with a double space still finds exactly one row: item 1, red cat.png, as
        // the previewed URI ending in 1 shows.
        assertEquals(1, found.getAdapter().getItemCount());
        tapItem(found, 0);
        assertEquals("content://media/external/images/media/1", previewed());
        Activity gifs = search(1);
        assertEquals(1, ((RecyclerView) gifs.findViewById(R.id.rv)).getAdapter().getItemCount());
        Activity videos = search(2);
        tapItem(videos.findViewById(R.id.rv), 0);
        Intent player = nextStarted();
        assertEquals(SimplePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("cat video.mp4", player.getStringExtra("title"));
    }
}
