/*
 * Empty fragment that only inflates salton_fm_container; initVariable and initViewAndData do
 * nothing.
 */
package com.galrinor.colorfever.ui.fm

import android.os.Bundle

import com.galrinor.colorfever.R
import com.renvovia.ui.base.BaseFragment

class TestComp : BaseFragment() {
    override fun getLayout():Int{
        return R.layout.salton_fm_container
    }
    override fun initVariable(savedInstanceState: Bundle?) {

    }
    override fun initViewAndData() {
    }
}
