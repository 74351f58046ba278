/*
 * View contract for the home screen. HomeCompPresenter calls onCategory with the merged rows and
 * onUpdateBanner with the banners.
 */
package com.galrinor.colorfever.mvp

import android.util.Pair
import com.galrinor.network.api.protocol.ColorFeverApi
import com.galrinor.network.api.protocol.ColorFeverCommon
import com.renvovia.ui.mvp.BaseView

interface IHomeCompView : BaseView {
    fun onCategory(datas: @JvmSuppressWildcards List<Pair<String, List<ColorFeverCommon.ColorCard>>>)
    fun onFeed(item: Pair<String, List<ColorFeverCommon.ColorCard>>)

    fun onUpdateBanner(bannersList: List<ColorFeverApi.ColorBanner>)
}
