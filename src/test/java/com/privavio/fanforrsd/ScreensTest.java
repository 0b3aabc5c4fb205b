/*
 * Robolectric tests that drive the picture, drawing, own-photo, GIF and preview screens from the
 * launcher with a FanSim fan connected. open points external storage at a temporary folder,
 * connects the fan, flings the launcher once per mode and builds whatever activity the jump button
 * started. relaunch rebuilds that activity from the same intent and clears the writes; the fields
 * fan, started and screen carry state between these steps. assertSends plays the fan asking for
 * every item and checks each item's header. Media answers MediaStore queries and inserts, so a
 * gallery pick and a camera capture can be played through activity results.
 */
package com.privavio.fanforrsd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.privavio.fanforrsd.utils.ImageManger;
import com.privavio.fanforrsd.views.ClipLayout;
import com.privavio.fanforrsd.views.ScrollingPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The picture, drawing, own-photo, GIF and preview screens, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    // Saved paths are joined with "-", so the storage root must hold none (Robolectric's does, a phone's does not)
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    /**
     * Replaced by each open; assertSends and clearWrites go through it.
     */
    private FanSim fan;
    /**
     * The intent relaunch builds from; set by open, or by a test before it calls relaunch.
     */
    private Intent started;
    /**
     * The controller of the latest screen built, so tests can pause and resume it.
     */
    private ActivityController<? extends Activity> screen;

    /** From the launcher: swipe right-to-left `mode` times, press the jump button, open what it starts. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int mode) throws Exception {
        // Set before any activity is built, so the screens find mounted storage rooted in the
        // temporary folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        fan = FanSim.install();
        fan.connect();
        SwtichActivity home = Robolectric.buildActivity(SwtichActivity.class).setup().get();
        for (int i = 0; i < mode; i++) {
            // Each right-to-left fling moves the launcher on one mode; in these tests 1 opens
            // pictures, 2 drawing, 3 own photo and 4 GIF.
            fling(home);
        }
        home.findViewById(R.id.jump_inbtn).performClick();
        started = shadowOf(home).getNextStartedActivity();
        return relaunch();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T relaunch() throws Exception {
        // The class comes from the started intent's component, so the same helper builds any
        // screen; a wrong T at the call site fails in the cast below.
        Class<T> c = (Class<T>) Class.forName(started.getComponent().getClassName());
        screen = Robolectric.buildActivity(c, started).setup();
        T a = c.cast(screen.get());
        // Drops the writes made while the screen was set up, so a later send is the first thing
        // recorded.
        fan.clearWrites();
        return a;
    }

    private static void fling(GestureDetector.OnGestureListener l) {
        // DOWN at x 300 and UP at x 100 with velocity -1000 is a right-to-left swipe, handed to
        // the listener directly rather than through a detector.
        l.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0),
                MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main-looper tasks that are due now, so the click's posted work is done.
        ShadowLooper.idleMainLooper();
    }

    private static void tap(GridView grid, int position) {
        // No view is passed, and the position doubles as the item id.
        grid.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Sends, then plays the fan asking for every item after the first; checks each item's header. */
    private void assertSends(Activity a, int sendId, int cmd, int count) {
        click(a, sendId);
        // Runs count + 1 passes: i = 0 checks the click's own send, i = 1 to count - 1 each follow
        // a fan request, and i = count asks one past the end, which must send nothing. For count
        // 5, item numbers 1 to 5 are checked and request(5) yields no bytes.
        for (int i = 0; i <= count; i++) {
            if (i > 0) {
                fan.clearWrites();
                fan.request(i);
            }
            fan.awaitSent();
            byte[] sent = fan.sent();
            if (i == count) {
                assertEquals(0, sent.length);
            } else {
                // Bytes come from all of this item's writes joined: byte 0 is the command, byte 3
                // the item count and byte 4 the item number, starting at 1.
                assertEquals(cmd, sent[0]);
                assertEquals(count, sent[3]);
                assertEquals(i + 1, sent[4]);
            }
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int pixel(Bitmap b) {
        // The centre pixel, away from the edges of a scaled image.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private static Bitmap shot(View v) {
        // The view must already be laid out; createBitmap rejects a width or height of 0.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private static String png(String path, int color) throws Exception {
        // A 40 by 40 solid square written with the app's own savePic, so the screens read the
        // format they themselves write.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ImageManger.savePic(path, b);
        return path;
    }

    @Test
    public void pictures() throws Exception {
        MyPictrueActivity a = open(1);
        GridView grid = a.findViewById(R.id.pictrue_gridview);
        GridView grid2 = a.findViewById(R.id.pictrue_gridview2);
        ScrollingPage dots = a.findViewById(R.id.pictrue_scroll_page);
        // The first page shows four pictures, starting with img1.
        assertEquals(R.drawable.img1, grid.getAdapter().getItem(0));
        assertEquals(4, grid.getAdapter().getCount());
        Bitmap before = shot(dots);
        fling(a);
        // page 2 comes in on the second grid, and the thumb moves off the first dot
        assertEquals(R.drawable.img7, grid2.getAdapter().getItem(0));
        assertFalse(before.sameAs(shot(dots)));
        tap(grid2, 1);
        // A second tap on the same picture unpicks it, so after the next tap only picture 0 of
        // page 2 is picked.
        tap(grid2, 1);
        tap(grid2, 0);
        assertNotNull(((ImageView) a.findViewById(R.id.pictrue_preview)).getDrawable());
        assertEquals(View.VISIBLE, grid2.getAdapter().getView(0, null, grid2).findViewById(R.id.img_sure).getVisibility());
        assertEquals(View.GONE, grid2.getAdapter().getView(1, null, grid2).findViewById(R.id.img_sure).getVisibility());
        // Three more picks on page 2 make four; after flinging back, one more makes five, and the
        // sixth tap gets the toast. Five items then go out with command 2.
        for (int i = 1; i < 4; i++) {
            tap(grid2, i);
        }
        fling(a);
        tap(grid, 0);
        tap(grid, 1);
        assertEquals("最多只能发送5张图片", ShadowToast.getTextOfLatestToast());
        assertSends(a, R.id.pictrue_send_btn, 2, 5);
    }

    @Test
    public void picturesStartAtFirstPageOnResume() throws Exception {
        MyPictrueActivity a = open(1);
        GridView grid2 = a.findViewById(R.id.pictrue_gridview2);
        fling(a);
        screen.pause().resume();
        assertEquals(R.drawable.img1, grid2.getAdapter().getItem(0));
        // Reads the dot view's field by reflection; 0 is the first dot.
        assertEquals(0, (int) ReflectionHelpers.getField(a.findViewById(R.id.pictrue_scroll_page), "mOffsetx"));
        tap(grid2, 0);
        assertEquals(View.VISIBLE, grid2.getAdapter().getView(0, null, grid2).findViewById(R.id.img_sure).getVisibility());
    }

    @Test
    public void drawing() throws Exception {
        DarwActivity a = open(2);
        // nothing saved yet: no cell
        assertEquals(0, ((GridView) a.findViewById(R.id.custom_gridview)).getAdapter().getCount());
        // Picks the third colour and the pen width that the check below relies on.
        click(a, R.id.relayout_color3);
        click(a, R.id.relayout_relay4);
        View board = a.findViewById(R.id.draw_bg);
        // A diagonal stroke from (20,20) to (80,80), which passes through (50,50).
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 80, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 80, 80, 0));
        // After last_textview the save is refused with the drawplease text; next_textview brings
        // the stroke back and the save goes through.
        click(a, R.id.last_textview);
        click(a, R.id.darwsave_text);
        assertEquals(a.getString(R.string.drawplease), ShadowToast.getTextOfLatestToast());
        click(a, R.id.next_textview);
        click(a, R.id.darwsave_text);
        String paths = a.getSharedPreferences("saveself", 0).getString("darwbitmappath", "");
        assertTrue(paths, paths.startsWith(MainActivity.savepath + "/myrsdrgbfan/"));
        // The first of the "-"-joined paths is the saved picture file.
        Bitmap saved = BitmapFactory.decodeFile(paths.split("-")[0]);
        // the third colour, and the widest pen: 11 px off the stroke's middle is still in it
        int green = a.getResources().getColor(R.color.color15);
        assertEquals(green, saved.getPixel(50, 50));
        // (58,42) lies |58 - 42| / √2, about 11.3 px, off the line y = x.
        assertEquals(green, saved.getPixel(58, 42));

        // Rebuilt from the same intent, the screen now lists the one saved bitmap in its strip.
        DarwActivity b = relaunch();
        GridView strip = b.findViewById(R.id.custom_gridview);
        assertEquals(1, strip.getAdapter().getCount());
        assertTrue(saved.sameAs((Bitmap) strip.getAdapter().getItem(0)));
        tap(strip, 0);
        assertSends(b, R.id.darw_sendok, 2, 1);
        click(b, R.id.darw_delete);
        // Deleting leaves the key stored as an empty string rather than removing it.
        assertEquals("", b.getSharedPreferences("saveself", 0).getString("darwbitmappath", null));
    }

    /** The phone's MediaStore: the gallery's picture by its DATA column, and the row the camera is asked to fill. */
    public static class Media extends ContentProvider {
        /**
         * The value put in the single row of every query, whatever the URI or filter.
         */
        String picked;
        /**
         * The values of the latest insert, including the DATA path the camera is asked to write.
         */
        ContentValues asked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Fills just one value per row, so it only works for a one-column projection; addRow
            // throws for any other column count.
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{picked});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            asked = values;
            // The inserted row's URI is the given URI with "8" appended.
            return Uri.withAppendedPath(uri, "8");
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void ownPhoto() throws Exception {
        // Registered under MediaStore's authority, so resolver calls on MediaStore URIs reach this
        // instance.
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        MyImageActivity a = open(3);
        assertEquals(0, ((GridView) a.findViewById(R.id.image_gridview)).getAdapter().getCount());
        ClipLayout clip = a.findViewById(R.id.phone_clip_layout);
        // Saving with no picture loaded is refused with the picttrue text.
        click(a, R.id.save_text);
        assertEquals(a.getString(R.string.picttrue), ShadowToast.getTextOfLatestToast());

        click(a, R.id.pictrue_btn);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // Set before the result is delivered, because the app queries the picked URI when the
        // result arrives.
        media.picked = png(MainActivity.savepath + "red.png", Color.RED);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Color.RED, pixel(clip.getBitmap()));

        // the camera cancelled keeps the picture
        click(a, R.id.cram_btn);
        // The camera result comes back cancelled with no data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(Color.RED, pixel(clip.getBitmap()));

        click(a, R.id.cram_btn);
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // declared but never granted, CAMERA would make Android 6+ refuse this intent
        String[] asked = a.getPackageManager().getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertFalse(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // The blue file is written at the path the app gave the camera before the result comes
        // back with no data, so the app has to read that file.
        png(media.asked.getAsString(MediaStore.Images.Media.DATA), Color.BLUE);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Color.BLUE, pixel(clip.getBitmap()));

        click(a, R.id.save_text);
        String paths = a.getSharedPreferences("saveself", 0).getString("bitmappath", "");
        // The saved picture's first path decodes to the blue picture.
        assertEquals(Color.BLUE, pixel(BitmapFactory.decodeFile(paths.split("-")[0])));
        GridView strip = a.findViewById(R.id.image_gridview);
        assertEquals(1, strip.getAdapter().getCount());
        tap(strip, 0);
        assertSends(a, R.id.image_send_ok, 2, 1);
        click(a, R.id.pictrue_deletebtn);
        assertEquals("", a.getSharedPreferences("saveself", 0).getString("bitmappath", null));
    }

    @Test
    public void gif() throws Exception {
        MyGifActivity a = open(4);
        GridView grid = a.findViewById(R.id.gif_pictrue_gridview);
        GridView grid2 = a.findViewById(R.id.gif_pictrue_gridview2);
        ImageView preview = a.findViewById(R.id.git_pictrue_preview);
        // The preview is animating as soon as the screen opens.
        assertTrue(((AnimationDrawable) preview.getDrawable()).isRunning());
        assertEquals(4, grid.getAdapter().getCount());
        fling(a);
        // Four on the first page and two on the second make six animations.
        assertEquals(2, grid2.getAdapter().getCount());
        // the sixth animation, nine frames
        tap(grid2, 1);
        AnimationDrawable anim = (AnimationDrawable) preview.getDrawable();
        assertTrue(anim.isRunning());
        assertEquals(9, anim.getNumberOfFrames());
        // One item per frame, nine in all, sent with command 5.
        assertSends(a, R.id.gif_pictrue_send_btn, 5, 9);
    }

    @Test
    public void preview() throws Exception {
        MyPictrueActivity pictures = open(1);
        click(pictures, R.id.pictrue_btn_preview);
        started = shadowOf(pictures).getNextStartedActivity();
        // relaunch builds the preview screen from the intent the preview button started.
        PictrueActivity a = relaunch();
        GridView grid = a.findViewById(R.id.pictrue_gridview);
        GridView grid2 = a.findViewById(R.id.pictrue_gridview2);
        ImageView shown = a.findViewById(R.id.imageV);
        assertEquals(5, grid.getAdapter().getCount());
        screen.windowFocusChanged(true);
        // a finger down on the 5th thumbnail, a quick drag left, up: the grid clicks where it went down
        int w = grid.getWidth();
        float y = grid.getHeight() / 2f;
        // The finger goes down at 85% of the width, moves 10% left every 10 ms to 25%, and lifts
        // at 15%.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * 85 / 100, y, 0));
        for (int i = 1; i <= 6; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, w * (85 - i * 10) / 100, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 70, MotionEvent.ACTION_UP, w * 15 / 100, y, 0));
        ShadowLooper.idleMainLooper();
        // After the touches the second grid lists three entries, and nothing is shown yet.
        assertEquals(3, grid2.getAdapter().getCount());
        assertNull(shown.getDrawable());
        tap(grid2, 0);
        Bitmap sixth = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // Tapping the first entry shows that very bitmap, not a copy of it.
        assertSame(grid2.getAdapter().getItem(0), sixth);
        // the last entry is not shown
        tap(grid2, 2);
        assertSame(sixth, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
