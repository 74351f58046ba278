// Stands in for BGABaseAdapter's BGAOnItemChildClickListener (cn.bingoogolapple.baseadapter), which
// no registry serves: a click on a child view of a row.
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnItemChildClickListener {
    void onItemChildClick(ViewGroup parent, View childView, int position);
}
