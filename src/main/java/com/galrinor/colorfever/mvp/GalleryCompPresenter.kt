/*
 * Feeds the gallery view with the color entities held by stored game records, newest first.
 * findAllGalleryColorFever subscribes to a query over every GameRecord and, on each emission,
 * hands the sorted list to a view implementing IGalleryCompView. detachView disposes that
 * subscription so that no further results reach a detached view.
 */
package com.galrinor.colorfever.mvp

import android.annotation.SuppressLint
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.entity.GameRecord
import com.renvovia.log.XLog
import com.renvovia.ui.mvp.BaseView
import com.renvovia.ui.mvp.BindPresenter
import com.vicpin.krealmextensions.performFlowableQuery
import io.reactivex.disposables.Disposable

@SuppressLint("CheckResult")
class GalleryCompPresenter : BindPresenter<BaseView>() {

    override fun detachView() {
        super.detachView()
        subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Holds the latest query subscription, which detachView disposes.
     */
    private var subscription: Disposable? = null

    fun findAllGalleryColorFever() {
        subscription =
            GameRecord()
                .performFlowableQuery()
                .subscribe({
                    // Records are sorted by updated_at descending, and any record without a
                    // colorFeverEntity is dropped, so the list can be shorter than the query
                    // result.
                    val data = it
                            ?.sortedByDescending { it.updated_at }
                            ?.map {
                                it.colorFeverEntity
                            }
                            ?.filterNotNull()
                    (mView as? IGalleryCompView)?.onDataUpdate(data as MutableList<ColorFeverEntity>)
                }, {
                    XLog.i(this@GalleryCompPresenter, it.message)
                }, {
                })
    }

}
