// Stands in for UltraViewPager's IUltraIndicatorBuilder (com.tmall.ultraviewpager), which no registry
// serves: sets up the page dots of an UltraViewPager.
package com.tmall.ultraviewpager;

public interface IUltraIndicatorBuilder {

    IUltraIndicatorBuilder setOrientation(UltraViewPager.Orientation orientation);

    IUltraIndicatorBuilder setFocusColor(int focusColor);

    IUltraIndicatorBuilder setNormalColor(int normalColor);

    IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom);

    IUltraIndicatorBuilder setRadius(int radius);

    IUltraIndicatorBuilder setGravity(int gravity);

    /** Shows the dots on the pager with the settings made so far. */
    void build();
}
