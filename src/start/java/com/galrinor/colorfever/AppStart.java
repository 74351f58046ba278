/*
 * Drives one walk through the app under Robolectric, serving data from a local GameServer. The
 * splash screen must start another activity within 20 seconds; that activity is then built and
 * shown, a card on it is painted to the end, and its second and third bottom-bar tabs are clicked.
 * After that the store, subscription and settings screens are opened in turn. Every screen goes
 * through show, which numbers it from the shared counter, prints its visible texts and saves a
 * PNG. Waiting runs the main looper through TestSupport.waitFor, and a condition of false simply
 * lets the given time pass.
 */
package com.galrinor.colorfever;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.aty.SettingActivity;
import com.galrinor.colorfever.ui.aty.SplashActivity;
import com.galrinor.colorfever.ui.aty.StoreActivity;
import com.galrinor.colorfever.ui.aty.SubscriptionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric from the launcher activity and the Application class that the
 * manifest names, against the game-server stand-in, and shows each screen it reaches (its texts on standard
 * output, a PNG screenshot under target/screens/). Run it with `mvn -B test -Dtest=AppStart`
 * (`-Dcolorfever.data=DIR` for another data folder).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = com.galrinor.colorfever.gl.ShadowColorSurfaceView.class)
public class AppStart {

    /**
     * Relative to the working directory, so the screenshots land in the build's target folder when
     * the test runs from the project root.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Counts the screens shown so far; show increments it before using it, so the files are
     * numbered from 01 in the order they are shown.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        // Started before the try, so a failed start throws without leaving a server to stop.
        GameServer server = GameServer.start(new File(System.getProperty("colorfever.data", "stubs/server/data")),
                GameServer.DEFAULT_PORT);
        try {
            // Made before the first show, which writes its PNG into this folder.
            SCREENS.mkdirs();
            // setup runs create, start, resume and visible, so the splash begins its login work
            // here.
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash);
            // The wait ends once the splash has started another activity or is finishing.
            // getNextStartedActivity then takes that intent off the queue. The intent is null when
            // the splash finished without starting anything, or when 20 seconds passed first.
            Intent next = waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing(), 20000)
                    ? shadowOf(splash).getNextStartedActivity() : null;
            // With no next screen, the latest toast is printed (if there is one) and the walk
            // stops.
            if (next == null) {
                System.out.println("Login: " + (ShadowToast.getLatestToast() == null ? "no answer" : ShadowToast.getTextOfLatestToast()));
                return;
            }
            // The class is read from the intent's component, so whichever activity the splash
            // chose is built, and it receives the same intent with its extras.
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A condition of false makes waitFor run the looper for the full five seconds, so
            // main-thread work the new screen posts gets to run.
            waitFor(() -> false, 5000);
            show(main);
            // Painted while main still shows its first tab, since paintACard searches main's
            // current view tree for cards.
            paintACard(main);
            ViewGroup tabs = main.findViewById(R.id.bottomBarLayout);
            // Child 0 is the tab already showing. Children 1 and 2 are each clicked, given three
            // seconds of looper time, then shown.
            for (int tab = 1; tab <= 2; tab++) { // Daily, then Gallery
                tabs.getChildAt(tab).performClick();
                waitFor(() -> false, 3000);
                show(main);
            }
            Activity store = Robolectric.buildActivity(StoreActivity.class).setup().get(); // as the coin entrance's plus opens it
            waitFor(() -> false, 1000);
            show(store);
            ((ViewGroup) store.findViewById(R.id.store_items_rv)).getChildAt(0).performClick(); // its subscription entry
            // The store click queued an intent on the store activity; building
            // SubscriptionActivity from that intent carries its extras over.
            Activity subs = Robolectric.buildActivity(SubscriptionActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
            subs.findViewById(R.id.subscription_btn).performClick(); // the billing stand-in answers unpaid: nothing is bought
            waitFor(() -> false, 1000);
            show(subs);
            Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get(); // as the title bar's settings opens it
            // Cleared first, so the wait below ends only on a toast raised by the restore click
            // and not on one left by an earlier screen.
            ShadowToast.reset();
            settings.findViewById(R.id.rlRestorePurchases).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null, 3000);
            System.out.println("Restore purchases: " + ShadowToast.getTextOfLatestToast());
            show(settings);
        } finally {
            // Stopped even when a step throws, so the server does not outlive the test.
            server.stop();
        }
    }

    /**
     * Taps the first card on Home that opens the board, then colours it to the end through the touch path: each colour
     * selected in the palette, each of its regions tapped at its centre (where its number is). Shows the board midway
     * and at the end, and the finish page it opens.
     */
    private void paintACard(Activity main) throws Exception {
        // Bound before the board is built, so any FileDownloader work started from the board finds
        // a bound service and reports to the main thread.
        TestSupport.bindDownloadService();
        java.util.List<View> cards = new java.util.ArrayList<>();
        // Collects every ColorFeverCardView in main's window, in depth-first order of the view
        // tree.
        find(main.getWindow().getDecorView(), com.galrinor.colorfever.widget.ColorFeverCardView.class, cards);
        Intent open = null;
        // Tries the cards in order and stops at the first one whose content click starts an
        // activity; a card that opens nothing leaves open null, and the next card is tried.
        for (int i = 0; i < cards.size() && open == null; i++) {
            cards.get(i).findViewById(R.id.ivCardContent).performClick();
            open = shadowOf(main).getNextStartedActivity();
        }
        // Kept as a controller rather than just the activity, so the board can be paused, stopped
        // and destroyed once it is finishing.
        org.robolectric.android.controller.ActivityController<?> boardController =
                Robolectric.buildActivity(com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity.class, open).setup();
        Activity board = (Activity) boardController.get();
        androidx.recyclerview.widget.RecyclerView colors = board.findViewById(R.id.color_items_rv);
        // The board counts as ready when its loading view is gone and the palette holds at least
        // one colour; both loops below rely on that.
        waitFor(() -> board.findViewById(R.id.loading_view).getVisibility() == View.GONE && colors.getAdapter().getItemCount() > 0, 20000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3)); // the back button shows after three seconds
        // The template id of the card passed as arg_item picks the region file read next.
        String template = ((com.galrinor.colorfever.entity.ColorFeverEntity) open.getParcelableExtra("arg_item")).getColor_template_id();
        // Each region carries a colour index and a centre in picture coordinates, and these drive
        // the taps below.
        com.galrinor.network.api.protocol.ColorFeverCommon.ByNumberRegionFile regions = com.galrinor.colorfever.helper.ProtobufHelper.INSTANCE
                .getByNumberRegionFileFromPath(Constants.getTemplatePath(template) + "/" + template + ".region.data");
        View surface = board.findViewById(R.id.color_number_view);
        com.galrinor.colorfever.ui.adapter.ColorItemAdapter palette = (com.galrinor.colorfever.ui.adapter.ColorItemAdapter) colors.getAdapter();
        // Colours are walked by index from 0 up to the file's colour count, so each region is
        // tapped once, while its own colour is selected.
        for (int color = 0; color < regions.getColorsCount(); color++) {
            // Only an unselected palette item with this colour index is clicked, so a colour that
            // is already selected is left as it is.
            for (int i = 0; i < palette.getItemCount(); i++) {
                if (palette.getItem(i).colorIndex == color && !palette.getItem(i).isSelected) colors.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
            for (com.galrinor.network.api.protocol.ColorFeverCommon.ByNumberRegionInfo region : regions.getRegionInfosList()) {
                if (region.getColorIndex() == color) TestSupport.tapPicture(surface, region.getCenterX(), region.getCenterY());
            }
            // Half a second of looper time lets the board handle the taps before isFinishing is
            // checked.
            waitFor(() -> false, 500);
            // Takes a screenshot after colour 0, and after any colour at which the board is
            // already finishing.
            if (color == 0 || board.isFinishing()) showBoard(board, surface);
        }
        // The finish page's intent, if the board started one; when it is null the walk ends after
        // the board.
        Intent finish = shadowOf(board).getNextStartedActivity();
        if (board.isFinishing()) boardController.pause().stop().destroy(); // as the system ends a finished activity
        if (finish == null) return;
        // As with the main screen, the page class is taken from the intent.
        Activity page = Robolectric.buildActivity(Class.forName(finish.getComponent().getClassName()).asSubclass(Activity.class), finish).setup().get();
        waitFor(() -> false, 2000);
        showBoard(page, page.findViewById(R.id.color_video_surface_view)); // its replay's last frame in place
        // Reset so that the ten-second wait ends on the toast raised by the save click.
        ShadowToast.reset();
        page.findViewById(R.id.tvSave).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null, 10000);
        System.out.println("Save: " + ShadowToast.getTextOfLatestToast());
        // Share and play next are each read from the intent their click queues on the page; the
        // intent is null when the click starts nothing.
        page.findViewById(R.id.tvShare).performClick();
        Intent share = shadowOf(page).getNextStartedActivity();
        System.out.println("Share: " + (share == null ? "nothing" : share.getAction() + " " + share.getParcelableExtra(Intent.EXTRA_STREAM)));
        page.findViewById(R.id.tvPlayNext).performClick();
        Intent playNext = shadowOf(page).getNextStartedActivity();
        System.out.println("Play next: " + (playNext == null ? "no card left" : ((com.galrinor.colorfever.entity.ColorFeverEntity)
                playNext.getParcelableExtra("arg_item")).getColor_card_id()) + (page.isFinishing() ? ", the page closes" : ""));
    }

    /** The board's screenshot, with the picture its surface last drew in place (a surface is no part of the view tree's drawing). */
    private void showBoard(Activity board, View surface) throws Exception {
        // Puts the surface's last frame, taken from ShadowColorSurfaceView.frame, into its
        // background, so the ordinary view drawing in show includes it.
        surface.setBackground(new android.graphics.drawable.BitmapDrawable(board.getResources(),
                com.galrinor.colorfever.gl.ShadowColorSurfaceView.frame((android.view.SurfaceView) surface)));
        show(board);
        // Removed after the shot, so the frame does not stay on as the view's background.
        surface.setBackground(null);
    }

    /**
     * Depth-first search that adds every view of the type, including the root itself, and keeps
     * descending into matches that are groups.
     */
    private static void find(View view, Class<?> type, java.util.List<View> found) {
        if (type.isInstance(view)) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    private void show(Activity activity) throws Exception {
        // The name is the two-digit order plus the simple class name, so a first call on
        // SplashActivity writes 01-SplashActivity.png.
        String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name);
        printTexts(root);
        // The decor view is measured and laid out at exactly the application's display size, so
        // the screen draws at full size whatever layout pass it has had.
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // ARGB_8888 keeps alpha. The quality of 100 given to compress is ignored for PNG, which is
        // lossless.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A view that is not VISIBLE is skipped along with its whole subtree. Non-empty TextView texts
     * are printed, indented, in tree order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
