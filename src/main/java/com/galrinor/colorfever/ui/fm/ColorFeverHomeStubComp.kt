/*
 * Shows a list of ColorCard items in a two-column grid. setData filters the cards into mData
 * without touching the adapter, so update(), or initViewAndData when the view is built, must then
 * hand mData to the adapter. mType comes from the fragment arguments under COLOR_FEVER_TYPE.
 */
package com.galrinor.colorfever.ui.fm

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.galrinor.colorfever.R
import com.galrinor.colorfever.mvp.HomeStubCompPresenter
import com.galrinor.colorfever.mvp.IHomeStubCompView
import com.galrinor.colorfever.ui.adapter.ColorFeverHomeStubAdapter
import com.galrinor.colorfever.widget.EvenItemDecoration
import com.galrinor.network.api.protocol.ColorFeverCommon.ColorCard
import com.renvovia.log.XLog
import com.renvovia.ui.mvp.BaseMvpFragment
import com.renvovia.util.ScreenUtils

/**
 * Argument key for the type string read in initVariable.
 */
val COLOR_FEVER_TYPE = "color_fever_type"

class ColorFeverHomeStubComp : BaseMvpFragment<HomeStubCompPresenter>(), IHomeStubCompView {
    lateinit var mType: String
    private var mData: List<ColorCard>? = null

    /**
     * Returns null until setData has been called.
     */
    fun getData() = mData

    /**
     * Drops every card whose colorCardId ends with "_color". For ids a, b_color and c, mData keeps
     * a and c, and the log reads tempData:2,size:3.
     */
    fun setData(data: List<ColorCard>) {
        var tempData = mutableListOf<ColorCard>()
        data.forEach {
            if (!it.colorCardId.endsWith("_color")) {
                tempData.add(it)
            }
        }
        mData = tempData
        XLog.i(this, "tempData:${tempData.size},size:${data.size}")
    }

    override fun getLayout(): Int {
        return R.layout.comp_color_fever_home_stub
    }

    override fun getPresenter(): HomeStubCompPresenter {
        return HomeStubCompPresenter()
    }

    override fun initVariable(savedInstanceState: Bundle?) {
        // Falls back to an empty string when there are no arguments or no such key.
        mType = arguments?.getString(COLOR_FEVER_TYPE) ?: ""
    }

    /**
     * Built on first use from the fragment's view, so it must not be touched before the view
     * exists.
     */
    private val mAdapter: ColorFeverHomeStubAdapter by lazy {
        ColorFeverHomeStubAdapter(requireView().findViewById(R.id.recyclerView))
    }

    override fun initViewAndData() {
        XLog.i(this, "initViewAndData")
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
            mAdapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            GridLayoutManager(activity(), 2)
        // The count check keeps a repeated call from stacking a second spacing decoration.
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemDecorationCount == 0)
            requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                EvenItemDecoration(ScreenUtils.dp2px(12f), 2)
            )
        mAdapter.submitList(mData)
        (requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
    }

    fun update() {
        mAdapter.submitList(mData)
    }

    override fun onDataUpdate() {
        mAdapter.notifyDataSetChanged()
    }
}
