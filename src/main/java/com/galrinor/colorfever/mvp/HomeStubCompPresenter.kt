/*
 * Presenter with no behavior beyond what BindPresenter provides.
 */
package com.galrinor.colorfever.mvp

import android.annotation.SuppressLint
import com.renvovia.ui.mvp.BaseView
import com.renvovia.ui.mvp.BindPresenter

@SuppressLint("CheckResult")
class HomeStubCompPresenter : BindPresenter<BaseView>() {
}
