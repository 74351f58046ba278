// Stands in for BGABaseAdapter's BGAViewHolderHelper (cn.bingoogolapple.baseadapter), which no
// registry serves: finds and caches the views of one row.
package cn.bingoogolapple.baseadapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.IdRes;

public class BGAViewHolderHelper {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    public BGAViewHolderHelper(View convertView) {
        mConvertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
