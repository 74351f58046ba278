/*
 * Provides a base activity that fixes the setup order and hosts pluggable lifecycle features.
 * onCreate calls the subclass hooks around setContentView and remembers the layout's root view.
 * addFeature starts a feature immediately, and onDestroy ends every added feature in the order
 * added, then forgets them. The remaining methods are shortcuts for finding views, starting
 * activities and showing toasts.
 */
package com.renvovia.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.renvovia.feature.Feature;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * onCreate runs initVariable, then sets the content view from getLayout(), then runs
 * initViewAndData. Features added with addFeature are destroyed with the activity.
 */
public abstract class BaseActivity extends SupportActivity {
    private final List<Feature> mFeatures = new ArrayList<>();
    private View mRootView;

    public abstract int getLayout();

    public abstract void initVariable(Bundle savedInstanceState);

    public abstract void initViewAndData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initVariable runs before the layout is set, so views cannot be looked up here yet.
        initVariable(savedInstanceState);
        setContentView(getLayout());
        // android.R.id.content is the frame that setContentView fills, and its first child is the
        // inflated layout root. getRootView therefore returns null until onCreate reaches this
        // line.
        mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        initViewAndData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Feature feature : mFeatures) {
            feature.onDestroy();
        }
        // Clearing the list means each feature's onDestroy runs once.
        mFeatures.clear();
    }

    /**
     * The feature starts at once and ends when this activity is destroyed.
     */
    public void addFeature(Feature feature) {
        mFeatures.add(feature);
        feature.onCreate();
    }

    /**
     * The root view of the layout from getLayout().
     */
    public View getRootView() {
        return mRootView;
    }

    public <T extends View> T f(@IdRes int id) {
        return findViewById(id);
    }

    public Activity activity() {
        return this;
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    public void shortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void longToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
