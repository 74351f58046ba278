// Stands in for chaychan's BottomBarItem (com.chaychan.library), which no registry serves: one tab
// of a BottomBarLayout; its own XML children (icon, text) show the selected state through selectors.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomBarItem extends LinearLayout {

    public BottomBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Marks this tab and its children selected or not, so state-list drawables and colours switch.
     */
    public void setStatus(boolean isSelected) {
        setSelected(isSelected);
    }
}
