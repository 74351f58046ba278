// Stands in for hjq's TitleBar (com.hjq.bar), which no registry serves: a bar with a left text, a
// centred title and a right view, whose clicks go to an OnTitleBarListener.
package com.hjq.bar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private OnTitleBarListener mListener;

    /**
     * Only a Context constructor exists here, and the 12 dp padding and 48 dp minimum height are
     * fixed; the library's TitleBar can also be declared in XML and styled through its attributes.
     */
    public TitleBar(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics()));
        mLeftView = addText(Gravity.START | Gravity.CENTER_VERTICAL, padding);
        mTitleView = addText(Gravity.CENTER, padding);
        mRightView = addText(Gravity.END | Gravity.CENTER_VERTICAL, padding);
    }

    private TextView addText(int gravity, int padding) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, 0, padding, 0);
        view.setSingleLine();
        view.setOnClickListener(this);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setLeftTitle(CharSequence text) {
        mLeftView.setText(text);
    }

    public void setTitle(CharSequence text) {
        mTitleView.setText(text);
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftView) {
            mListener.onLeftClick(v);
        } else if (v == mTitleView) {
            mListener.onTitleClick(v);
        } else if (v == mRightView) {
            mListener.onRightClick(v);
        }
    }
}
