/*
 * Drives the Gallery's choice popups for a card that was started or finished, through MainActivity
 * with a local GameServer running. Each test first saves a shapes_squares record with
 * StateFinishingPaintingAtyTest.coloured. tapGalleryCard then opens the Gallery, taps the first
 * card and returns the popup found by tag. click presses a view inside a popup and idles the
 * looper, so the next popup or started activity can be read. stop destroys the activity, stops the
 * server and deletes the saved record, so one test's card does not show up in the next.
 */
package com.galrinor.colorfever.ui.fm;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.TestSupport;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.gl.ShadowColorSurfaceView;
import com.galrinor.colorfever.helper.DatabaseHelper;
import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.aty.MainActivity;
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A started or finished card's choices, from its card in the Gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowColorSurfaceView.class)
public class PaintingPopupsTest {
    private GameServer server;
    /**
     * Null until the first tapGalleryCard call; stop checks it because a test may fail before any
     * activity is built.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void start() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
        // Removes the saved shapes_squares record so the next test starts from an empty Gallery.
        DatabaseHelper.INSTANCE.delete(DatabaseHelper.INSTANCE.find("shapes_squares"));
    }

    /** Opens the Gallery, taps the card's picture and returns the popup it opens. */
    private DialogFragment tapGalleryCard(String popup) throws InterruptedException {
        if (controller == null) {
            // The activity is built only once per test, and the Gallery tab (child 2 of the bottom
            // bar) is switched to only then; later calls reuse the Gallery already shown.
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            ((ViewGroup) controller.get().findViewById(R.id.bottomBarLayout)).getChildAt(2).performClick();
        }
        RecyclerView gallery = gallery().findViewById(R.id.recyclerView);
        // Waits up to 5 seconds for the Gallery's first card to be bound, since the rows are not
        // there at once.
        assertTrue(TestSupport.waitFor(() -> gallery.findViewHolderForAdapterPosition(0) != null, 5000));
        gallery.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivCardContent).performClick();
        // With no popup to press, click only idles the looper and looks the popup up by tag.
        return click(null, 0, popup);
    }

    private View gallery() {
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            // Returns the first attached GalleryComp's view, or null when none is attached.
            if (f instanceof GalleryComp) return f.requireView();
        }
        return null;
    }

    /** Clicks the view in the popup (none: no click) and returns the popup shown under the tag. */
    private DialogFragment click(DialogFragment in, int id, String popup) {
        if (in != null) in.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast requires the tag to name a DialogFragment; callers that expect no popup pass
        // null and ignore the result.
        return (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag(popup);
    }

    private String startedCard() {
        // Takes the next intent started from MainActivity, so each call consumes one start; that
        // intent must open the paint board and carry the card entity under arg_item.
        Intent board = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MandalaPaintBoardActivity.class.getName(), board.getComponent().getClassName());
        return board.<ColorFeverEntity>getParcelableExtra("arg_item").getColor_card_id();
    }

    @Test
    public void aStartedCardContinuesOrRestartsBlank() throws Exception {
        // Saves shapes_squares unfinished, with only region 2 coloured, so the Gallery offers the
        // continue popup.
        StateFinishingPaintingAtyTest.coloured(false, 2);
        String snapshot = DatabaseHelper.INSTANCE.find("shapes_squares").getSnapshot();
        DialogFragment choices = tapGalleryCard("StateContinuePaintingPopupComp");
        // In the continue popup, tvShare opens the board for the same card and leaves the saved
        // record in place.
        click(choices, R.id.tvShare, null);
        assertEquals("shapes_squares", startedCard());
        assertNotNull(DatabaseHelper.INSTANCE.find("shapes_squares"));

        // Advances the main looper by a second of fake time before the card is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        choices = tapGalleryCard("StateContinuePaintingPopupComp");
        // Restart goes through a confirmation popup whose own tvRestart confirms; confirming must
        // delete the record and its snapshot file and open the board for the card.
        DialogFragment restart = click(choices, R.id.tvRestart, "RestartImagePopupComp");
        click(restart, R.id.tvRestart, null);
        assertNull(DatabaseHelper.INSTANCE.find("shapes_squares"));
        assertFalse(new File(snapshot).exists());
        assertEquals("shapes_squares", startedCard());
        // With its only record deleted, the Gallery must switch to its empty view.
        View empty = gallery().findViewById(R.id.llEmptyView);
        assertTrue(TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void aFinishedCardIsDeletedFromTheGallery() throws Exception {
        // Saved finished with all four regions coloured, so the Gallery offers the finished-card
        // popup instead.
        StateFinishingPaintingAtyTest.coloured(true, 1, 2, 3, 4);
        DialogFragment choices = tapGalleryCard("StateFinishingPaintingPopupComp");
        DialogFragment delete = click(choices, R.id.tvDelete, "DeleteImagePopupComp");
        // The delete confirmation uses the tvRestart id for its confirm button.
        click(delete, R.id.tvRestart, null);
        assertNull(DatabaseHelper.INSTANCE.find("shapes_squares"));
        View empty = gallery().findViewById(R.id.llEmptyView);
        assertTrue(TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
        // Unlike restart, deleting must not start any activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
