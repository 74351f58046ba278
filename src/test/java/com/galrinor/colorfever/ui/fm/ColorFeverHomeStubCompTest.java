/*
 * Checks two behaviours of the Home card list under Robolectric: which cards the Home page keeps
 * when it is given data, and that both the Home and the Gallery adapters rebind a card whose
 * contents change while its id stays the same. For each adapter, the second test builds a bare
 * RecyclerView inside a FragmentActivity and submits a one-card list, then a changed copy of that
 * card. After each submission it polls the first row's lock badge until the badge has the expected
 * visibility, because the row is bound only after the submission is applied and the list is laid
 * out.
 */
package com.galrinor.colorfever.ui.fm;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.ui.adapter.ColorFeverHomeStubAdapter;
import com.galrinor.colorfever.ui.adapter.GalleryAdapter;
import com.galrinor.network.api.protocol.ColorFeverCommon.ColorCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColorFeverHomeStubCompTest {
    /**
     * The flag value a card must carry for its lock badge to be expected visible; the protocol
     * card and the entity both use it, so the two adapters are tested against the same value.
     */
    private static final int LOCKED = ColorCard.ColorCardFlags.COLOR_CARD_FLAG_REWARD_VIDEO_REQUIRED_BYNUMBER_ANDROID_VALUE;

    @Test
    public void cardsWhoseIdEndsInColorAreHidden() {
        ColorFeverHomeStubComp page = new ColorFeverHomeStubComp();
        List<ColorCard> cards = new ArrayList<>();
        // Of the three ids, "b_color" ends in "color" and is expected to be dropped, while
        // "color_c" only starts with it and is expected to be kept, and "a" then "color_c" must
        // stay in that order.
        for (String id : Arrays.asList("a", "b_color", "color_c")) cards.add(ColorCard.newBuilder().setColorCardId(id).build());
        page.setData(cards);
        List<String> ids = new ArrayList<>();
        for (ColorCard card : page.getData()) ids.add(card.getColorCardId());
        assertEquals(Arrays.asList("a", "color_c"), ids);
    }

    /** Home's and the gallery's lists show a card again when it comes back changed under the same id. */
    @Test
    public void aCardChangedUnderItsIdIsShownAgain() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView home = list(activity);
        ColorFeverHomeStubAdapter homeAdapter = new ColorFeverHomeStubAdapter(home);
        home.setAdapter(homeAdapter);
        // The first submission has no flags, so the badge must read GONE; the -1 returned before
        // binding keeps the wait going instead of passing it.
        homeAdapter.submitList(Collections.singletonList(ColorCard.newBuilder().setColorCardId("a").build()));
        assertTrue(waitFor(() -> lockBadge(home) == View.GONE, 3000));
        // Only the flags change under the same id "a"; if the adapter treated equal ids as equal
        // contents, the row would not rebind and the 3-second wait would fail.
        homeAdapter.submitList(Collections.singletonList(ColorCard.newBuilder().setColorCardId("a").setFlags(LOCKED).build()));
        assertTrue(waitFor(() -> lockBadge(home) == View.VISIBLE, 3000));

        // The Gallery check repeats the same two steps with ColorFeverEntity rows, set as the
        // activity's new content view.
        RecyclerView gallery = list(activity);
        GalleryAdapter galleryAdapter = new GalleryAdapter(gallery);
        gallery.setAdapter(galleryAdapter);
        galleryAdapter.submitList(Collections.singletonList(entity(0)));
        assertTrue(waitFor(() -> lockBadge(gallery) == View.GONE, 3000));
        galleryAdapter.submitList(Collections.singletonList(entity(LOCKED)));
        assertTrue(waitFor(() -> lockBadge(gallery) == View.VISIBLE, 3000));
    }

    private static RecyclerView list(FragmentActivity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The fixed 400 by 2000 size matches the measure specs in lockBadge, so the first row fits
        // on screen and gets a view holder.
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 2000));
        return list;
    }

    /**
     * Every call uses the id "a", so two entities built here differ only in their flags.
     */
    private static ColorFeverEntity entity(int flags) {
        ColorFeverEntity entity = new ColorFeverEntity();
        entity.setColor_card_id("a");
        entity.setFlags(flags);
        return entity;
    }

    /** Lays the list out as a frame would, and reads the first card's locked badge (-1 before it is bound). */
    private static int lockBadge(RecyclerView list) {
        // Measuring and laying out by hand runs the pass a frame would run, which binds pending
        // adapter changes to the visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? -1 : holder.itemView.findViewById(R.id.ivBadgeVideoUnlock).getVisibility();
    }
}
