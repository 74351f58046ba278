/*
 * Supplies a view pager with fragments and tab titles, held as fragment-title pairs in list order.
 */
package com.galrinor.colorfever.ui.adapter

import android.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import java.util.ArrayList

class IndexFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var mData: ArrayList<Pair<Fragment, String>> = ArrayList()

    /**
     * Inserts without calling notifyDataSetChanged, so the pager sees the new page only after a
     * later notify, such as the one in setData. The position must lie in 0..size.
     */
    fun add(position: Int, item: Pair<Fragment, String>) {
        mData.add(position, item)
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Fragment {
        return mData[position].first
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mData[position].second
    }

    fun setData(data: ArrayList<Pair<Fragment, String>>) {
        // Keeps the caller's list object itself, so later changes to that list show up here.
        mData=data
        notifyDataSetChanged()
    }
}
