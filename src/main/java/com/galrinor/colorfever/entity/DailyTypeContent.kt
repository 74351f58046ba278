/*
 * Wraps one card as a list row that uses the month item layout.
 */
package com.galrinor.colorfever.entity

import com.galrinor.colorfever.R

/**
 * viewType holds VIEW_TYPE_LEFT or VIEW_TYPE_RIGHT.
 */
class DailyTypeContent(var entity: ColorFeverEntity, var viewType: Int = VIEW_TYPE_LEFT) : IDailyType {
    override fun getType(): Int {
        return R.layout.adapter_item_stub_daily_type_month
    }
}
