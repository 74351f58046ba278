package com.renvovia.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvovia.feature.Feature;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * onCreate runs initVariable, before any view exists. The view from getLayout() (below the title
 * bar, when getTitleBar() gives one) is made once and kept; initViewAndData runs each time it is
 * handed to the fragment again. Features added with addFeature are destroyed with the fragment.
 */
public abstract class BaseFragment extends SupportFragment {
    private final List<Feature> mFeatures = new ArrayList<>();
    private View mRootView;

    public abstract int getLayout();

    public abstract void initVariable(Bundle savedInstanceState);

    public abstract void initViewAndData();

    /**
     * A bar placed above the layout; none by default.
     */
    public <B extends View> B getTitleBar() {
        return null;
    }

    protected void initListener() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariable(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            View content = inflater.inflate(getLayout(), container, false);
            View titleBar = getTitleBar();
            if (titleBar == null) {
                mRootView = content;
            } else {
                LinearLayout layout = new LinearLayout(inflater.getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(titleBar, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                mRootView = layout;
            }
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewAndData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Feature feature : mFeatures) {
            feature.onDestroy();
        }
        mFeatures.clear();
    }

    /**
     * The feature starts at once and ends when this fragment is destroyed.
     */
    public void addFeature(Feature feature) {
        mFeatures.add(feature);
        feature.onCreate();
    }

    public <T extends View> T f(@IdRes int id) {
        return mRootView.findViewById(id);
    }

    /**
     * The host activity.
     */
    public FragmentActivity activity() {
        return _mActivity;
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(_mActivity, cls));
    }

    public void longToast(String msg) {
        Toast.makeText(_mActivity, msg, Toast.LENGTH_LONG).show();
    }
}
