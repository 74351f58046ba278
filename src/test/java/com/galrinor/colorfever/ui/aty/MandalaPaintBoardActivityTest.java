/*
 * Robolectric tests that drive MandalaPaintBoardActivity with native graphics and
 * ShadowColorSurfaceView in place of the drawing surface, loading templates from the local
 * GameServer that TestSupport starts. Static helpers do four things: build a card entity, put a
 * template on disk, launch the board with the card under the "arg_item" extra, and wait until it
 * can be coloured; ColorCanvasCompTest reuses them. The tests check that a tap colours a region
 * only when the selected colour matches, and that progress is saved once the board is destroyed.
 * They also check that a new intent swaps the card the board fragment shows, and that a 404 and an
 * empty archive report different toasts.
 */
package com.galrinor.colorfever.ui.aty;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.entity.GameRecord;
import com.galrinor.colorfever.gl.ShadowColorSurfaceView;
import com.galrinor.colorfever.helper.DatabaseHelper;
import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.adapter.ColorItemAdapter;
import com.galrinor.colorfever.ui.fm.ColorCanvasComp;
import com.galrinor.colorfever.util.ZipUtils;

import org.junit.After;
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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowColorSurfaceView.class)
public class MandalaPaintBoardActivityTest {

    @After
    public void tearDown() {
        // Without this delete, a later test opening the squares card would start with regions
        // already coloured, changing palette counts and progress.
        forget("shapes_squares");
    }

    public static void forget(String cardId) {
        // The record carries only the card id when it goes to DatabaseHelper.delete;
        // ColorCanvasCompTest calls this for its cards too.
        GameRecord record = new GameRecord();
        record.setColor_card_id(cardId);
        DatabaseHelper.INSTANCE.delete(record);
    }

    /** A card of the stand-in: "squares" has regions 1 and 4 in colour 1 (red), 2 and 3 in colour 2 (blue). */
    public static ColorFeverEntity card(String cardId, String templateId) {
        // Only the two ids are set; the template id is what placeTemplate turns into the archive
        // URL, the cached zip's name and the template folder.
        ColorFeverEntity entity = new ColorFeverEntity();
        entity.setColor_card_id(cardId);
        entity.setColor_template_id(templateId);
        return entity;
    }

    /** Puts the stand-in's template where a finished download leaves it. */
    public static void placeTemplate(String templateId) throws Exception {
        // The server is stopped in finally even if copying or unzipping throws, so callers need no
        // server afterwards and the board later finds the template without downloading.
        GameServer server = TestSupport.startServer();
        try (InputStream in = new URL(Constants.generateZipResourceUrl(templateId)).openStream()) {
            File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), templateId + ".zip");
            // Files.copy without REPLACE_EXISTING throws if this zip is already in the cache
            // directory, so a template can be placed only once per cache directory.
            Files.copy(in, zip.toPath());
            ZipUtils.unzipFile(zip.getPath(), Constants.getTemplatePath(templateId));
        } finally {
            server.stop();
        }
    }

    /** Opens the board on the card and waits until its regions are ready to colour. */
    public static ActivityController<MandalaPaintBoardActivity> open(ColorFeverEntity entity) throws InterruptedException {
        ActivityController<MandalaPaintBoardActivity> controller = start(entity);
        MandalaPaintBoardActivity activity = controller.get();
        // Both conditions must hold at once, the loading view hidden and the palette adapter
        // non-empty; after 20000 ms the assertion fails the test.
        assertTrue("board loaded", TestSupport.waitFor(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE
                && palette(activity).getItemCount() > 0, 20000));
        return controller;
    }

    private static ActivityController<MandalaPaintBoardActivity> start(ColorFeverEntity entity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MandalaPaintBoardActivity.class).putExtra("arg_item", entity);
        // setup() takes the activity through create, start and resume before returning the
        // controller.
        return Robolectric.buildActivity(MandalaPaintBoardActivity.class, intent).setup();
    }

    public static ColorItemAdapter palette(MandalaPaintBoardActivity activity) {
        // The palette is whatever adapter the color_items_rv list holds, cast to ColorItemAdapter;
        // a different adapter type would throw here.
        return (ColorItemAdapter) ((RecyclerView) activity.findViewById(R.id.color_items_rv)).getAdapter();
    }

    @Test
    public void colouringARegionCountsAndIsSaved() throws Exception {
        // Unlike ColorCanvasCompTest, no template is placed first, so the board must download it
        // from this server through the bound download service.
        GameServer server = TestSupport.startServer();
        try {
            TestSupport.bindDownloadService();
            ActivityController<MandalaPaintBoardActivity> controller = open(card("shapes_squares", "squares"));
            MandalaPaintBoardActivity activity = controller.get();
            ColorItemAdapter palette = palette(activity);
            assertEquals(2, palette.getItemCount());
            // Row 0 carries the first colour as an ARGB int.
            assertEquals(0xFFE53935, palette.getItem(0).color);

            RecyclerView list = activity.findViewById(R.id.color_items_rv);
            // Clicking row 1 must leave that row marked selected; the taps below are judged
            // against this colour.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(palette.getItem(1).isSelected);
            View surface = activity.findViewById(R.id.color_number_view);
            // Coordinates are in picture units at region centres; region 1 belongs to the other
            // colour, so this tap must not change any progress.
            TestSupport.tapPicture(surface, 574, 574);   // region 1 is red: not coloured
            TestSupport.tapPicture(surface, 1474, 574);  // region 2 is blue
            // A condition that never holds makes waitFor run its full 200 ms, giving the taps time
            // to be handled; the result is ignored.
            TestSupport.waitFor(() -> false, 200);
            // Progress is kept per palette row: 1 for the selected colour after the region 2 tap,
            // 0 for the first colour.
            assertEquals(1, palette.getItem(1).progress);
            assertEquals(0, palette.getItem(0).progress);

            controller.pause().stop().destroy();
            // The record is read only after the lifecycle has ended; the test expects it saved by
            // then.
            GameRecord record = DatabaseHelper.INSTANCE.find("shapes_squares");
            // Key is region 2, value 1 is its colour group, the same zero-based numbering
            // squaresRecord uses (0 for regions 1 and 4, 1 for 2 and 3).
            assertEquals(Collections.singletonMap(2, 1), record.getRegionsGroup());
            assertFalse(record.isFinish());
            assertTrue(new File(record.getSnapshot()).isFile());
        } finally {
            server.stop();
        }
    }

    /** A new intent while the board runs opens the card it carries. */
    @Test
    public void aNewIntentOpensItsCard() throws Exception {
        TestSupport.bindDownloadService();
        // No server is started and nothing waits for loading: this test looks only at which card
        // the board fragment was given.
        ActivityController<MandalaPaintBoardActivity> controller = start(card("first", "first"));
        controller.newIntent(new Intent().putExtra("arg_item", card("second", "second")));
        // Idling the main looper lets the fragment transaction triggered by the new intent run
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The board fragment is found by the tag ColorCanvasComp's class name, and its arguments
        // hold the card under the same "arg_item" key.
        Fragment board = controller.get().getSupportFragmentManager().findFragmentByTag(ColorCanvasComp.class.getName());
        ColorFeverEntity shown = board.requireArguments().getParcelable("arg_item");
        assertEquals("second", shown.getColor_card_id());
    }

    /** A template the stand-in lacks (404) shows network_error; an archive that unzips to nothing, resource_download_failed. */
    @Test
    public void aFailedDownloadOrAnEmptyArchiveIsReported() throws Exception {
        GameServer server = TestSupport.startServer();
        try {
            TestSupport.bindDownloadService();
            start(card("none", "no_such_template"));
            String networkError = RuntimeEnvironment.getApplication().getString(R.string.network_error);
            assertTrue(TestSupport.waitFor(() -> networkError.equals(ShadowToast.getTextOfLatestToast()), 20000));

            // Where the download saves it: a file already there counts as downloaded.
            File zip = new File(Constants.getCachePath() + "/resource/", "empty.zip");
            // The resource folder may not exist yet, so it is created before the zip is written.
            zip.getParentFile().mkdirs();
            // Opening and closing a ZipOutputStream with no entries leaves an archive that holds
            // no files.
            new ZipOutputStream(new FileOutputStream(zip)).close();
            MandalaPaintBoardActivity activity = start(card("none", "empty")).get();
            String failed = RuntimeEnvironment.getApplication().getString(R.string.resource_download_failed);
            // The loading view must also be hidden, so the failure ends the loading state as well
            // as showing the toast.
            assertTrue(TestSupport.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())
                    && activity.findViewById(R.id.loading_view).getVisibility() == View.GONE, 20000));
        } finally {
            server.stop();
        }
    }
}
