/*
 * Builds a settings screen with a title bar that closes it and two rows that each open
 * PolicyActivity. The version label is filled in here as well.
 */
package com.galrinor.colorfever.ui.aty

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.galrinor.colorfever.R
import com.galrinor.colorfever.widget.FixNotchTitleBar
import com.renvovia.ui.base.BaseActivity

class PolicySettingActivity : BaseActivity() {
    override fun getLayout(): Int {
        return R.layout.aty_policy_setting
    }

    override fun initVariable(savedInstanceState: Bundle?) {
    }

    override fun initViewAndData() {
        findViewById<FixNotchTitleBar>(R.id.titleBar).leftClick {
            finish()
        }
        findViewById<FixNotchTitleBar>(R.id.titleBar).setTitle(getString(R.string.settings))
        findViewById<RelativeLayout>(R.id.rlPrivacyPolicy).setOnClickListener {
            // No extras are passed, so PolicyActivity falls back to its default privacy policy
            // address.
            openActivity(PolicyActivity::class.java)
        }
        findViewById<RelativeLayout>(R.id.rlTermsOfServices).setOnClickListener {
            // The terms address goes under "arg_item", the key PolicyActivity reads.
            openActivity(PolicyActivity::class.java, Bundle().apply {
                putString("arg_item", "https://app.example/terms-of-service")
            })
        }
        // The version is a fixed literal and is not read from the package info.
        findViewById<TextView>(R.id.tvVersion).text = "1.0.6"
    }
}
