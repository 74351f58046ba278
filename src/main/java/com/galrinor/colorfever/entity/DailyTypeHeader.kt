/*
 * Wraps one card as the header row of the daily list.
 */
package com.galrinor.colorfever.entity

import com.galrinor.colorfever.R

class DailyTypeHeader(var entity: ColorFeverEntity) : IDailyType {
    override fun getType(): Int {
        return R.layout.adapter_item_stub_daily_type_header
    }

}
