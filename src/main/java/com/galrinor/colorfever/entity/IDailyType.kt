/*
 * Each row type reports its layout resource ID as its view type, so the DAILY_TYPE constants match
 * those getType results.
 */
package com.galrinor.colorfever.entity

import com.galrinor.colorfever.R

const val DAILY_TYPE_TITLE= R.layout.adapter_item_stub_daily_type_title
const val DAILY_TYPE_CONTENT= R.layout.adapter_item_stub_daily_type_month
const val DAILY_TYPE_HEADER= R.layout.adapter_item_stub_daily_type_header
const val VIEW_TYPE_LEFT=1
const val VIEW_TYPE_RIGHT=2
interface IDailyType {
    fun getType():Int
}
