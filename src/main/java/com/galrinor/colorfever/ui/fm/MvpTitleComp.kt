/*
 * Abstract MVP fragment base that builds a title bar on the first getTitleBar call, with a
 * primary-color background and itself as the click listener. Its click handlers do nothing until a
 * subclass overrides them.
 */
package com.galrinor.colorfever.ui.fm

import android.view.View

import com.galrinor.colorfever.R
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.renvovia.ui.mvp.BaseMvpFragment
import com.renvovia.ui.mvp.BasePresenter

abstract class MvpTitleComp<PRESENTER : BasePresenter<*>>() : BaseMvpFragment<PRESENTER>() , OnTitleBarListener{
    var mTitleBar: TitleBar? = null
    override fun <B : View> getTitleBar(): B {
        if (mTitleBar == null) {
            mTitleBar = TitleBar(context)
            mTitleBar?.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            mTitleBar?.setLeftTitle("返回")
            mTitleBar?.setOnTitleBarListener(this)
        }
        return mTitleBar as B
    }

    override fun onTitleClick(v: View) {
    }

    override fun onLeftClick(v: View) {
    }

    override fun onRightClick(v: View) {
    }

    /**
     * Has no effect before getTitleBar has created the bar.
     */
    fun setTitle(title: String) {
        mTitleBar?.setTitle(title)
    }

}
