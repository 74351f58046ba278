/*
 * View contract for one resource download: byte progress, then either an error or the saved
 * entity.
 */
package com.galrinor.colorfever.mvp

import com.galrinor.colorfever.entity.ColorFeverEntity
import com.renvovia.ui.mvp.BaseView

interface IResourceLoadingView : BaseView {
    fun onProgress(soFarBytes: Int, totalBytes: Int)
    fun onError(e: Throwable?)
    fun onCompleted(colorFeverEntity: ColorFeverEntity)
}
