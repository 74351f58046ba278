// Stands in for yokeyword Fragmentation's SupportFragment (not served by any registry):
// the members this project uses, on top of androidx fragments.
package me.yokeyword.fragmentation;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class SupportFragment extends Fragment implements ISupportFragment {
    protected FragmentActivity _mActivity;
    private boolean mSupportVisible;

    @Override
    public void onAttach(@Nullable Activity activity) {
        super.onAttach(activity);
        _mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mSupportVisible && isShownToUser()) {
            dispatchSupportVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSupportVisible) {
            dispatchSupportVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchSupportVisible(!hidden);
        }
    }

    private boolean isShownToUser() {
        Fragment parent = getParentFragment();
        return !isHidden() && (parent == null || !parent.isHidden());
    }

    private void dispatchSupportVisible(boolean visible) {
        if (mSupportVisible == visible) {
            return;
        }
        mSupportVisible = visible;
        // On losing visibility this stub only clears the flag, while Fragmentation also calls
        // onSupportInvisible, which this stub neither declares nor calls.
        if (visible) {
            onSupportVisible();
        }
    }

    @Override
    public void onSupportVisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
