/*
 * Sets up a screen whose refresh layout has pull-to-refresh turned off, and whose refresh and
 * load-more listeners only end the animation at once and load nothing.
 */
package com.galrinor.colorfever.ui.fm

import android.os.Bundle

import com.galrinor.colorfever.R
import com.renvovia.ui.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class CreationComp : BaseFragment() {
    override fun getLayout(): Int {
        return R.layout.comp_creation
    }

    override fun initVariable(savedInstanceState: Bundle?) {

    }

    override fun initViewAndData() {
        // Pull-to-refresh is off. Both listeners still end their animation straight away, so
        // neither state waits on data that is never requested.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(OnRefreshListener { refreshLayout: RefreshLayout ->
                refreshLayout.finishRefresh()
            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(OnLoadMoreListener { refreshLayout: RefreshLayout ->
                refreshLayout.finishLoadMore()
            })
    }


}
