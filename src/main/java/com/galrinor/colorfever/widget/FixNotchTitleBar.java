/*
 * Puts a title bar below a display notch when the status bar is immersive, by inflating a title
 * layout into this LinearLayout and padding its root frame down by the notch height that
 * ImmersionBar reports. All child views are looked up once in init, which every constructor calls,
 * so the chained setters can be used as soon as the view exists. By default the left image
 * finishes the hosting Activity. leftClick, rightClick, leftImage and setTitle replace listeners,
 * visibility, image and text, and each returns this so calls can be chained.
 */
package com.galrinor.colorfever.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinor.colorfever.R;
import com.gyf.immersionbar.ImmersionBar;
import com.renvovia.util.ScreenUtils;
import com.renvovia.util.ViewUtils;

/**
 * <p/>
 * 修改title bar
 * 修复 在手机 的开启了沉浸式状态栏, 同时顶部有刘海的时候
 * 直接使用的话 title bar 会排到刘海里面
 */

public class FixNotchTitleBar extends LinearLayout {

    private static final String TAG = "FixNotchTitleBar";
    private ImageView title_left_iv;
    private ImageView title_right_iv;
    private TextView title_title_iv;
    private FrameLayout flRoot;

    public FixNotchTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixNotchTitleBar(Context context) {
        super(context);
        init();
    }

    public FixNotchTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 初始化
    private void init() {
        // 加载layout_title布局, 挂到当前view group下
        LayoutInflater.from(getContext()).inflate(R.layout.layout_title, this, true);
        // The context is cast to Activity without a check, so this view must be created with an
        // Activity context or a ClassCastException is thrown here.
        int notchHeight = ImmersionBar.getNotchHeight((Activity) getContext());
        Log.i(TAG, "notchHeight:" + notchHeight);
        title_left_iv = ViewUtils.f(this, R.id.title_left_iv);
        title_right_iv = ViewUtils.f(this, R.id.title_right_iv);
        title_title_iv = ViewUtils.f(this, R.id.title_title_iv);
        flRoot = ViewUtils.f(this, R.id.flRoot);
        // This is only the default left action; leftClick replaces the listener and with it the
        // finish behaviour.
        title_left_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity)
                    ((Activity) getContext()).finish();
            }
        });
        // With a notch, the root frame is made notchHeight plus the pixel value of 56dp tall and
        // given the notch height as top padding, so the 56dp bar area sits just under the notch;
        // for an 80px notch the padding is 80 and the height is 80 + dp2px(56). With no notch the
        // layout keeps its own height.
        if (notchHeight > 0) {
            LinearLayout.LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, notchHeight + ScreenUtils.dp2px(56));
            flRoot.setPadding(0, notchHeight, 0, 0);
            flRoot.setLayoutParams(layoutParams);
        }

        // 拦截点击, 不向下层传递
        flRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 左侧按钮点击事件
     *
     * @param visibility: 控制左侧按钮是否显示
     * @param onClickListener: 左侧按钮点击事件
     * @return 操作后的当前对象
     */
    public FixNotchTitleBar leftClick(int visibility, OnClickListener onClickListener) {
        // visibility takes the View constants VISIBLE, INVISIBLE or GONE.
        title_left_iv.setOnClickListener(onClickListener);
        title_left_iv.setVisibility(visibility);
        return this;
    }

    public FixNotchTitleBar leftClick(OnClickListener onClickListener) {
        // The one-argument form always makes the left image visible.
        title_left_iv.setOnClickListener(onClickListener);
        title_left_iv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 左侧图片设置
     *
     * @param image :设置左侧图片资源
     * @return 操作后的当前对象
     */
    public FixNotchTitleBar leftImage(int image) {
        title_left_iv.setImageResource(image);
        return this;
    }

    /**
     * Works like leftClick but for the right image, which has no default listener.
     */
    public FixNotchTitleBar rightClick(int visibility, OnClickListener onClickListener) {
        title_right_iv.setOnClickListener(onClickListener);
        title_right_iv.setVisibility(visibility);
        return this;
    }

    public FixNotchTitleBar rightClick(OnClickListener onClickListener) {
        title_right_iv.setOnClickListener(onClickListener);
        title_right_iv.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 标题栏标题设置
     *
     * @param text: 标题
     * @return 操作后的当前对象
     */
    public FixNotchTitleBar setTitle(String text) {
        title_title_iv.setText(text);
        return this;
    }
}
