/*
 * Gallery tab that shows the user's coloring entities in a two-column grid. GalleryCompPresenter
 * loads the list and hands it back through onDataUpdate. That method switches between the empty
 * view and the content, then submits the list to the adapter. Loading runs at view setup, on
 * pull-to-refresh and each time the fragment becomes visible again.
 */
package com.galrinor.colorfever.ui.fm

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.galrinor.colorfever.R
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.entity.TabSwtichEvent
import com.galrinor.colorfever.mvp.GalleryCompPresenter
import com.galrinor.colorfever.mvp.IGalleryCompView
import com.galrinor.colorfever.ui.adapter.GalleryAdapter
import com.galrinor.colorfever.ui.aty.SettingActivity
import com.galrinor.colorfever.util.FP
import com.galrinor.colorfever.widget.EvenItemDecoration
import com.renvovia.ui.mvp.BaseMvpFragment
import com.renvovia.util.EventUtil
import com.renvovia.util.ScreenUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.comp_gallery.*

class GalleryComp : BaseMvpFragment<GalleryCompPresenter>(), OnRefreshListener, IGalleryCompView {
    override fun getLayout(): Int {
        return R.layout.comp_gallery
    }

    override fun getPresenter(): GalleryCompPresenter {
        return GalleryCompPresenter()
    }

    override fun initVariable(savedInstanceState: Bundle?) {

    }

    // Created lazily because it needs recyclerView, which exists only after the layout is
    // inflated.
    private val mAdapter: GalleryAdapter by lazy {
        GalleryAdapter(recyclerView)
    }

    override fun initViewAndData() {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(this)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(activity(), 2)
        // The guard keeps the 12dp spacing from being added a second time if this setup runs again
        // on the same RecyclerView.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(EvenItemDecoration(ScreenUtils.dp2px(12f), 2))
        }
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        llStartColoring.setOnClickListener {
            EventUtil.sendEvent(TabSwtichEvent(0))
        }
        mPresenter.findAllGalleryColorFever()
        titleBar.setTitle(activity().getString(R.string.tab_gallery))
        titleBar.rightClick {
            openActivity(SettingActivity::class.java)
        }
    }

    override fun onDataUpdate(data: MutableList<ColorFeverEntity>?) {
        // Null and empty lists both show the empty view. The list is still submitted, so the
        // adapter drops stale items.
        if (FP.empty(data)) {
            llEmptyView.visibility = View.VISIBLE
            clContent.visibility = View.GONE
        } else {
            llEmptyView.visibility = View.GONE
            clContent.visibility = View.VISIBLE
        }
        mAdapter.submitList(data)
        recyclerView.scrollToPosition(0)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter.findAllGalleryColorFever()
        // The refresh indicator stops at once rather than waiting for onDataUpdate.
        refreshLayout.finishRefresh()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        mPresenter.findAllGalleryColorFever()
    }
}
