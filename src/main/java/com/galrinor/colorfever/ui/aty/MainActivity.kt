/*
 * Hosts the three main tabs as sibling fragments in mainContent and switches between them from the
 * bottom bar or from TabSwtichEvent posts on EventBus. On startup it schedules three delayed tasks
 * on the main thread: a GDPR dialog at 0.5 s when the stored flag allows it, permission setup at 1
 * s, and a daily-limited surprise box at 10 s. It also starts loading the ad configuration. A
 * ShowRateUs event opens the rate-us dialog, and back press sends the task to the launcher.
 */
package com.galrinor.colorfever.ui.aty

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.chaychan.library.BottomBarLayout
import com.galrinor.adlibrary.AdManager
import com.galrinor.adlibrary.IErrorIntercept
import com.galrinor.colorfever.R
import com.galrinor.colorfever.compat.PermissionFeatureCompat
import com.galrinor.colorfever.entity.ShowRateUs
import com.galrinor.colorfever.entity.TabSwtichEvent
import com.galrinor.colorfever.ui.fm.DailyComp
import com.galrinor.colorfever.ui.fm.GDPRPopupComp
import com.galrinor.colorfever.ui.fm.GalleryComp
import com.galrinor.colorfever.ui.fm.HomeComp
import com.galrinor.colorfever.ui.fm.RateUsPopupComp
import com.galrinor.colorfever.ui.fm.SurpriseBoxPopupComp
import com.galrinor.colorfever.util.TimeUtils
import com.renvovia.app.BaseApplication
import com.renvovia.feature.EventBusFeature
import com.renvovia.log.XLog
import com.renvovia.ui.base.BaseActivity
import com.renvovia.util.FragmentUtils
import com.renvovia.util.PreferencesUtils
import me.yokeyword.fragmentation.ISupportFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    override fun initVariable(savedInstanceState: Bundle?) {
        // The @Subscribe handlers below depend on EventBus delivering ShowRateUs and
        // TabSwtichEvent to this activity.
        addFeature(EventBusFeature(this))
    }

    private val mHomeComp: HomeComp by lazy { HomeComp() }
    private val mDailyComp: DailyComp by lazy { DailyComp() }
    private val mGalleryComp: GalleryComp by lazy { GalleryComp() }
    /**
     * Array order is also bottom bar position order (0 home, 1 daily, 2 gallery), which both the
     * item listener and TabSwtichEvent rely on. Building the array forces all three lazy fragments
     * to be created with the activity.
     */
    private val mData = arrayOf<ISupportFragment>(mHomeComp, mDailyComp, mGalleryComp)

    @SuppressLint("CheckResult")
    override fun initViewAndData() {
        // Adds all three fragments at once and shows index 0, the home tab.
        loadMultipleRootFragment(R.id.mainContent, 0, *mData)
        findViewById<BottomBarLayout>(R.id.bottomBarLayout).setOnItemSelectedListener { _, _, position ->
            showHideFragment(mData[position])
        }

        // init permission.
        findViewById<FrameLayout>(R.id.mainContent).postDelayed({
            PermissionFeatureCompat().onBind()
        }, 1000)

        // Defaults to true, so the GDPR dialog keeps showing until something stores false under
        // this key.
        val showGdpr = PreferencesUtils.getBoolean(BaseApplication.sInstance, "SHOW_GDPR", true)
        if (showGdpr) {
            findViewById<FrameLayout>(R.id.mainContent).postDelayed({
                FragmentUtils.showDialogFragment(supportFragmentManager, GDPRPopupComp.newInstance(), "GDPRPopupComp")
            }, 500)
        }

        findViewById<FrameLayout>(R.id.mainContent).postDelayed({
            showSurpriseBox()
        }, 10000)

        // Any Throwable from ad setup is printed and swallowed, so startup continues without ads.
        try {
            AdManager.getInstance().setErrorIntercept(object : IErrorIntercept {
                override fun onNoRewardVideoError(): Boolean {
                    this@MainActivity.longToast("No RewardVideo Error")
                    return false
                }
            }).init(this).loadAdConfig()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun getLayout(): Int {
        return R.layout.aty_main
    }

    override fun onBackPressedSupport() {
        // Send the app to the launcher instead of finishing the activity.
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowRateUs) {
        FragmentUtils.showDialogFragment(supportFragmentManager, RateUsPopupComp.newInstance(), "RateUsPopupComp")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TabSwtichEvent) {
        // Types 0, 1 and 2 select the tab at the same position, and any other type is ignored.
        if (event.type == 0) {
            findViewById<BottomBarLayout>(R.id.bottomBarLayout).setCurrentItem(0)
        }
        if (event.type == 2) {
            findViewById<BottomBarLayout>(R.id.bottomBarLayout).setCurrentItem(2)
        }

        if (event.type == 1) {
            findViewById<BottomBarLayout>(R.id.bottomBarLayout).setCurrentItem(1)
        }
    }

    /**
     * Limits the surprise box to five shows, at least an hour apart, within the day of the last
     * show. It tracks this with two stored values: a show count and the last show time.
     */
    fun showSurpriseBox() {
        val lastShowTime = PreferencesUtils.getLong(BaseApplication.sInstance, "last_show_surprise_box_time", 0)
        var showCount = PreferencesUtils.getLong(BaseApplication.sInstance, "show_surprise_box_count", 0)
        // A stored time of 0 means the box has never been shown. The hour check then passes,
        // because the elapsed time is the whole epoch time.
        if (TimeUtils.isToday(lastShowTime) || lastShowTime == 0L) {
            XLog.i(this, "[showSurpriseBox] isToday")
            val currentTimeMillis = System.currentTimeMillis()
            var isInterval = (currentTimeMillis - lastShowTime) > 60 * 60 * 1000
            XLog.i(this@MainActivity, "[showSurpriseBox] showCount interval:" + (currentTimeMillis - lastShowTime) + ",isInterval:" + isInterval + ",showCount:" + showCount)
            // Counts 0 through 4 pass, so the box shows five times before a stored 5 blocks it.
            // Example: a show at 9:00 with count 0 stores 1. A call at 9:30 fails the hour check,
            // and one at 10:05 shows again and stores 2.
            if (showCount <= 4 && isInterval) {
                FragmentUtils.showDialogFragment(supportFragmentManager, SurpriseBoxPopupComp(), "SurpriseBoxPopupComp")
                PreferencesUtils.putLong(BaseApplication.sInstance, "show_surprise_box_count", ++showCount)
                PreferencesUtils.putLong(BaseApplication.sInstance, "last_show_surprise_box_time", currentTimeMillis)
            }
        } else {
            // A first call on a later day shows nothing. It resets the count and sets the time to
            // now, so the next show needs another call at least an hour later.
            XLog.i(this, "[showSurpriseBox] not Today")
            PreferencesUtils.putLong(BaseApplication.sInstance, "show_surprise_box_count", 0)
            PreferencesUtils.putLong(BaseApplication.sInstance, "last_show_surprise_box_time", System.currentTimeMillis())
        }
    }
}
