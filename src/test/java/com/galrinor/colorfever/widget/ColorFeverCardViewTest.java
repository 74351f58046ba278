/*
 * Checks ColorFeverCardView's badges, tap handling and picture using cards built from ColorCard
 * messages with the grid template. Each test gets a fresh FragmentActivity. The card helper makes
 * a view and passes it a card with the given id, flags and tags through updateState. A game record
 * saved through DatabaseHelper for card c1 changes what the view shows, so that record is deleted
 * after each test.
 */
package com.galrinor.colorfever.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.entity.GameRecord;
import com.galrinor.colorfever.helper.DatabaseHelper;
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity;
import com.galrinor.network.api.protocol.ColorFeverCommon.ColorCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColorFeverCardViewTest {
    /**
     * Flag value that marks a card as needing a rewarded video before it opens.
     */
    private static final int LOCKED = ColorCard.ColorCardFlags.COLOR_CARD_FLAG_REWARD_VIDEO_REQUIRED_BYNUMBER_ANDROID_VALUE;
    private FragmentActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void clean() {
        // Removes the c1 record a test may have saved, since it would change c1's badge and
        // picture in the next test.
        DatabaseHelper.INSTANCE.delete(DatabaseHelper.INSTANCE.find("c1"));
    }

    @Test
    public void badgesShowNewLockedAndDone() {
        // A card tagged new with no flags shows the new badge and no video badge.
        ColorFeverCardView fresh = card("c1", 0, "new");
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.ivBadgeNew).getVisibility());
        assertEquals(View.GONE, fresh.findViewById(R.id.ivBadgeVideoUnlock).getVisibility());
        // A locked card without tags shows only the video badge.
        ColorFeverCardView locked = card("c2", LOCKED);
        assertEquals(View.GONE, locked.findViewById(R.id.ivBadgeNew).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.ivBadgeVideoUnlock).getVisibility());

        GameRecord record = new GameRecord();
        record.setColor_card_id("c1");
        record.setFinish(true);
        record.setSnapshot("");
        // With a finished record for c1, the same new-tagged card keeps ivBadgeNew visible but
        // switches its image to badge_done.
        DatabaseHelper.INSTANCE.save(record);
        ColorFeverCardView done = card("c1", 0, "new");
        ImageView badge = done.findViewById(R.id.ivBadgeNew);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.drawable.badge_done, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tapOpensThePaintBoardWithTheCardUnlessItIsLocked() {
        // An unlocked card's tap starts MandalaPaintBoardActivity with the card's entity under
        // arg_item.
        card("c1", 0).findViewById(R.id.ivCardContent).performClick();
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(MandalaPaintBoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("c1", board.<ColorFeverEntity>getParcelableExtra("arg_item").getColor_card_id());

        card("c2", LOCKED).findViewById(R.id.ivCardContent).performClick();
        // A locked card's tap must not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The card's picture, here a saved snapshot, shows with rounded corners. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePictureHasRoundedCorners() throws Exception {
        // A 200 px solid red PNG saved as c1's snapshot becomes the card's picture.
        File png = new File(activity.getCacheDir(), "c1.png");
        Bitmap solid = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        solid.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            solid.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GameRecord record = new GameRecord();
        record.setColor_card_id("c1");
        record.setSnapshot(png.getPath());
        DatabaseHelper.INSTANCE.save(record);
        ColorFeverCardView view = card("c1", 0);
        // Attaching the view at 200×200 gives the picture a laid-out size to be drawn at.
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        ImageView image = view.findViewById(R.id.ivCardContent);
        // Polls up to ten seconds because the picture arrives later. (50,50) must be red, which
        // rules out a placeholder.
        assertTrue(TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(50, 50) == Color.RED, 10000));
        // A fully transparent corner pixel at (0,0) shows that the corners were cut away.
        assertEquals(0, Color.alpha(((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0)));
    }

    /**
     * tags is varargs, so callers can leave it out and the card then gets no tags.
     */
    private ColorFeverCardView card(String id, int flags, String... tags) {
        ColorFeverCardView view = new ColorFeverCardView(activity);
        view.updateState(ColorCard.newBuilder().setColorCardId(id).setColorTemplateId("grid").setFlags(flags)
                .addAllTags(Arrays.asList(tags)).build());
        return view;
    }
}
