/*
 * A list row that shows a month title, holding only its month number.
 */
package com.galrinor.colorfever.entity

import com.galrinor.colorfever.R

class DailyTypeTitle(var monthInt: Int) : IDailyType {
    override fun getType(): Int {
        return R.layout.adapter_item_stub_daily_type_title
    }

}
