/*
 * Shows one colouring card: a thumbnail (a saved snapshot of local progress or the remote template
 * thumbnail), badges for New/Done, Today, the reward-video lock and the day, and a click that
 * routes to painting. updateState must run first, since it sets the lateinit card entity that
 * loadImage, updateUI, isVideoLock and the click handler all read. It then loads the stored
 * GameRecord and the image and refreshes the badges. While attached, the view listens on the event
 * bus for progress, restart and subscription events and redraws itself. A locked card plays a
 * rewarded video and saves an UnlockIndex row once the reward is earned.
 */
package com.galrinor.colorfever.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.galrinor.adlibrary.AdManager
import com.galrinor.adlibrary.IRewardedAdCallback
import com.galrinor.colorfever.Constants
import com.galrinor.colorfever.R
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.entity.GameRecord
import com.galrinor.colorfever.entity.RestartGameEvent
import com.galrinor.colorfever.entity.SubsBoughtEvent
import com.galrinor.colorfever.entity.UnlockIndex
import com.galrinor.colorfever.helper.AdHelper
import com.galrinor.colorfever.helper.DatabaseHelper
import com.galrinor.colorfever.purchase.PurchaseManager
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity
import com.galrinor.colorfever.ui.fm.StateContinuePaintingPopupComp
import com.galrinor.colorfever.ui.fm.StateFinishingPaintingAty
import com.galrinor.colorfever.ui.fm.StateFinishingPaintingPopupComp
import com.galrinor.network.api.protocol.ColorFeverCommon
import com.renvovia.app.BaseApplication
import com.renvovia.ui.callback.SingleClickListener
import com.renvovia.util.EventUtil
import com.renvovia.util.FileUtils
import com.renvovia.util.FragmentUtils
import com.renvovia.util.ScreenUtils
import com.renvovia.utils.ImageLoader
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@SuppressLint("CheckResult")
private val TAG = "ColorFeverCardView"

class ColorFeverCardView : FrameLayout {
    /**
     * Locally stored progress for this card. Null means no record was found, which the click
     * handler treats as a fresh start and updateUI treats as not done.
     */
    internal var gameRecord: GameRecord? = null
    private lateinit var ivCardContent: ImageView
    private lateinit var ivBadgeToday: ImageView
    private lateinit var ivBadgeNew: ImageView
    private lateinit var tvDate: TextView
    private lateinit var ivBadgeVideoUnlock: ImageView
    /**
     * Reading this before updateState assigns it throws UninitializedPropertyAccessException.
     */
    internal lateinit var mColorFeverEntity: ColorFeverEntity
    private var isHideNew: Boolean = false
    private var isHideOthersForToday: Boolean = false
    /**
     * Kept so that event handlers redraw with the date setting from the last updateState.
     */
    private var showDate: Boolean = false

    private var isRewarded: Boolean = false

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Every constructor runs this, so all child views exist before any public method is called.
     */
    private fun initView() {
        View.inflate(context, R.layout.view_stub_card_style, this)
        ivCardContent = findViewById(R.id.ivCardContent)
        ivBadgeToday = findViewById(R.id.ivBadgeToday)
        ivBadgeNew = findViewById(R.id.ivBadgeNew)
        tvDate = findViewById(R.id.tvDate)
        ivBadgeVideoUnlock = findViewById(R.id.ivBadgeVideoUnlock)

        ivCardContent.setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {

                // A locked card never opens the board from here; the ad callback opens it only if
                // a reward was earned.
                if (isVideoLock()) {
                    AdHelper.showRewardedVideoNoLimit()
                    AdManager.getInstance()
                        .setRewardedVideoCallback(object : IRewardedAdCallback {

                            override fun onRewardedAdOpened() {}

                            // The outcome is decided on close. A reward earned during this viewing
                            // saves the unlock, opens the board and hides the lock badge;
                            // otherwise a toast says the video was not ready.
                            override fun onRewardedAdClosed() {
                                if (isRewarded()) {
                                    updateLockState()
                                    MandalaPaintBoardActivity.start(context, mColorFeverEntity)
                                    ivBadgeVideoUnlock.visibility = View.GONE
                                } else {
                                    Toast.makeText(
                                        BaseApplication.sInstance,
                                        BaseApplication.sInstance.getString(R.string.reward_video_is_not_ready),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }

                            override fun onRewardedAdFailedToShow() {}

                            override fun onUserEarnedReward() {
                                setRewarded(true)
                            }
                        })
                    // Resets the flag so that a reward earned in an earlier viewing of this card
                    // cannot unlock it on this close.
                    setRewarded(false)
                    return
                }

                // When progress is stored, a dialog is shown instead of the board: the finished
                // popup for a completed record, the continue popup otherwise. Both cast context to
                // FragmentActivity, so the view must be hosted in one.
                if (gameRecord != null) {
                    if (gameRecord!!.isFinish) {
                        FragmentUtils.showDialogFragment(
                            (context as FragmentActivity).supportFragmentManager,
                            StateFinishingPaintingPopupComp.newInstance(mColorFeverEntity),
                            "StateFinishingPaintingPopupComp"
                        )
                    } else {
                        FragmentUtils.showDialogFragment(
                            (context as FragmentActivity).supportFragmentManager,
                            StateContinuePaintingPopupComp.newInstance(mColorFeverEntity),
                            "StateContinuePaintingPopupComp"
                        )
                    }
                } else {
                    // Prefers the copy of the card saved in the database and falls back to the
                    // in-memory entity when none is stored.
                    val colorFeverEntity = DatabaseHelper.find(
                        mColorFeverEntity.color_card_id,
                        ColorFeverEntity::class.java
                    )
                    if (colorFeverEntity != null) {
                        MandalaPaintBoardActivity.start(context, colorFeverEntity)
                    } else {
                        MandalaPaintBoardActivity.start(context, mColorFeverEntity)
                    }
                    // When the card sits inside the finishing screen, that screen is closed after
                    // the board is launched.
                    if (context is StateFinishingPaintingAty) {
                        (context as StateFinishingPaintingAty).finish()
                    }
                }
            }
        })
    }

    /**
     * Returns true only when all three hold: no subscription has been bought, the reward-video
     * flag bit is set in flags, and no UnlockIndex row exists for this card id. For example, a
     * subscriber always gets false, as does any card unlocked earlier.
     */
    internal fun isVideoLock(): Boolean {
        val color_card_flag_reward_video =
            mColorFeverEntity.flags and ColorFeverCommon.ColorCard.ColorCardFlags.COLOR_CARD_FLAG_REWARD_VIDEO_REQUIRED_BYNUMBER_ANDROID.ordinal
        val find = DatabaseHelper.find(
            mColorFeverEntity?.color_card_id,
            UnlockIndex::class.java
        )
        return !PurchaseManager.getInstance().isSubsBought && color_card_flag_reward_video != 0 &&
                find == null
    }

    /**
     * Uses the snapshot path from the stored record when FileUtils reports that file as existing,
     * and otherwise the template thumbnail URL built from color_template_id. It also refreshes
     * gameRecord as a side effect.
     */
    private fun loadImage() {
        var snapshot = ""
        // 读取数据库中的 游戏记录
        gameRecord = DatabaseHelper.find(mColorFeverEntity.color_card_id)
        if (gameRecord != null) {
            snapshot = gameRecord!!.snapshot
        }
        if (!FileUtils.isFileExist(snapshot)) {
            snapshot = Constants.generateThumbnailUrl(mColorFeverEntity.color_template_id)
        }
        ImageLoader.loadCenterInsideRoundedCorners(
            ivCardContent,
            snapshot,
            ScreenUtils.dp2px(10f).toFloat(),
            1
        )
    }

    /**
     * Persists the unlock so that later isVideoLock calls for this card id find the row and return
     * false.
     */
    internal fun updateLockState() {
        DatabaseHelper.save(UnlockIndex().apply {
            color_card_id = mColorFeverEntity?.color_card_id
        })
    }

    private fun updateUI(showDate: Boolean) {
        if (isHideNew) { // true: 表示View不展示New，只展示Done
            if (gameRecord != null && gameRecord!!.isFinish) { // 本地游戏记录已完成
                ivBadgeNew.visibility = View.VISIBLE
                ivBadgeNew.setImageResource(R.drawable.badge_done)
            } else {
                ivBadgeNew.visibility = View.GONE
            }
        } else { // false: 表示View**会**有展示New/Done的职责
            if (gameRecord != null && gameRecord!!.isFinish) { // 本地游戏记录已完成
                ivBadgeNew.visibility = View.VISIBLE
                ivBadgeNew.setImageResource(R.drawable.badge_done)
            } else {
                // With no finished record, New shows only when the tags contain "new".
                val tags = mColorFeverEntity.tags
                if (tags != null && tags.contains("new")) {
                    ivBadgeNew.visibility = View.VISIBLE
                } else {
                    ivBadgeNew.visibility = View.GONE
                }
            }
        }
        // 处理LOCK UI
        if (isVideoLock()) {
            ivBadgeVideoUnlock.visibility = View.VISIBLE
        } else {
            ivBadgeVideoUnlock.visibility = View.GONE
        }

        // 处理day UI
        if (mColorFeverEntity.day > 0 && showDate) {
            tvDate.visibility = View.VISIBLE
            tvDate.text = mColorFeverEntity.day.toString()
        } else {
            tvDate.visibility = View.GONE
        }
        // Applied last so that the flag overrides the New/Done and lock badges set above.
        if (isHideOthersForToday) {
            hideOthersForToday()
        }
    }

    fun hideNew(isHide: Boolean) {
        isHideNew = isHide
    }

    /**
     * Also sets the flag, so every later updateUI keeps these badges hidden. The Today badge and
     * the date label are left as they are.
     */
    fun hideOthersForToday() {
        isHideOthersForToday = true
        ivBadgeNew.visibility = View.GONE
        ivBadgeVideoUnlock.visibility = View.GONE
    }

    fun isHideOthersForToday(): Boolean {
        return isHideOthersForToday
    }

    fun isRewarded(): Boolean {
        return isRewarded
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 注册
        EventUtil.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 反注册
        EventUtil.unregister(this)
    }

    /**
     * Only events for this card's id apply. The bitmap carried by the record is shown directly
     * instead of reloading the image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(gameRecord: GameRecord) {
        if (gameRecord.color_card_id == mColorFeverEntity.color_card_id) { // 看是不是自己
            this.gameRecord = gameRecord
            ivCardContent.setImageBitmap(gameRecord.thumbnail)
            updateUI(showDate)
        }
    }

    /**
     * loadImage reads the store again, so the card shows whatever progress remains after the
     * restart, or else the template thumbnail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(restartGameEvent: RestartGameEvent) {
        if (restartGameEvent.gameRecord.color_card_id == mColorFeverEntity.color_card_id) { // 看是不是自己
            gameRecord = null
            loadImage()
            updateUI(showDate)
        }
    }

    /**
     * A purchase changes what isVideoLock returns, so every attached card re-evaluates its lock
     * badge whatever its id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(subs: SubsBoughtEvent) {
        updateUI(showDate)
    }

    /**
     * Only stores the flag; the views change on the next updateUI, unlike with hideOthersForToday.
     */
    fun setHideOthersForToday(isHideOthersForToday: Boolean) {
        this.isHideOthersForToday = isHideOthersForToday
    }

    fun setRewarded(isRewarded: Boolean) {
        this.isRewarded = isRewarded
    }


    fun showToday() {
        ivBadgeToday.visibility = View.VISIBLE
    }

    /**
     * Binds the view. Call it before the view can be clicked or receive events.
     */
    fun updateState(colorFeverEntity: ColorFeverEntity, showDate: Boolean) {
        this.mColorFeverEntity = colorFeverEntity
        this.showDate = showDate
        gameRecord = DatabaseHelper.find(
            colorFeverEntity.color_card_id,
            GameRecord::class.java
        )
        loadImage()
        updateUI(showDate)
    }

    /**
     * A null card is ignored. Otherwise the protocol card is converted into a new entity and bound
     * with the date hidden.
     */
    fun updateState(colorCard: ColorFeverCommon.ColorCard?) {
        if (colorCard == null) return
        mColorFeverEntity = ColorFeverEntity()
        mColorFeverEntity.convertFrom(colorCard)
        updateState(mColorFeverEntity, false)
    }
}
