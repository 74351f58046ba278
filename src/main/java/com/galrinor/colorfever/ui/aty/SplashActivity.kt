/*
 * Logs in when the splash screen is created. On success it stores the returned token, starts
 * MainActivity in a fresh task and finishes. On failure it logs the error, shows a toast and
 * finishes. Either way, doFinally then refreshes the config through ConfigHelper. The CheckResult
 * lint is suppressed because the Disposable from subscribe is discarded.
 */
package com.galrinor.colorfever.ui.aty

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.galrinor.colorfever.R
import com.galrinor.colorfever.helper.ConfigHelper
import com.galrinor.colorfever.helper.RequestHelper
import com.renvovia.log.XLog
import com.renvovia.util.RxUtils

@SuppressLint("CheckResult")
class SplashActivity : AppCompatActivity() {

    /**
     * The empty override ignores back presses while login is pending.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RequestHelper.login()
            .compose(RxUtils.schedulersTransformer())
            .doFinally {
                // Runs after both the success and the error callback.
                ConfigHelper.updateConfig()
            }
            .subscribe({
                XLog.i("TokenAuthenticator", "[login] token received")
                // The token is stored before MainActivity starts, so it can be used from there.
                RequestHelper.mToken = it.token
                startActivity(
                    Intent(this, MainActivity::class.java).apply {
                        // Clearing the task removes this splash screen, so back from MainActivity
                        // cannot return here.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                )
                finish()
            }, {
                XLog.e(this, it.message)
                Toast.makeText(applicationContext, getString(R.string.login_failed), Toast.LENGTH_LONG).show()
                // The toast uses applicationContext, so it stays on screen after this activity
                // finishes.
                finish()
            })
    }
}
