/*
 * The dialog lifecycle drives the subclass hooks in order. onCreate sets the no-title style and
 * calls initVariable. onCreateView inflates getLayout into mRootView. onViewCreated calls
 * initViewAndData. onStart makes the window transparent and fills the screen. The helpers f and
 * setListener work on mRootView, and clicks from setListener reach onClick.
 */
package com.galrinor.colorfever.ui.fm;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the popups: a dialog without title that fills the screen over a transparent window
 * background. onCreate runs initVariable, before the view exists; initViewAndData runs once the
 * view from getLayout() is made, also when initVariable has already dismissed the dialog.
 */
public abstract class FullScreenDialogFragment extends DialogFragment implements View.OnClickListener {
    private View mRootView;

    public abstract int getLayout();

    public abstract void initVariable(Bundle savedInstanceState);

    public abstract void initViewAndData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created in onCreateDialog; theme 0 keeps the
        // default theme.
        setStyle(STYLE_NO_TITLE, 0);
        initVariable(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept so that f and getRootView can reach it later; until then it is null.
        mRootView = inflater.inflate(getLayout(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewAndData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is shown inline without a dialog, and then the
        // window is left alone.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // The transparent background lets the layout draw its own background and margins over
            // the whole screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * The view made from getLayout().
     */
    public View getRootView() {
        return mRootView;
    }

    public <T extends View> T f(@IdRes int id) {
        // This only works after onCreateView; called earlier, mRootView is null and the call
        // throws.
        return mRootView.findViewById(id);
    }

    /**
     * Sends the clicks of these views to onClick.
     */
    public void setListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Does nothing here; subclasses override it to handle the views passed to setListener.
     */
    @Override
    public void onClick(View v) {
    }

    public FragmentActivity activity() {
        // Returns null while the fragment is not attached.
        return getActivity();
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(getActivity(), cls).putExtras(bundle));
    }

    public void shortToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void longToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
