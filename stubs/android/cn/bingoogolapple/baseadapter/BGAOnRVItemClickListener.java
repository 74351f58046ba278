// Stands in for BGABaseAdapter's BGAOnRVItemClickListener (cn.bingoogolapple.baseadapter), which no
// registry serves: a click on a whole RecyclerView row.
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
