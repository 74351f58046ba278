/*
 * Bare full-screen dialog reusing the finished-painting layout, reading no arguments and wiring no
 * views.
 */
package com.galrinor.colorfever.ui.fm

import android.os.Bundle

import com.galrinor.colorfever.R

class TestPopupComp : FullScreenDialogFragment() {
    override fun getLayout():Int{
        return R.layout.comp_state_finish_painting
    }
    override fun initVariable(savedInstanceState: Bundle?) {

    }
    override fun initViewAndData() {
    }
}
