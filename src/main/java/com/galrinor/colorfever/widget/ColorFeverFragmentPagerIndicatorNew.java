/*
 * Shows a tab strip above a ViewPager, with one tab for each entry of a list of (title, colour
 * cards) pairs. Only the title part of each pair is read. initView gives the view a transparent
 * background and creates a CommonNavigator. setup must then be called to build the adapter and
 * attach the navigator, and the tab titles and highlight come from that adapter's callbacks.
 */
package com.galrinor.colorfever.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galrinor.network.api.protocol.ColorFeverCommon;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ColorFeverFragmentPagerIndicatorNew extends MagicIndicator {
    private List<Pair<String,List<ColorFeverCommon.ColorCard>>> mDatas;
    private CommonNavigator mCommonNavigator;
    private CommonNavigatorAdapter mAdapter;


    public ColorFeverFragmentPagerIndicatorNew(Context context) {
        super(context);
        initView();
    }

    public ColorFeverFragmentPagerIndicatorNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        mDatas = new ArrayList<Pair<String,List<ColorFeverCommon.ColorCard>>>();
        mCommonNavigator = new CommonNavigator(getContext());
    }

    /**
     * Builds a new adapter on each call. The adapter keeps a reference to the given list instead
     * of copying it, so the list's size at callback time decides how many tabs exist and which
     * indices return a title.
     */
    public void setup(ViewPager viewPager, List<Pair<String,List<ColorFeverCommon.ColorCard>>> datas) {
        mAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The selected tab is marked by an indicator filled with one fixed colour. All
                // tabs share the same grey normal and white selected text colours.
                WrapPagerIndicator indicator = new WrapPagerIndicator(getContext());
                indicator.setFillColor(Color.parseColor("#ffff9b8f"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // An index past the end of the list yields no title view, and null is returned
                // instead.
                if(index < datas.size()) {
                    SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(getContext());
                    // Underscores in the title become spaces, so "warm_tones" is shown as "warm
                    // tones".
                    simplePagerTitleView.setText(datas.get(index).first.replaceAll("_", " "));
                    simplePagerTitleView.setNormalColor(Color.parseColor("#777777"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                    simplePagerTitleView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a tab moves the pager to the page with the same index, so
                            // list order must match page order.
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }else {
                    return null;
                }
            }
        };
        // Calling setup again replaces the adapter on the same navigator.
        mCommonNavigator.setAdapter(mAdapter);
        setNavigator(mCommonNavigator);
    }
}
