/*
 * Opens a screen whose only content is a SubscriptionComp fragment, loaded as the root fragment
 * into the layout's container. start launches it from any Context, with no extras.
 */
package com.galrinor.colorfever.ui.aty

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galrinor.colorfever.R
import com.galrinor.colorfever.ui.fm.SubscriptionComp
import com.renvovia.ui.base.BaseActivity

class SubscriptionActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SubscriptionActivity::class.java))
        }
    }

    override fun getLayout(): Int {
        return R.layout.aty_subscription
    }

    override fun initVariable(savedInstanceState: Bundle?) {
    }

    override fun initViewAndData() {
        loadRootFragment(R.id.comp_subscription_layout, SubscriptionComp())
    }
}
