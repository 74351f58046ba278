/*
 * Hosts a set of Fragments in one container and shows a row of tab titles that switch between
 * them. `bind` shows the first Fragment, builds the tab titles and highlight from the title list,
 * and links `mFragmentContainerHelper` to this view. Each tab click updates the helper's selected
 * position and calls `switchPages`, which hides every other added Fragment and shows or adds the
 * chosen one in a single transaction. Fragments stay in the FragmentManager once added and are
 * hidden rather than removed.
 */
package com.galrinor.colorfever.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Fragment 切换指示器
 */
class ColorFeverFragmentPagerIndicator : MagicIndicator {

    /**
     * 导航器
     */
    private val commonNavigator by lazy {
        // Created on first use, which happens in `bind`; the view's own context is used.
        CommonNavigator(context)
    }

    /**
     * 指示器帮助类
     */
    internal val mFragmentContainerHelper = FragmentContainerHelper()

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    /**
     * Both constructors call this so the indicator draws no background of its own.
     */
    private fun initView() {
        setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * 切换 Fragment 显示
     *
     * @param index 显示第几个 Fragment
     * @param containerId 填充 Fragment 的容器 View ID
     * @param fragments Fragment 集合
     * @param fragmentManager FragmentManager
     */
    @SuppressLint("CommitTransaction")
    internal fun switchPages(index: Int, containerId: Int,
                             fragments: List<Fragment>, fragmentManager: FragmentManager) {
        // All hide, show and add steps below go into this one transaction, so the switch is
        // applied at once.
        val transaction = fragmentManager.beginTransaction()
        // 隐藏其它的所有 Fragment
        fragments.let {
            // Only Fragments that are already added get hidden; ones never shown are left out of
            // the transaction.
            for (i in it.indices) {
                if (i == index) {
                    continue
                }
                val fragment: Fragment = it[i]
                if (fragment.isAdded) {
                    transaction.hide(fragment)
                }
            }
        }
        // 显示 index 对应的 Fragment
        val fragment: Fragment = fragments[index]
        // The first selection of a Fragment adds it to `containerId`; later selections only show
        // it again, so each Fragment is added at most once.
        fragment.let {
            if (it.isAdded) {
                transaction.show(it)
            } else {
                transaction.add(containerId, it)
            }
        }

        // Commits even after the host's state has been saved, at the cost of the change possibly
        // not surviving a state restore.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Each tab index is also used to index `fragments`, so `fragments` needs at least `data.size`
     * entries and at least one entry for the initial switch to index 0.
     */
    fun bind(data: List<String>, containerId: Int,
             fragments: List<Fragment>, fragmentManager: FragmentManager) {
        // 初始显示第一个 Fragment
        mFragmentContainerHelper.handlePageSelected(0, false)
        switchPages(0, containerId, fragments, fragmentManager)

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return data.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return SimplePagerTitleView(context).apply {
                    // Underscores become spaces in the tab label, e.g. "DARK_RED" shows as "DARK
                    // RED".
                    text = data[index].replace("_"," ")
                    normalColor = Color.parseColor("#777777")
                    selectedColor = Color.parseColor("#FFFFFF")
                    setOnClickListener {
                        // Moves the highlight to the clicked tab using the helper's default, which
                        // may animate, unlike the initial call with `false`.
                        mFragmentContainerHelper.handlePageSelected(index)
                        switchPages(index, containerId, fragments, fragmentManager)
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return WrapPagerIndicator(context).apply {
                    fillColor = Color.parseColor("#ffff9b8f")
                }
            }

        }

        navigator = commonNavigator

        // Lets later `handlePageSelected` calls on the helper drive this indicator's selected tab.
        mFragmentContainerHelper.attachMagicIndicator(this)
    }
}
