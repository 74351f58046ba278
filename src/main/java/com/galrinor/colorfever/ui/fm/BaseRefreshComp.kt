package com.galrinor.colorfever.ui.fm

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.asynclayoutinflater.view.AsyncLayoutInflater

import com.galrinor.colorfever.R
import com.renvovia.ui.base.BaseFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

abstract class BaseRefreshComp : BaseFragment(), OnRefreshLoadMoreListener {
    override fun getLayout(): Int {
        return R.layout.comp_base_refresh
    }

    abstract fun getMainContainerId(): Int

    override fun initViewAndData() {
        // Inflates the main layout off the main thread. The callback swaps it into flMainContainer
        // in place of any earlier children, so a repeated call never stacks two copies. A view that
        // is gone by then is skipped; initViewAndData inflates again when it is handed back.
        AsyncLayoutInflater(activity()).inflate(
            this.getMainContainerId(),
            requireView().findViewById(R.id.flMainContainer),
            { view: View, _: Int, _: ViewGroup? ->
                if (getView() == null) return@inflate
                requireView().findViewById<FrameLayout>(R.id.flMainContainer)
                    .removeAllViews()
                requireView().findViewById<FrameLayout>(R.id.flMainContainer)
                    .addView(view)
                // Subclass listeners are attached only once the inflated view is in the container.
                initListener()
            })
        // This runs before async inflation finishes, so refresh or load-more can fire while the
        // container is still empty.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshLoadMoreListener(this)
    }

}
