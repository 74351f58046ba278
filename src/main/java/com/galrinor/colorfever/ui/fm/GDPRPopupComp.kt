/*
 * Privacy notice dialog. Confirming stores SHOW_GDPR as false in preferences and dismisses. Two
 * clickable spans in the tip text open PolicyActivity: one with an empty bundle, the other with
 * the terms-of-service address under "arg_item".
 */
package com.galrinor.colorfever.ui.fm

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.galrinor.colorfever.R
import com.galrinor.colorfever.ui.aty.PolicyActivity
import com.renvovia.app.BaseApplication
import com.renvovia.util.PreferencesUtils

import kotlinx.android.synthetic.main.gdpr_dialog.*

class GDPRPopupComp : FullScreenDialogFragment() {
    companion object {
        fun newInstance(): GDPRPopupComp {
            return GDPRPopupComp()
        }
    }

    override fun getLayout(): Int {
        return R.layout.gdpr_dialog
    }

    override fun initVariable(savedInstanceState: Bundle?) {
    }

    override fun initViewAndData() {
        tvSure.setOnClickListener {
            // The flag is stored through the application instance, so it outlives this dialog.
            PreferencesUtils.putBoolean(BaseApplication.sInstance, "SHOW_GDPR", false)
            dismiss()
        }
        val strBuilder = SpannableStringBuilder(getString(R.string.check_out_our_privacy))
        // Span start and end are fixed character offsets into the check_out_our_privacy string. If
        // that text or a translation changes length, the link covers the wrong characters, or
        // setSpan throws when an end passes the string length.
        strBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                openActivity(PolicyActivity::class.java, Bundle())
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false//false 隐藏下划线
                ds.color = Color.parseColor("#FF715F")
            }
        }, 14, 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        strBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                var bundle = Bundle().apply {
                    putString("arg_item", "https://coloring-app.example/terms-of-service")
                }
                openActivity(PolicyActivity::class.java, bundle)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false//false 隐藏下划线
                ds.color = Color.parseColor("#FF715F")
            }
        }, 33, 50, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tvTip02.text = strBuilder
        // Without LinkMovementMethod the spans still draw in their color, but taps never reach
        // onClick.
        tvTip02.movementMethod = LinkMovementMethod.getInstance()
    }
}
