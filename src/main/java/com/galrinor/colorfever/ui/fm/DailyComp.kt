/*
 * Shows a daily feed of ColorFeverEntity items in a two-column grid, with a header, section titles
 * and alternating content cards. initViewAndData wires up the refresh layout, adapter, span
 * lookup, scroll listener and title bar, then asks the presenter for data; pull-to-refresh asks
 * again. onDataUpdate turns the sorted map it receives into a flat list of IDailyType rows, hands
 * that list to the adapter and rebuilds the spacing decoration around the same list. The title bar
 * is shown or hidden according to a running sum of vertical scroll.
 */
package com.galrinor.colorfever.ui.fm

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.galrinor.colorfever.R
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.entity.DailyTypeContent
import com.galrinor.colorfever.entity.DailyTypeHeader
import com.galrinor.colorfever.entity.DailyTypeTitle
import com.galrinor.colorfever.entity.IDailyType
import com.galrinor.colorfever.entity.VIEW_TYPE_LEFT
import com.galrinor.colorfever.entity.VIEW_TYPE_RIGHT
import com.galrinor.colorfever.mvp.DailyCompPresenter
import com.galrinor.colorfever.mvp.IDailyCompView
import com.galrinor.colorfever.ui.adapter.DailyMultiTypeAdapter
import com.galrinor.colorfever.ui.aty.SettingActivity
import com.galrinor.colorfever.widget.FixNotchTitleBar
import com.galrinor.colorfever.widget.SplitItemDecoration
import com.renvovia.log.XLog
import com.renvovia.ui.mvp.BaseMvpFragment
import com.renvovia.util.ScreenUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.util.SortedMap

class DailyComp : BaseMvpFragment<DailyCompPresenter>(), OnRefreshListener, IDailyCompView {
    val TAG = "DailyComp"
    private val layoutmanager = GridLayoutManager(activity, 2)
    override fun getLayout(): Int {
        return R.layout.comp_daily
    }

    override fun getPresenter(): DailyCompPresenter {
        return DailyCompPresenter()
    }

    override fun initVariable(savedInstanceState: Bundle?) {

    }

    override fun initViewAndData() {
        // Load-more is off, so only pull-to-refresh reaches onRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            mAdapter
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutmanager
        layoutmanager.initialPrefetchItemCount = 4
        layoutmanager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Rows whose view type is the month layout take one of the two columns, so two of
                // them sit side by side. Every other row spans the full width.
                return if (mAdapter.getItemViewType(position) == R.layout.adapter_item_stub_daily_type_month)
                    1
                else
                    2
            }

        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    XLog.d(this, "dy:${dy}")
                    // Sums dy, which is positive when scrolling down, so the total is the net
                    // scroll. For instance, if 56dp comes to 168px, scrolling down 200px shows the
                    // title bar and scrolling back up 40px (net 160) hides it again.
                    mTotalScrollDistance += dy
                    if (mTotalScrollDistance > ScreenUtils.dp2px(56f))
                        requireView().findViewById<FixNotchTitleBar>(R.id.titleBar)
                            .visibility = View.VISIBLE
                    else
                        requireView().findViewById<FixNotchTitleBar>(R.id.titleBar)
                            .visibility = View.GONE
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
        requireView().findViewById<FixNotchTitleBar>(R.id.titleBar)
            .setTitle(activity().getString(R.string.tab_daily))
        requireView().findViewById<FixNotchTitleBar>(R.id.titleBar).rightClick(View.OnClickListener {
            openActivity(SettingActivity::class.java)
        })
        mPresenter.loadDataNet()
    }

    private
    /**
     * Net vertical scroll in pixels, summed by the scroll listener.
     */
    var mTotalScrollDistance = 0
    /**
     * The decoration this fragment added, kept so it can be removed before a new one goes in.
     */
    private var mItemDecoration: SplitItemDecoration? = null
    /**
     * Set after the one automatic reload of an empty result; nothing in this class clears it.
     */
    private var mReloadedEmpty = false
    private val mAdapter: DailyMultiTypeAdapter by lazy { DailyMultiTypeAdapter() }
    override fun onDataUpdate(sortedMap: SortedMap<Int, List<ColorFeverEntity>>) {
        val dailyTypes = arrayListOf<IDailyType>()
        // Walks the keys in the map's sort order. Key 0 gives the header; any other key gives a
        // title row followed by its entities. For key 5 with e0, e1 and e2, the rows are Title(5),
        // Content(e0, LEFT), Content(e1, RIGHT) and Content(e2, LEFT).
        sortedMap.forEach { (key, value) ->
            if (key != 0) {
                dailyTypes.add(DailyTypeTitle(key))
                value.forEachIndexed { index, colorFeverEntity ->
                    val viewType = if (index % 2 == 0) VIEW_TYPE_LEFT else VIEW_TYPE_RIGHT
                    dailyTypes.add(
                        DailyTypeContent(
                            colorFeverEntity,
                            viewType
                        )
                    )
                }
            } else {
                // The header goes to index 0 wherever key 0 falls in the walk. Only the first
                // entity of the key-0 list is used, so that list must not be empty.
                dailyTypes.add(0, DailyTypeHeader(value[0]))
            }

        }
        mAdapter.setData(dailyTypes)
        // The decoration is built around dailyTypes, so each later update swaps it for one made
        // from the new list. The first update only adds it.
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount == 0) {
            val space = ScreenUtils.dp2px(12f)
            mItemDecoration =
                SplitItemDecoration(space, dailyTypes)
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(mItemDecoration!!)
        } else {
            if (mItemDecoration != null) {
                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    .removeItemDecoration(mItemDecoration!!)
                val space = ScreenUtils.dp2px(12f)
                mItemDecoration =
                    SplitItemDecoration(space, dailyTypes)
                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    .addItemDecoration(mItemDecoration!!)
            }
        }
        XLog.i(TAG, "${dailyTypes.size}")
        // An empty result triggers one more network load. After that an empty result waits for
        // the user's pull to refresh.
        if (dailyTypes.size == 0 && !mReloadedEmpty) {
            mReloadedEmpty = true
            mPresenter.loadDataNet()
            return
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter.loadDataNet()
        // Ends the refresh animation right after starting the load, without waiting for its
        // result.
        refreshLayout.finishRefresh()
    }

}
