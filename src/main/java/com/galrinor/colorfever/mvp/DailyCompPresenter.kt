/*
 * Loads the daily cards and groups them by month for the bound view. loadDataNet fetches the
 * cards, converts each proto card to a ColorFeverEntity, and groups them with categoryDataToMap.
 * It then hands the sorted map to the view if the view is an IDailyCompView. Request and
 * conversion times are only logged.
 */
package com.galrinor.colorfever.mvp

import android.annotation.SuppressLint
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.helper.RequestHelper
import com.renvovia.log.XLog
import com.renvovia.ui.mvp.BaseView
import com.renvovia.ui.mvp.BindPresenter
import com.renvovia.util.RxUtils
import com.renvovia.utils.RxUtilCompat
import io.reactivex.Observable
import java.util.Calendar
import java.util.SortedMap

@SuppressLint("CheckResult")
class DailyCompPresenter : BindPresenter<BaseView>() {
    /**
     * 转化过程
     */
    private fun categoryDataToMap(colorCardsList: List<ColorFeverEntity>): Observable<SortedMap<Int, List<ColorFeverEntity>>> {
        // Emits exactly one map. The emitter never calls onComplete.
        return Observable.create { emitter ->
            val map = sortedMapOf<Int, MutableList<ColorFeverEntity>>()
            for (entity in colorCardsList) {
                // Today's card is filed under key 0 whatever its real month. For example, a today
                // card from month 5 lands in the 0 list, not the 5 list.
                if (entity.isToday) {
                    entity.month = 0
                }
                // Cards that fail isValidDay are dropped. A month whose cards are all invalid gets
                // no key at all.
                if (map.containsKey(entity.month)) {
                    val list = map[entity.month]!!
                    if (entity.isValidDay) {
                        list.add(entity)
                    }
                } else {
                    if (entity.isValidDay) {
                        map[entity.month] = mutableListOf(entity)
                    }
                }
            }
            for ((_, value) in map) {
                if (value.size > 1) {
                    // Within each month the latest day comes first, so days 3, 17 and 9 become 17,
                    // 9, 3.
                    value.sortByDescending { it.day }
                }
            }
            // Keys are re-sorted latest month first; a month after this one is last year's. In May,
            // for months 3 and 5 plus today, the order is 5, 3, then 0; in January, for months 1 and
            // 12, it is 1, 0, then 12.
            val thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1
            emitter.onNext(map.toSortedMap(compareByDescending { if (it > thisMonth) it - 13 else it }))
        }
    }

    fun loadDataNet() {
        // These timestamps are used only in the debug logs, for request and conversion intervals.
        val startTime = System.currentTimeMillis()
        var endTime = 0L
        var convertTime = 0L
        XLog.d(this, "request start:$startTime")
        RequestHelper.CGetDailyCards()
            .flatMap { sGetDailyCards ->
                endTime = System.currentTimeMillis()
                XLog.d(
                    this,
                    "request end:$endTime,interval:${endTime - startTime},size:${sGetDailyCards.colorCardsCount}"
                )
                // Each proto card becomes a new entity, filled by convertFrom and then
                // operateTags, before the grouping runs.
                sGetDailyCards.colorCardsList.map {
                    ColorFeverEntity().apply {
                        convertFrom(it)
                        operateTags()
                    }
                }.let { colorCardsList ->
                    categoryDataToMap(colorCardsList)
                }
            }
            .compose(RxUtils.schedulersTransformer())
            .subscribe(
                { map ->
                    convertTime = System.currentTimeMillis()
                    // The map reaches the view only if mView is an IDailyCompView. Otherwise the
                    // result is dropped with nothing logged.
                    XLog.d(
                        this,
                        "convert end:$convertTime,interval:${convertTime - endTime}"
                    )
                    (mView as? IDailyCompView)?.onDataUpdate(map)
                },
                RxUtilCompat.errorConsumer()
            )
    }
}
