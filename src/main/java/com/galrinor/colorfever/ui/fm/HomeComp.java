/*
 * Builds the home screen: a collapsing header with an auto-scrolling banner carousel, above a
 * tabbed pager of category pages. initViewAndData asks the presenter for banners and for feed and
 * categories. The presenter answers through onUpdateBanner and onCategory, which rebuild the
 * carousel and the tabs each time they run. A banner click can open the subscription screen, start
 * a remove-ads purchase, open the paint board or switch tabs. A SubsBoughtEvent from the event bus
 * reloads the banners so that sale banners can drop out, and the app bar offset listener is
 * attached only between onResume and onPause.
 */
package com.galrinor.colorfever.ui.fm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.entity.SubsBoughtEvent;
import com.galrinor.colorfever.entity.TabSwtichEvent;
import com.galrinor.colorfever.helper.AdHelper;
import com.galrinor.colorfever.mvp.HomeCompPresenter;
import com.galrinor.colorfever.mvp.IHomeCompView;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.ui.adapter.IndexFragmentAdapter;
import com.galrinor.colorfever.ui.adapter.UltraPagerAdapter;
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity;
import com.galrinor.colorfever.ui.aty.SubscriptionActivity;
import com.galrinor.network.api.protocol.ColorFeverApi.ColorBanner;
import com.galrinor.network.api.protocol.ColorFeverCommon;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.renvovia.feature.EventBusFeature;
import com.renvovia.log.XLog;
import com.renvovia.ui.mvp.BaseMvpFragment;
import com.renvovia.util.EventUtil;
import com.renvovia.util.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * Serves as the presenter's view and as a purchase listener, though purchase results only arrive
 * after the banner click handler registers this fragment.
 */
public class HomeComp extends BaseMvpFragment<HomeCompPresenter> implements IHomeCompView, PurchaseManager.OnPurchaseUpdatesListener {

    private AppBarLayout mAppBarLayout;
    private UltraViewPager ultraViewPager;
    private UltraPagerAdapter adapter;
    private View flIndicator;
    private SmartRefreshLayout mRefreshLayout;
    private ViewPager mViewPager;
    private IndexFragmentAdapter mIndexFragmentAdapter;
    private MagicIndicator fragmentPagerIndicator;
    private CollapsingToolbarLayout ctlHeader;

    @Override
    public int getLayout() {
        return R.layout.comp_home;
    }

    @Override
    public HomeCompPresenter getPresenter() {
        return new HomeCompPresenter();
    }

    /**
     * Pairs each category page fragment with its raw category title, and its size decides whether
     * a pull-to-refresh reloads anything.
     */
    private ArrayList<Pair<Fragment, String>> mFragments = new ArrayList<>();
    private CommonNavigator mCommonNavigator;
    private CommonNavigatorAdapter mAdapter;

    @Override
    public void initVariable(Bundle savedInstanceState) {
        // Registers the fragment on the event bus so that onEvent receives SubsBoughtEvent.
        addFeature(new EventBusFeature(this));
    }

    @Override
    public void initViewAndData() {
        mAppBarLayout = f(R.id.appBarLayout);
        ultraViewPager = f(R.id.banner);
        flIndicator = f(R.id.flIndicator);
        mRefreshLayout = f(R.id.refreshLayout);
        mViewPager = f(R.id.mViewPager);
        mRefreshLayout.setEnableAutoLoadMore(false);
        fragmentPagerIndicator = f(R.id.fragmentPagerIndicator);
        ctlHeader = f(R.id.ctlHeader);
        // Both loads run on every view init, and their results come back through onUpdateBanner,
        // onFeed and onCategory.
        mPresenter.loadBanners();
        mPresenter.loadFeedAndCategory();
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The spinner closes at once, and a reload happens only when at most one category page
            // exists, so once several tabs are shown a pull does nothing more.
            mRefreshLayout.finishRefresh();

            if (mFragments.size() <= 1) {
                mPresenter.loadBanners();
                mPresenter.loadFeedAndCategory();
            }
        });
        // ctlHeader  的高度根据状态栏高度变换
        flIndicator.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this until after layout so the hit rect holds a measured size; it
                // runs only on screens without a notch, e.g. a 200 px header plus a reported 24 px
                // becomes 224 px.
                if (!ImmersionBar.hasNotchScreen(activity())) {
                    ViewGroup.LayoutParams layoutParams = ctlHeader.getLayoutParams();
                    Rect rect = new Rect();
                    ctlHeader.getHitRect(rect);
                    int height = rect.bottom - rect.top;
                    int statusBarHeight = ImmersionBar.getNotchHeight(activity());
                    layoutParams.height = height + statusBarHeight;
                    ctlHeader.setLayoutParams(layoutParams);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached only while the fragment is resumed and detached again in onPause, so no offset
        // callbacks reach a paused screen.
        mAppBarLayout.addOnOffsetChangedListener(mOffsetChangedListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mAppBarLayout.removeOnOffsetChangedListener(mOffsetChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the purchase listener that the remove-ads banner click may have added.
        PurchaseManager.getInstance().removeOnPurchaseUpdatesListener(this);
    }

    /**
     * Fades the tab indicator in as the app bar collapses.
     */
    private AppBarLayout.OnOffsetChangedListener mOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // The offset is zero or negative, so its absolute value over the scroll range gives
            // progress: -150 of 300 gives alpha 0.5, fully expanded gives 0 and fully collapsed
            // gives 1.
            float radio = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();
            flIndicator.setAlpha(radio);
        }
    };

    /**
     * Filters the server banners, then replaces the carousel adapter and sets up the indicator,
     * looping and click routing again on every call.
     */
    @Override
    public void onUpdateBanner(@NotNull List<ColorBanner> datas) {
        // v1 filter
        List<ColorBanner> selectedColorBanners = new ArrayList<>();

        for (ColorBanner colorBanner : datas) {
            // The empty branches drop a banner: V1_SALE is hidden once a subscription is bought
            // and V1_SALE_NEW once ads are removed, while every other type is kept.
            if (colorBanner.getBannerType() == ColorBanner.ColorBannerType.COLOR_BANNER_TYPE_V1_SALE
                    && PurchaseManager.getInstance().isSubsBought()) {
            } else if (colorBanner.getBannerType() == ColorBanner.ColorBannerType.COLOR_BANNER_TYPE_V1_SALE_NEW
                    && AdHelper.INSTANCE.isRemoveAds()) {
            } else {
                selectedColorBanners.add(colorBanner);
            }
        }

        adapter = new UltraPagerAdapter(selectedColorBanners);
        ultraViewPager.setAdapter(adapter);
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        ultraViewPager.setMultiScreen(0.75f);
        //indicator
        ultraViewPager.initIndicator();
        ultraViewPager.getIndicator()
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.WHITE)
                .setNormalColor(Color.parseColor("#99FFFFFF"))
                .setMargin(0, 0, 0, ScreenUtils.dp2px(20))
                .setRadius(ScreenUtils.dp2px(3));
        ultraViewPager.getIndicator().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        // The indicator options chained above take effect through this build call.
        ultraViewPager.getIndicator().build();
        //free the auto cycle
        ultraViewPager.setInfiniteLoop(true);
        // The carousel advances on its own every 5000 ms.
        ultraViewPager.setAutoScroll(5000);

        // Routes each click by banner type, and a type that matches no branch does nothing.
        adapter.setImageClick((position, colorBanner) -> {
            XLog.i(HomeComp.this, "colorBanner:" + colorBanner.toString());
            if (colorBanner.getBannerType() == ColorBanner.ColorBannerType.COLOR_BANNER_TYPE_CARD) {
                // plain cards have no click action
            } else if (colorBanner.getBannerType() == ColorBanner.ColorBannerType.COLOR_BANNER_TYPE_V1_SALE) {
                // pop subscription ui
                SubscriptionActivity.Companion.start(HomeComp.this.activity());
            } else if (colorBanner.getBannerType() == ColorBanner.ColorBannerType.COLOR_BANNER_TYPE_V1_SALE_NEW) {
                //  enter purchase page
                PurchaseManager.getInstance().addOnPurchaseUpdatesListener(this);
                // The listener is registered before the purchase starts so that the result reaches
                // onPurchasesUpdated in this fragment.
                PurchaseManager.getInstance().purchaseForSku(HomeComp.this.activity(), "com.galrinor.colorfever.removeads");
            } else if (colorBanner.getBannerType() == ColorBanner.ColorBannerType.COLOR_BANNER_TYPE_V1_CARD) {
                // goto drawing board
                ColorFeverEntity cfe = new ColorFeverEntity();
                ColorFeverCommon.ColorCard src = colorBanner.getColorCard();
                cfe.convertFrom(src);
                // The banner's card is converted to the entity the paint board takes.
                MandalaPaintBoardActivity.Companion.start(getContext(), cfe);
            } else if (colorBanner.getBannerType() == ColorBanner.ColorBannerType.COLOR_BANNER_TYPE_V1_DAILY) {
                // Asks whatever listens for TabSwtichEvent to switch to tab index 1.
                EventUtil.sendEvent(new TabSwtichEvent(1));
            }
        });

        if (selectedColorBanners.size() > 1) {
            // With two or more banners the carousel opens on the second one; with zero or one it
            // stays on the first.
            ultraViewPager.setCurrentItem(1);
        }
    }

    /**
     * The feed result is ignored here, and only categories produce pages.
     */
    @Override
    public void onFeed(@NotNull Pair<String, List<ColorFeverCommon.ColorCard>> pair) {

    }

    @Override
    public void onCategory(@NotNull List<Pair<String, List<ColorFeverCommon.ColorCard>>> datas) {
        // Clearing first keeps repeated results from stacking pages.
        mFragments.clear();
        // Closes the refresh spinner once categories arrive.
        mRefreshLayout.finishRefresh();
        XLog.i(this, "[onCategory] size:" + datas.size());
        for (Pair<String, List<ColorFeverCommon.ColorCard>> data : datas) {
            ColorFeverHomeStubComp colorFeverHomeStubComp = new ColorFeverHomeStubComp();
            colorFeverHomeStubComp.setData(data.second);
            // Stores the raw title, and only the tab label replaces its underscores.
            mFragments.add(new Pair(colorFeverHomeStubComp, data.first));
        }
        // A new adapter is built on the child fragment manager on each call, so the pager always
        // reflects the latest list.
        mIndexFragmentAdapter = new IndexFragmentAdapter(getChildFragmentManager());
        mIndexFragmentAdapter.setData(mFragments);
        mViewPager.setAdapter(mIndexFragmentAdapter);
        mCommonNavigator = new CommonNavigator(getContext());
        mAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts from datas, which has the same length as mFragments, so each tab maps to
                // the page at its index.
                return datas.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(getContext());
                indicator.setFillColor(Color.parseColor("#ffff9b8f"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Returns null for any index past the list.
                if (index < datas.size()) {
                    SimplePagerTitleView titleView = new SimplePagerTitleView(getContext());
                    String title = datas.get(index).first;
                    // E.g. "Mandala_Art" is shown as "Mandala Art".
                    title = title.replaceAll("_", " ");
                    titleView.setText(title);
                    titleView.setNormalColor(Color.parseColor("#777777"));
                    titleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap moves the pager, and the bind below moves the indicator when
                            // the pager is swiped.
                            mViewPager.setCurrentItem(index);
                        }
                    });
                    return titleView;
                }
                return null;
            }
        };
        mCommonNavigator.setAdapter(mAdapter);
        fragmentPagerIndicator.setNavigator(mCommonNavigator);
        // Links the indicator to page scroll and selection so both stay in step.
        ViewPagerHelper.bind(fragmentPagerIndicator, mViewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SubsBoughtEvent subsBoughtEvent) {
        // Reloads only when a presenter is present, and the new list then passes through the
        // filter in onUpdateBanner, which hides the subscription sale banner.
        if (mPresenter != null) {
            mPresenter.loadBanners();
        }
    }

    /**
     * 内购 结果回调
     *
     * @param responseCode
     */
    @Override
    public void onPurchasesUpdated(int responseCode) {
        // BILLING_RESPONSE_RESULT_OK(0)
        // BILLING_RESPONSE_RESULT_ALREADY_OWNED(7)
        if (responseCode == 0) {
            // 已广告去除成功...
            longToast("remove ads successful");
        } else if (responseCode == 7) {
            longToast("already remove ads");
        } else {
            // Any code other than 0 or 7 shows the failure toast.
            longToast("remove ads failed");
        }
    }

    /**
     * Setup results are not used on this screen.
     */
    @Override
    public void onPurchaseSetupFinshed(boolean success) {

    }
}
