/*
 * View contract that receives the gallery entity list, which may be null.
 */
package com.galrinor.colorfever.mvp

import com.galrinor.colorfever.entity.ColorFeverEntity
import com.renvovia.ui.mvp.BaseView

interface IGalleryCompView : BaseView {
    fun onDataUpdate(data: MutableList<ColorFeverEntity>?)
}
