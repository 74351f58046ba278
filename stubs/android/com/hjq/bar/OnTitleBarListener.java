// Stands in for hjq TitleBar's OnTitleBarListener (com.hjq.bar), which no registry serves:
// the clicks on a TitleBar's left, title and right views.
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    void onLeftClick(View v);

    void onTitleClick(View v);

    void onRightClick(View v);
}
