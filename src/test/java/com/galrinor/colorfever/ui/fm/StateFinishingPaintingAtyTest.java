/*
 * Tests the finished-painting page: how it replays the colouring, sharing, saving, "play next",
 * and when rate-us is asked. coloured builds the shapes_squares card as a game leaves it: it
 * downloads the template zip from the local GameServer, unzips it, and saves a GameRecord with a
 * snapshot. PaintingPopupsTest uses it as well. open starts StateFinishingPaintingAty with the
 * card as its arg_item extra, and replayed samples frames from the shadowed surface to learn the
 * order in which the replay paints the regions. stop deletes the saved record and clears the
 * presenter's static feed and category lists, which would otherwise carry over between tests.
 */
package com.galrinor.colorfever.ui.fm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.entity.GameRecord;
import com.galrinor.colorfever.entity.ShowRateUs;
import com.galrinor.colorfever.entity.UnlockIndex;
import com.galrinor.colorfever.gl.ShadowColorSurfaceView;
import com.galrinor.colorfever.helper.DatabaseHelper;
import com.galrinor.colorfever.mvp.HomeCompPresenter;
import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity;
import com.galrinor.colorfever.util.BitmapUtil;
import com.galrinor.colorfever.util.ZipUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowColorSurfaceView.class)
public class StateFinishingPaintingAtyTest {
    /** The squares template's regions 1 to 4 (1 and 4 red, 2 and 3 blue): their centres in the 2048 space. */
    private static final int[][] CENTRES = {{574, 574}, {1474, 574}, {574, 1474}, {1474, 1474}};
    private GameServer server;
    /**
     * Counts the ShowRateUs events received while this test object is registered on the default
     * EventBus.
     */
    private int rateUs;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
        DatabaseHelper.INSTANCE.delete(DatabaseHelper.INSTANCE.find("shapes_squares"));
        HomeCompPresenter.Companion.getCategoryList().clear();
        HomeCompPresenter.Companion.getFeedList().clear();
    }

    /** The shapes_squares card as a game leaves it: its template unzipped, its record saved with these regions coloured in order. */
    static ColorFeverEntity coloured(boolean finished, int... regions) throws Exception {
        // Copies the zip from the server URL into the cache, replacing any earlier copy, then
        // unzips it into the template folder that also holds the snapshot.
        File zip = new File(Constants.getCachePath(), "resource/squares.zip");
        zip.getParentFile().mkdirs();
        try (InputStream in = new URL(Constants.generateZipResourceUrl("squares")).openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ZipUtils.unzipFile(zip.getPath(), Constants.getTemplatePath("squares"));
        ColorFeverEntity entity = new ColorFeverEntity();
        entity.setColor_card_id("shapes_squares");
        entity.setColor_template_id("squares");
        entity.setCategory("Shapes");
        // The colouring steps come from ColorCanvasCompTest.squaresRecord in the given region
        // order; the finish flag and snapshot path are set afterwards.
        GameRecord record = ColorCanvasCompTest.squaresRecord(regions);
        record.setColorFeverEntity(entity);
        record.setFinish(finished);
        record.setSnapshot(Constants.getTemplatePath("squares") + "/1.snap.png");
        // Writes an 8 by 8 blank PNG so the snapshot file exists, which lets the popup tests check
        // that it is removed.
        BitmapUtil.saveImage(record.getSnapshot(), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG, 100);
        DatabaseHelper.INSTANCE.save(record);
        return entity;
    }

    private static ActivityController<StateFinishingPaintingAty> open(ColorFeverEntity entity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StateFinishingPaintingAty.class).putExtra("arg_item", entity);
        return Robolectric.buildActivity(StateFinishingPaintingAty.class, intent).setup();
    }

    /** The regions in the order the replay colours them, read from the frames the surface posts. */
    static List<Integer> replayed(SurfaceView video) throws InterruptedException {
        List<Integer> order = new ArrayList<>();
        Bitmap seen = null;
        // Gives the replay up to 20 seconds of real time; if fewer than four regions are seen by
        // then, the shorter list is returned and the caller's assertion fails.
        long end = System.currentTimeMillis() + 20000;
        while (order.size() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap frame = ShadowColorSurfaceView.frame(video);
            // Compares by reference, so each posted frame is scanned once and a Bitmap already
            // seen is skipped.
            if (frame != null && frame != seen) {
                seen = frame;
                // Scales the centres from the 2048 space to the frame's size; in a 1024-wide
                // frame, region 2's centre 1474,574 becomes pixel 737,287.
                float scale = frame.getWidth() / 2048f;
                for (int i = 0; i < 4; i++) {
                    // A region is added once, the first time its centre is no longer white, so the
                    // list records the order in which regions were first painted.
                    if (!order.contains(i + 1) && frame.getPixel((int) (CENTRES[i][0] * scale), (int) (CENTRES[i][1] * scale)) != Color.WHITE) {
                        order.add(i + 1);
                    }
                }
            }
            // Sleeps briefly between looper idles so the loop does not spin while it waits for the
            // next frame.
            Thread.sleep(2);
        }
        return order;
    }

    @Test
    public void replaysTheColouringInItsOrderAndSharesThePicture() throws Exception {
        // The order 4, 1, 3, 2 differs from the region numbers, so a replay in stored order can be
        // told apart from one in numeric order.
        StateFinishingPaintingAty page = open(coloured(true, 4, 1, 3, 2)).get();
        assertEquals(Arrays.asList(4, 1, 3, 2), replayed(page.findViewById(R.id.color_video_surface_view)));

        page.findViewById(R.id.tvShare).performClick();
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream must be a content URI from the app's file provider.
        assertEquals("com.galrinor.colorfever.fileProvider", stream.getAuthority());
        // The full-size picture at the temp path must be 2048 wide, with region 1's centre red and
        // region 2's centre blue.
        Bitmap shared = BitmapFactory.decodeStream(new FileInputStream(Constants.getTempPicPath()));
        assertEquals(2048, shared.getWidth());
        assertTrue(Color.red(shared.getPixel(574, 574)) > 200 && Color.blue(shared.getPixel(1474, 574)) > 200);
    }

    @Test
    public void saveWritesThePictureIntoThePictures() throws Exception {
        StateFinishingPaintingAty page = open(coloured(true, 1, 2, 3, 4)).get();
        // Waits for the replay before saving; the order it returns is not checked here.
        replayed(page.findViewById(R.id.color_video_surface_view));
        page.findViewById(R.id.tvSave).performClick();
        assertTrue(TestSupport.waitFor(() -> page.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Exactly one file is expected in the ColorFever folder of the public Pictures directory,
        // and its height must be the full 2048.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ColorFever").listFiles();
        assertEquals(1, saved.length);
        assertEquals(2048, BitmapFactory.decodeStream(new FileInputStream(saved[0])).getHeight());
    }

    @Test
    public void playNextTakesAnUnplayedOpenFeedCardAndTheSameCategoryIsRecommended() throws Exception {
        // Deletes shapes_circles' unlock entry so it stays locked, and any patterns_stripes record
        // so that card counts as unplayed.
        DatabaseHelper.INSTANCE.delete(DatabaseHelper.INSTANCE.find("shapes_circles", UnlockIndex.class));
        DatabaseHelper.INSTANCE.delete(DatabaseHelper.INSTANCE.find("patterns_stripes"));
        new HomeCompPresenter().loadFeedAndCategory();
        // The feed loads into the presenter's static list; waits up to 20 seconds for it to fill.
        assertTrue(TestSupport.waitFor(() -> !HomeCompPresenter.Companion.getFeedList().isEmpty(), 20000));
        // the feed: shapes_circles (locked), patterns_stripes, shapes_squares (this one)
        ColorFeverEntity entity = coloured(true, 1, 2, 3, 4);
        StateFinishingPaintingAty page = open(entity).get();
        // The recommendation list fills after the page opens, so its count is polled rather than
        // read at once.
        RecyclerView more = page.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> more.getAdapter().getItemCount() == 3, 5000)); // the Shapes cards

        page.findViewById(R.id.tvPlayNext).performClick();
        // Play next must skip the locked shapes_circles and this card, start patterns_stripes on
        // the board, and finish the page.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MandalaPaintBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("patterns_stripes", next.<ColorFeverEntity>getParcelableExtra("arg_item").getColor_card_id());
        assertTrue(page.isFinishing());

        // once every open card is played, Play next only closes the page
        GameRecord played = new GameRecord();
        // A record holding only the card id marks patterns_stripes as played; it is deleted at the
        // end because stop removes only shapes_squares.
        played.setColor_card_id("patterns_stripes");
        DatabaseHelper.INSTANCE.save(played);
        StateFinishingPaintingAty last = open(entity).get();
        last.findViewById(R.id.tvPlayNext).performClick();
        // With no open card left unplayed, nothing is started, but the page still finishes.
        assertNull(shadowOf(last).getNextStartedActivity());
        assertTrue(last.isFinishing());
        DatabaseHelper.INSTANCE.delete(played);
    }

    @Subscribe
    public void onEvent(ShowRateUs event) {
        rateUs++;
    }

    @Test
    public void rateUsIsAskedOnTheSecondSixthAndEleventhClose() {
        ColorFeverEntity entity = new ColorFeverEntity();
        // An id with no saved record; only the count of opens and closes matters here.
        entity.setColor_card_id("none");
        List<Integer> asked = new ArrayList<>();
        EventBus.getDefault().register(this);
        try {
            for (int close = 1; close <= 11; close++) {
                int before = rateUs;
                // Each pass opens and destroys a new page, and an event during that pass counts
                // for this close; over 11 closes, only closes 2, 6 and 11 must ask.
                open(entity).destroy();
                if (rateUs > before) asked.add(close);
            }
        } finally {
            // Unregisters in finally, so a failure does not leave this test object subscribed to
            // the shared default bus.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(Arrays.asList(2, 6, 11), asked);
    }
}
