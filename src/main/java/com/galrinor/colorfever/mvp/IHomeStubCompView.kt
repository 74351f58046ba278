package com.galrinor.colorfever.mvp

import com.renvovia.ui.mvp.BaseView

interface IHomeStubCompView : BaseView {
    /**
     * Rebinds the cards already shown.
     */
    fun onDataUpdate()
}
