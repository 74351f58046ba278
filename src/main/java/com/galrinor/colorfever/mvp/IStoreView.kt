/*
 * The store screen's view, with no members beyond those of BaseView.
 */
package com.galrinor.colorfever.mvp

import com.renvovia.ui.mvp.BaseView

interface IStoreView : BaseView
