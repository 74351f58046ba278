/*
 * Loads the home screen's banners and category rows from the network and passes them to a view
 * implementing IHomeCompView. loadFeedAndCategory waits for both the feed request and the category
 * request. It merges their results into one list of (title, cards) pairs, copies that list into
 * the shared companion lists and then calls onCategory. A failure in any request is only logged.
 */
package com.galrinor.colorfever.mvp

import android.annotation.SuppressLint
import android.util.Pair
import com.galrinor.colorfever.R
import com.galrinor.network.api.protocol.ColorFeverApi
import com.galrinor.network.api.protocol.ColorFeverCommon
import com.galrinor.colorfever.helper.RequestHelper
import com.renvovia.app.BaseApplication
import com.renvovia.log.XLog
import com.renvovia.ui.mvp.BaseView
import com.renvovia.ui.mvp.BindPresenter
import com.renvovia.util.RxUtils
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

@SuppressLint("CheckResult")
class HomeCompPresenter : BindPresenter<BaseView>() {
    private val TAG: String = "HomeCompPresenter"

    /**
     * Shared by every presenter instance; loadFeedAndCategory fills them with what it shows.
     */
    companion object {
        /**
         * Holds the last merged list from loadFeedAndCategory. It is replaced only on success, so
         * a failed load keeps the previous content.
         */
        val categoryList: MutableList<Pair<String, List<ColorFeverCommon.ColorCard>>> =
            mutableListOf()
        /**
         * Holds the cards of the first pair of that list, which is the feed row.
         */
        val feedList: MutableList<ColorFeverCommon.ColorCard> = arrayListOf()
    }


    fun loadBanners() {
        RequestHelper.CListColorBannersForFever()
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                (mView as? IHomeCompView)?.onUpdateBanner(it.bannersList)
            }, {
                XLog.i(TAG, it.message)
            })
    }

    fun loadFeedAndCategory() {

        // zip emits once both requests have answered. An error from either request goes to the
        // error handler, and the view is not called.
        Observable.zip(
            RequestHelper.CGetFeedsV2()
            , RequestHelper.CListByCategory()
            , BiFunction<ColorFeverApi.SGetFeedsV2, ColorFeverApi.SListByCategory, MutableList<Pair<String, List<ColorFeverCommon.ColorCard>>>>
            { sGetFeedsV2, sListByCategory ->
                val data = mutableListOf<Pair<String, List<ColorFeverCommon.ColorCard>>>()
                for (i in 0 until sListByCategory.colorCardWithCategoriesList.size) {
                    val item = sListByCategory.colorCardWithCategoriesList[i]
                    data.add(Pair(item.category, item.colorCardsList))
                }
                // The feed is inserted at index 0 under the localized foryou title, ahead of the
                // categories in server order. For example, three categories give four pairs with
                // the feed first, so it[0] below is always present.
                data.add(
                    0,
                    Pair(BaseApplication.sInstance.getString(R.string.foryou), sGetFeedsV2.colorCardsList)
                )
                data
            })
            .compose(RxUtils.schedulersTransformer())
            .subscribe({
                categoryList.clear()
                categoryList.addAll(it)
                feedList.clear()
                feedList.addAll(it[0].second)
                (mView as? IHomeCompView)?.onCategory(it)
                XLog.i("HomeCompPresenter", "[loadCategory] size:${it.size}")
            }, {
                XLog.i(TAG, it.message)
            });
    }
}
