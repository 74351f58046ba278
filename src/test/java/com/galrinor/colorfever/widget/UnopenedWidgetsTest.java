/*
 * Hosts widgets inside TestActivity and checks their visible behaviour. The indicator test adds a
 * fragment container, the fragment-based indicator, a ViewPager and the pager-based indicator to
 * the content frame. It then taps titles found by their text to switch fragments and pages. The
 * toast test reads the message view of CoolToast.
 */
package com.galrinor.colorfever.widget;

import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.ui.aty.TestActivity;
import com.galrinor.colorfever.ui.fm.TestComp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widgets no screen uses, each created in the manifest's TestActivity. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedWidgetsTest {

    @Test
    public void indicatorTitlesSwitchFragmentsOrPages() {
        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The container needs an id because the indicator is given it by id to place fragments.
        container.setId(View.generateViewId());
        ColorFeverFragmentPagerIndicator indicator = new ColorFeverFragmentPagerIndicator(host);
        ViewPager pager = new ViewPager(host);
        ColorFeverFragmentPagerIndicatorNew indicatorNew = new ColorFeverFragmentPagerIndicatorNew(host);
        for (View v : Arrays.asList(container, indicator, pager, indicatorNew)) {
            ((ViewGroup) host.findViewById(android.R.id.content)).addView(v);
        }

        List<Fragment> fragments = Arrays.asList(new TestComp(), new TestComp());
        // Names are passed with underscores and found below with spaces, so the indicator shows
        // each name with the underscore as a space.
        indicator.bind(Arrays.asList("first_tab", "second_tab"), container.getId(), fragments, host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragments.get(0).isVisible());
        // Tapping the second title hides the first fragment and shows the second.
        title(indicator, "second tab").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragments.get(0).isVisible());
        assertTrue(fragments.get(1).isVisible());

        // A bare two-page adapter of plain views is enough for the indicator to switch between.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 2; }
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object o) { return view == o; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                View page = new View(host);
                parent.addView(page);
                return page;
            }
            @Override public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object o) {
                parent.removeView((View) o);
            }
        });
        indicatorNew.setup(pager, Arrays.asList(new Pair<>("first_page", Collections.emptyList()),
                new Pair<>("second_page", Collections.emptyList())));
        title(indicatorNew, "second page").performClick();
        // The assert follows the tap with no idle, so the tap sets the current item synchronously.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void coolToastShowsItsText() {
        TestActivity host = Robolectric.buildActivity(TestActivity.class).setup().get();
        CoolToast.displayToast(host, "Saved");
        // The toast carries a custom view whose tvMsg holds the given text.
        assertEquals("Saved", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString());
    }

    /**
     * findViewsWithText matches any view whose text contains the query, ignoring case. Requiring
     * exactly one match makes a missing or duplicated title fail here rather than tapping the
     * wrong view.
     */
    private static View title(View indicator, String text) {
        ArrayList<View> found = new ArrayList<>();
        indicator.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }
}
