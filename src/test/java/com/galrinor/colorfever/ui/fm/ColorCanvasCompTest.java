/*
 * Tests the board's hint and bucket tools and the restoring of saved colours. placeTemplate puts
 * templates on disk before each board opens, so no download or running server is needed while the
 * board is up. Each test sets balances with stock, opens the board through
 * MandalaPaintBoardActivityTest.open, taps regions at picture coordinates and reads palette
 * progress by colour index. It also checks started activities and saved records. The controller is
 * kept in a field so tearDown can destroy a board still alive and then delete both cards' records.
 */
package com.galrinor.colorfever.ui.fm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.config.GameConfig;
import com.galrinor.colorfever.entity.GameRecord;
import com.galrinor.colorfever.gl.ColorSurfaceView;
import com.galrinor.colorfever.gl.ShadowColorSurfaceView;
import com.galrinor.colorfever.helper.DatabaseHelper;
import com.galrinor.colorfever.ui.adapter.ColorItemAdapter;
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity;
import com.galrinor.colorfever.ui.aty.StoreActivity;
import com.galrinor.colorfever.util.ColorGameManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivityTest.card;
import static com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivityTest.forget;
import static com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivityTest.open;
import static com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivityTest.palette;
import static com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivityTest.placeTemplate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hint, bucket and restore on the board, with the stand-in's templates already on disk (no download). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowColorSurfaceView.class)
public class ColorCanvasCompTest {
    /**
     * Set by each test so tearDown can end whatever board it opened.
     */
    private ActivityController<MandalaPaintBoardActivity> controller;

    @After
    public void tearDown() {
        // The activity is destroyed only if it is not already; finished boards that reached the
        // finishing screen are finishing but not yet destroyed, so they are ended here too.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        forget("shapes_mixed");
        forget("shapes_squares");
    }

    private static void stock(int hints, int buckets, int coins) {
        // Hints and coins go through ColorGameManager, free buckets through GameConfig; the
        // assertions read buckets back with ColorGameManager.getBucketCount.
        ColorGameManager.getInstance().setHintCount(hints);
        GameConfig.setFreeBuckets(RuntimeEnvironment.getApplication(), buckets);
        ColorGameManager.getInstance().setCoinCount(coins);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String started(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call returns null unless another
        // activity was started; aBucketColouringTheLastRegionFinishesOnce relies on this.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static int progress(ColorItemAdapter palette, int colorIndex) {
        // Rows are searched by colorIndex, not position, because a finished colour leaves the
        // palette and shifts the rows; -1 means no row has that index.
        for (int i = 0; i < palette.getItemCount(); i++) {
            if (palette.getItem(i).colorIndex == colorIndex) return palette.getItem(i).progress;
        }
        return -1;
    }

    /** mixed: region 1 (centre 1024,474) colour 1, region 2 (624,1324) colour 2, region 3 (1524,1324) colour 3. */
    @Test
    public void bucketSpendsAFreeOneThenCoinsElseOpensTheStore() throws Exception {
        placeTemplate("mixed");
        stock(3, 1, 150);
        controller = open(card("shapes_mixed", "mixed"));
        MandalaPaintBoardActivity activity = controller.get();
        View surface = activity.findViewById(R.id.color_number_view);
        ColorItemAdapter palette = palette(activity);
        // The counter shows the 1 free bucket from stock.
        assertEquals("1", text(activity, R.id.color_canvas_drum_count_tv));

        // The tool is only armed by the click, with its tips shown; nothing is coloured until the
        // tap.
        activity.findViewById(R.id.color_canvas_dump_rl).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.drum_tips_rl).getVisibility());
        // Region 2 has colour 2, colorIndex 1, so that row gains 1; the free bucket is spent (1 →
        // 0), and coins stay at 150.
        TestSupport.tapPicture(surface, 624, 1324);
        assertEquals(1, progress(palette, 1));
        assertEquals(0, ColorGameManager.getInstance().getBucketCount());
        assertEquals(150, ColorGameManager.getInstance().getCoinCount());
        // With no free bucket left, the price row shows the coin cost, 150, equal to the coins
        // stocked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.color_canvas_bucket_price_rl).getVisibility());
        assertEquals("150", text(activity, R.id.color_canvas_bucket_price_tv));

        // A condition that never holds turns waitFor into a 500 ms pause.
        TestSupport.waitFor(() -> false, 500); // the canvas moves back; touches wait for it
        activity.findViewById(R.id.color_canvas_dump_rl).performClick();
        // Region 3, colour 3, colorIndex 2: the bucket now costs 150 coins, leaving 0, while
        // colorIndex 0 remains uncoloured.
        TestSupport.tapPicture(surface, 1524, 1324);
        assertEquals(1, progress(palette, 2));
        assertEquals(0, ColorGameManager.getInstance().getCoinCount());
        assertEquals(0, progress(palette, 0));

        // With no free bucket and 0 coins the click opens the store instead, and the tips are
        // hidden.
        activity.findViewById(R.id.color_canvas_dump_rl).performClick();
        assertEquals(StoreActivity.class.getName(), started(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.drum_tips_rl).getVisibility());
    }

    @Test
    public void hintSpendsAFreeOneThenCoinsElseOpensTheStore() throws Exception {
        placeTemplate("squares");
        // 1 free hint, no buckets, and 50 coins, the price of one paid hint.
        stock(1, 0, 50);
        controller = open(card("shapes_squares", "squares"));
        MandalaPaintBoardActivity activity = controller.get();
        ColorSurfaceView surface = activity.findViewById(R.id.color_number_view);
        assertEquals("1", text(activity, R.id.color_canvas_hint_count_tv));

        // The free hint is spent first (1 → 0), after which the price row shows 50 coins.
        activity.findViewById(R.id.color_canvas_hint_rl).performClick();
        assertEquals(0, ColorGameManager.getInstance().getHintCount());
        assertEquals("50", text(activity, R.id.color_canvas_hint_price_tv));
        // The canvas zooms onto region 1 (574,574) or 4 (1474,1474), the uncoloured ones of colour 1.
        assertTrue(TestSupport.waitFor(() -> surface.getScale() == 4.5f, 3000));
        assertEquals(1.98f, Math.abs(surface.getTransX()), 0.01f);

        // The second hint spends the 50 coins (50 → 0) without opening the store.
        activity.findViewById(R.id.color_canvas_hint_rl).performClick();
        assertEquals(0, ColorGameManager.getInstance().getCoinCount());
        assertNull(started(activity));
        // With no hints and no coins the third click opens the store.
        activity.findViewById(R.id.color_canvas_hint_rl).performClick();
        assertEquals(StoreActivity.class.getName(), started(activity));
    }

    /** squares: a record of the card with these regions coloured in order (1 and 4 red, 2 and 3 blue). */
    static GameRecord squaresRecord(int... regions) {
        GameRecord record = new GameRecord();
        record.setColor_card_id("shapes_squares");
        Map<Integer, Integer> group = new LinkedHashMap<>();
        // Regions 1 and 4 map to group 0 and the rest to 1; LinkedHashMap keeps the given order,
        // so squaresRecord(1, 4, 2) gives {1=0, 4=0, 2=1}.
        for (int region : regions) group.put(region, region == 1 || region == 4 ? 0 : 1);
        record.setRegionsGroup(group);
        return record;
    }

    @Test
    public void savedColoursAreRestoredAndTheLastRegionFinishes() throws Exception {
        placeTemplate("squares");
        // Both regions of group 0 are saved as coloured, and one of group 1.
        DatabaseHelper.INSTANCE.save(squaresRecord(1, 4, 2));
        controller = open(card("shapes_squares", "squares"));
        MandalaPaintBoardActivity activity = controller.get();
        View surface = activity.findViewById(R.id.color_number_view);
        ColorItemAdapter palette = palette(activity);
        // Red is done and has left the palette; blue is selected with one of two coloured.
        assertEquals(1, palette.getItemCount());
        assertEquals(1, palette.getItem(0).colorIndex);
        assertEquals(1, palette.getItem(0).progress);
        assertTrue(palette.getItem(0).isSelected);

        // Region 2 is already coloured, so tapping it again leaves progress at 1.
        TestSupport.tapPicture(surface, 1474, 574);
        assertEquals(1, palette.getItem(0).progress);
        TestSupport.tapPicture(surface, 574, 1474);
        // The record is read right after the last tap without ending the lifecycle, so finishing
        // saves at once: all 4 regions and the finished flag.
        GameRecord record = DatabaseHelper.INSTANCE.find("shapes_squares");
        assertTrue(record.isFinish());
        assertEquals(4, record.getRegionsGroup().size());
        assertEquals(StateFinishingPaintingAty.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBucketColouringTheLastRegionFinishesOnce() throws Exception {
        placeTemplate("squares");
        DatabaseHelper.INSTANCE.save(squaresRecord(4, 2, 3)); // region 1 is left; red's region 4 comes after it
        // No hints or coins and one free bucket, so the bucket tap below is free.
        stock(0, 1, 0);
        controller = open(card("shapes_squares", "squares"));
        MandalaPaintBoardActivity activity = controller.get();
        activity.findViewById(R.id.color_canvas_dump_rl).performClick();
        TestSupport.tapPicture(activity.findViewById(R.id.color_number_view), 574, 574);
        // One finishing screen is started; the second call returning null shows it was started
        // only once.
        assertEquals(StateFinishingPaintingAty.class.getName(), started(activity));
        assertNull(started(activity));
    }
}
