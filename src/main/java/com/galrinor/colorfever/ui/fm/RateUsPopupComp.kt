/*
 * Rating prompt dialog. Cancel just closes it, the five-star button sends the user to the app's
 * store listing, and the four-star button opens an email draft to support.
 */
package com.galrinor.colorfever.ui.fm

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle

import com.galrinor.colorfever.R
import com.renvovia.app.BaseApplication

import kotlinx.android.synthetic.main.comp_rate_us.*

class RateUsPopupComp : FullScreenDialogFragment() {
    companion object {
        fun newInstance(): RateUsPopupComp {
            return RateUsPopupComp()
        }
    }

    override fun getLayout(): Int {
        return R.layout.comp_rate_us
    }

    override fun initVariable(savedInstanceState: Bundle?) {
    }

    override fun initViewAndData() {
        tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        tvFiveStar.setOnClickListener {
            // Uses the running app's own package name, so the store link follows the installed
            // application id.
            val appPackageName = BaseApplication.sInstance.packageName
            // Fall back to the web store page when no market app is installed
            try {
                activity().startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                activity().startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            }
            dismissAllowingStateLoss()
        }
        // Unlike the five-star path, this dismisses before the intent is launched.
        tvFourStar.setOnClickListener {
            dismissAllowingStateLoss()
            // ACTION_SENDTO with a mailto URI limits matching apps to email clients. The body
            // embeds the device's SDK level and model within fixed text.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:support@coloring-app.example")
            intent.putExtra(Intent.EXTRA_SUBJECT, "Color Fever - Your Color Book, Android")
            intent.putExtra(
                Intent.EXTRA_TEXT,
                "Color Fever_Android_1.0.6_7${Build.VERSION.SDK_INT}_${Build.MODEL}10"
            )
            try {
                activity().startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                // With no email client installed the draft cannot open, so a toast reports it
                // instead of letting the exception crash the app.
                longToast(getString(R.string.no_email_app))
            }
        }
    }
}
