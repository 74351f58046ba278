/*
 * Shows a web page in a WebView under a title bar whose left button closes the screen. The page
 * address comes from the "arg_item" string extra, or the built-in privacy policy address when no
 * extra is given.
 */
package com.galrinor.colorfever.ui.aty

import android.os.Bundle
import android.webkit.WebView
import com.galrinor.colorfever.R
import com.galrinor.colorfever.widget.FixNotchTitleBar
import com.renvovia.ui.base.BaseActivity

class PolicyActivity : BaseActivity() {
    var url : String = "https://app.example/privacy-policy"

    override fun getLayout(): Int {
        return R.layout.aty_policy
    }

    override fun initVariable(savedInstanceState: Bundle?) {
    }

    override fun initViewAndData() {
        // This overwrites the field's initial value, and uses the same fallback when the extra is
        // missing.
        url = intent?.getStringExtra("arg_item") ?: "https://app.example/privacy-policy"
        findViewById<FixNotchTitleBar>(R.id.titleBar).leftClick {
            finish()
        }
        findViewById<FixNotchTitleBar>(R.id.titleBar).setTitle(getString(R.string.settings))

        findViewById<WebView>(R.id.webView).loadUrl(url)
    }
}
