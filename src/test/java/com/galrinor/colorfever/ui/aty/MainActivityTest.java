/*
 * Drives MainActivity end to end under Robolectric against a local GameServer: the three bottom
 * tabs, home banners and category tabs, the daily list, the gallery of saved records, and the
 * first-run popups with the surprise-box schedule. Each test starts with no GameRecord rows in
 * Realm, a fresh server and an activity taken through setup. Teardown destroys the activity, stops
 * the server, empties the records again and clears PurchaseManager's static instance. Helpers read
 * private fields by reflection and click views, then idle the main looper so posted work runs
 * before the checks.
 */
package com.galrinor.colorfever.ui.aty;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.config.GameConfig;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.entity.GameRecord;
import com.galrinor.colorfever.entity.SubsBoughtEvent;
import com.galrinor.colorfever.helper.DatabaseHelper;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.server.GameServer;
import com.galrinor.colorfever.ui.adapter.GalleryAdapter;
import com.galrinor.colorfever.ui.adapter.IndexFragmentAdapter;
import com.galrinor.colorfever.ui.adapter.UltraPagerAdapter;
import com.galrinor.colorfever.ui.fm.ColorFeverHomeStubComp;
import com.galrinor.colorfever.ui.fm.DailyComp;
import com.galrinor.colorfever.ui.fm.GalleryComp;
import com.galrinor.colorfever.ui.fm.HomeComp;
import com.galrinor.colorfever.util.TimeUtils;
import com.galrinor.network.api.protocol.ColorFeverApi.ColorBanner;
import com.galrinor.network.api.protocol.ColorFeverApi.ColorBanner.ColorBannerType;
import com.renvovia.util.EventUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.io.File;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import io.realm.Realm;

import static com.galrinor.colorfever.TestSupport.startServer;
import static com.galrinor.colorfever.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private GameServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        Realm.getDefaultInstance().where(GameRecord.class).findAll().deleteAllFromRealm();
        server = startServer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() throws Exception {
        // Each step is guarded because a failed setup can leave the controller or the server null.
        if (controller != null) controller.pause().stop().destroy(); // leaves the EventBus
        if (server != null) server.stop();
        Realm.getDefaultInstance().where(GameRecord.class).findAll().deleteAllFromRealm();
        // Clearing the singleton makes the next getInstance build a new manager instead of reusing
        // the purchases reported in this test.
        Field instance = PurchaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void tabsSwitchAndHomeShowsBannersAndCategoryTabs() throws Exception {
        HomeComp home = fragment(HomeComp.class);
        ViewPager pages = home.requireView().findViewById(R.id.mViewPager);
        // Home fetches banners and categories from the server, so the test polls for up to 20
        // seconds until the pager has an adapter and five banners are held.
        assertTrue(waitFor(() -> pages.getAdapter() != null && types(home).size() == 5, 20000));
        // Every TextView under the indicator is collected in child order: the localized For You
        // label, then the server's two categories.
        assertEquals(Arrays.asList(activity.getString(R.string.foryou), "Patterns", "Shapes"),
                texts(home.requireView().findViewById(R.id.fragmentPagerIndicator), new ArrayList<>()));
        // Pager item 0 is the For You page, which holds three cards from this server.
        ColorFeverHomeStubComp forYou = (ColorFeverHomeStubComp) ((IndexFragmentAdapter) pages.getAdapter()).getItem(0);
        assertEquals(3, forYou.getData().size());

        // Each tab click must leave only its own fragment visible. shown() returns that fragment's
        // simple class name, or "several" or null otherwise.
        tab(1);
        assertEquals("DailyComp", shown());
        tab(2);
        assertEquals("GalleryComp", shown());
        tab(0);
        assertEquals("HomeComp", shown());
    }

    @Test
    public void bannerFilterFollowsPurchasesAndClicksOpenTheirTargets() throws Exception {
        HomeComp home = fragment(HomeComp.class);
        assertTrue(waitFor(() -> types(home).size() == 5, 20000)); // unpaid: every type kept
        // A daily banner switches to the Daily tab instead of starting an activity.
        clickBanner(home, ColorBannerType.COLOR_BANNER_TYPE_V1_DAILY);
        assertEquals("DailyComp", shown());
        // A card banner starts the paint board and passes the banner's card as the arg_item
        // parcelable.
        clickBanner(home, ColorBannerType.COLOR_BANNER_TYPE_V1_CARD);
        Intent board = shadowOf(activity).getNextStartedActivity();
        assertEquals(MandalaPaintBoardActivity.class.getName(), board.getComponent().getClassName());
        assertEquals("shapes_squares", board.<ColorFeverEntity>getParcelableExtra("arg_item").getColor_card_id());
        // A sale banner opens the subscription screen.
        clickBanner(home, ColorBannerType.COLOR_BANNER_TYPE_V1_SALE);
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        try {
            // With no-ads set and the event sent, four banner types remain in this order.
            GameConfig.setIsNoAds(activity, true);
            EventUtil.sendEvent(new SubsBoughtEvent());
            assertTrue(waitFor(() -> types(home).equals(Arrays.asList(ColorBannerType.COLOR_BANNER_TYPE_CARD,
                    ColorBannerType.COLOR_BANNER_TYPE_V1_SALE, ColorBannerType.COLOR_BANNER_TYPE_V1_CARD,
                    ColorBannerType.COLOR_BANNER_TYPE_V1_DAILY)), 20000));
            // A reported monthly subscription also drops the sale banner, which leaves three
            // types.
            PurchaseManager.getInstance().onPurchasesUpdated(BillingClient.BillingResponse.OK, Collections.singletonList(new Purchase(
                    "{\"productId\":\"com.galrinor.colorfever.sub.premium.standard.1month\",\"purchaseToken\":\"t1\"}", "")));
            EventUtil.sendEvent(new SubsBoughtEvent());
            assertTrue(waitFor(() -> types(home).equals(Arrays.asList(ColorBannerType.COLOR_BANNER_TYPE_CARD,
                    ColorBannerType.COLOR_BANNER_TYPE_V1_CARD, ColorBannerType.COLOR_BANNER_TYPE_V1_DAILY)), 20000));
        } finally {
            // No-ads is turned off even when an assertion fails, so later tests start with ads on.
            GameConfig.setIsNoAds(activity, false);
        }
    }

    /** A server with no daily cards is asked once more, then Daily waits for a pull to refresh. */
    @Test
    public void anEmptyDailyIsAskedForOnceMore() throws Exception {
        DailyComp daily = fragment(DailyComp.class);
        RecyclerView list = daily.requireView().findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0, 20000));
        // The new server reads a data folder whose cards directory is empty. It runs on the same
        // port, so the app keeps the same address but holds a token the new server did not issue.
        server.stop();
        File data = java.nio.file.Files.createTempDirectory("nodaily").toFile();
        new File(data, "cards").mkdir();
        server = GameServer.start(data, GameServer.DEFAULT_PORT);
        // onRefresh is called directly with the refresh layout, as a pull gesture would call it.
        daily.onRefresh(daily.requireView().findViewById(R.id.refreshLayout));
        // Nothing signals that the requests are done, so the test waits three seconds before
        // counting the calls.
        waitFor(() -> false, 3000);
        // refused for the old server's token and asked again after the new login, then once more for the empty answer
        assertEquals(3, server.calls("CGetDailyCards"));
    }

    @Test
    public void dailyShowsTodayFirstThenEarlierCardsUnderTheirMonths() throws Exception {
        tab(1);
        RecyclerView list = fragment(DailyComp.class).requireView().findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0, 20000));
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder shown = new StringBuilder();
        // Each row is created and bound through the adapter itself. This reads what a user would
        // see: the month name on title rows, "today" or "header" on the header row depending on
        // the badge, and the date text on card rows.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
            adapter.bindViewHolder(holder, i);
            View item = holder.itemView;
            shown.append(type == R.layout.adapter_item_stub_daily_type_title ? ((TextView) item.findViewById(R.id.tvMonth)).getText()
                    : type == R.layout.adapter_item_stub_daily_type_header
                    ? (item.findViewById(R.id.ivBadgeToday).getVisibility() == View.VISIBLE ? "today" : "header")
                    : ((TextView) item.findViewById(R.id.tvDate)).getText()).append(' ');
        }
        // The stand-in's daily cards: today, and 2, 6 and 35 days back; months latest first, days latest first.
        TreeMap<YearMonth, List<Integer>> months = new TreeMap<>(Collections.reverseOrder());
        // Reverse ordering puts later months first, and days are added from 2 back to 35 back, so
        // within a month later days come first. For example, on 20 June the expected text is
        // "today June 18 14 May 16 ".
        for (int back : new int[]{2, 6, 35}) {
            LocalDate day = LocalDate.now().minusDays(back);
            months.computeIfAbsent(YearMonth.from(day), m -> new ArrayList<>()).add(day.getDayOfMonth());
        }
        StringBuilder expected = new StringBuilder("today ");
        months.forEach((month, days) -> {
            // Month titles are compared with full English month names.
            expected.append(month.getMonth().getDisplayName(TextStyle.FULL, Locale.US)).append(' ');
            days.forEach(day -> expected.append(day).append(' '));
        });
        assertEquals(expected.toString(), shown.toString());
    }

    @Test
    public void galleryListsSavedPicturesNewestFirstAndItsEmptyViewLeadsHome() throws Exception {
        tab(2);
        GalleryComp gallery = fragment(GalleryComp.class);
        View empty = gallery.requireView().findViewById(R.id.llEmptyView);
        // Start cleared every record, so the gallery begins with its empty view.
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The title bar's right icon opens the settings screen.
        gallery.requireView().findViewById(R.id.title_right_iv).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Saving through DatabaseHelper must reach the adapter without a manual refresh. The
        // adapter is polled until both rows appear, with the higher updated_at first.
        DatabaseHelper.INSTANCE.save(record("older", 1000));
        DatabaseHelper.INSTANCE.save(record("newer", 2000));
        assertEquals(2000, DatabaseHelper.INSTANCE.find("newer").getUpdated_at());
        GalleryAdapter adapter = (GalleryAdapter) ((RecyclerView) gallery.requireView().findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(waitFor(() -> adapter.getItemCount() == 2, 5000));
        assertEquals("newer", adapter.getItem(0).getColor_card_id());
        assertEquals(View.GONE, empty.getVisibility());

        // Deleting a record removes it from both the store and the list, and after the last one is
        // gone the empty view returns.
        DatabaseHelper.INSTANCE.delete(DatabaseHelper.INSTANCE.find("newer"));
        assertNull(DatabaseHelper.INSTANCE.find("newer"));
        assertTrue(waitFor(() -> adapter.getItemCount() == 1 && adapter.getItem(0).getColor_card_id().equals("older"), 5000));
        DatabaseHelper.INSTANCE.delete(DatabaseHelper.INSTANCE.find("older"));
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));

        // The empty view's start-coloring button leads back to the Home tab once the posted
        // transaction has run.
        gallery.requireView().findViewById(R.id.llStartColoring).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HomeComp", shown());
    }

    @Test
    public void firstRunShowsGdprAsksPermissionAndSurpriseBoxesFollowTheirSchedule() {
        // Eleven seconds of main-looper time lets the delayed first-run work run: the GDPR popup,
        // the storage request and the first surprise box.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        FragmentManager fm = activity.getSupportFragmentManager();
        assertNotNull(fm.findFragmentByTag("GDPRPopupComp"));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertNotNull(fm.findFragmentByTag("SurpriseBoxPopupComp"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The first box sets today's count to 1 and stores the time it was shown.
        assertEquals(1, prefs.getLong("show_surprise_box_count", 0));
        long first = prefs.getLong("last_show_surprise_box_time", 0);
        activity.showSurpriseBox(); // within the hour: none
        assertEquals(1, prefs.getLong("show_surprise_box_count", 0));

        // Moving the stored time back a full day makes the next call treat today as a new day.
        prefs.edit().putLong("last_show_surprise_box_time", first - 24 * 3600 * 1000L).apply();
        activity.showSurpriseBox(); // a new day: the count starts again, nothing shown
        assertEquals(0, prefs.getLong("show_surprise_box_count", 0));
        long now = prefs.getLong("last_show_surprise_box_time", 0);
        // That call stores the current time even though nothing is shown.
        assertTrue(now >= first);

        // 3,700,000 ms is just over an hour back, past the hourly gap. The rest of the test is
        // skipped when that instant falls before today's midnight.
        long earlierToday = now - 3_700_000L;
        assumeTrue(TimeUtils.isToday(earlierToday));
        // With four boxes already shown today, the next call shows a fifth and counts it.
        prefs.edit().putLong("show_surprise_box_count", 4).putLong("last_show_surprise_box_time", earlierToday).apply();
        activity.showSurpriseBox(); // the fifth of the day
        assertEquals(5, prefs.getLong("show_surprise_box_count", 0));
        // Resetting the time past the hourly gap again leaves the daily limit of five as the only
        // reason nothing is shown.
        prefs.edit().putLong("last_show_surprise_box_time", earlierToday).apply();
        activity.showSurpriseBox(); // no sixth
        assertEquals(5, prefs.getLong("show_surprise_box_count", 0));
    }

    /**
     * Returns the first attached fragment of the given class, or null when the manager holds none.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The one of the three tabs' fragments that is not hidden. */
    private String shown() {
        String shown = null;
        for (Fragment f : Arrays.asList(fragment(HomeComp.class), fragment(DailyComp.class), fragment(GalleryComp.class))) {
            // More than one visible fragment yields "several" and none yields null, so a check
            // against a single name fails in both cases.
            if (!f.isHidden()) shown = shown == null ? f.getClass().getSimpleName() : "several";
        }
        return shown;
    }

    private void tab(int position) {
        ((ViewGroup) activity.findViewById(R.id.bottomBarLayout)).getChildAt(position).performClick();
        // Idling runs the fragment transaction the click posts before the caller checks which tab
        // is shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<ColorBanner> banners(HomeComp home) throws ReflectiveOperationException {
        Field adapter = HomeComp.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        if (adapter.get(home) == null) return Collections.emptyList();
        Field data = UltraPagerAdapter.class.getDeclaredField("mDatas");
        data.setAccessible(true);
        return (List<ColorBanner>) data.get(adapter.get(home));
    }

    private static List<ColorBannerType> types(HomeComp home) {
        List<ColorBannerType> types = new ArrayList<>();
        try {
            for (ColorBanner banner : banners(home)) types.add(banner.getBannerType());
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError so that callers inside waitFor
            // lambdas need no checked exception.
            throw new AssertionError(e);
        }
        return types;
    }

    private void clickBanner(HomeComp home, ColorBannerType type) throws Exception {
        Field field = HomeComp.class.getDeclaredField("adapter");
        field.setAccessible(true);
        UltraPagerAdapter adapter = (UltraPagerAdapter) field.get(home);
        // The page for the first banner of that type is instantiated into a throwaway FrameLayout,
        // and its image is clicked as a user would click it.
        View page = (View) adapter.instantiateItem(new FrameLayout(activity), types(home).indexOf(type));
        page.findViewById(R.id.bannerImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth-first and adds the text of every TextView to into in child order.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * Builds a record for the given card id and update time, with an embedded entity on the grid
     * template and an empty snapshot.
     */
    private static GameRecord record(String id, long updatedAt) {
        ColorFeverEntity entity = new ColorFeverEntity();
        entity.setColor_card_id(id);
        entity.setColor_template_id("grid");
        GameRecord record = new GameRecord();
        record.setColor_card_id(id);
        record.setColorFeverEntity(entity);
        record.setUpdated_at(updatedAt);
        record.setSnapshot("");
        return record;
    }
}
