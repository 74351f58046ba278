/*
 * View contract that receives color entities grouped in a map sorted by Int key.
 */
package com.galrinor.colorfever.mvp

import com.galrinor.colorfever.entity.ColorFeverEntity
import com.renvovia.ui.mvp.BaseView
import java.util.SortedMap

interface IDailyCompView : BaseView {
    fun onDataUpdate(sortedMap: SortedMap<Int, List<ColorFeverEntity>>)
}
