/*
 * A full-screen dialog for a coloring card that is still in progress. It replays the card's saved
 * coloring and offers buttons to continue painting, continue with two extra hints, restart or
 * delete. initVariable reads the entity from the arguments, and initViewAndData wires the buttons
 * and starts loading the SVG. When the bitmap is ready, playColorVideo matches region colors to
 * palette indices and passes the saved record to the view. Every handler uses the shared entity
 * field, and most force-unwrap it, so they assume initVariable found it.
 */
package com.galrinor.colorfever.ui.fm

import android.graphics.Bitmap
import android.os.Bundle
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galrinor.adlibrary.AdManager
import com.galrinor.adlibrary.IRewardedAdCallback
import com.galrinor.colorfever.Constants
import com.galrinor.colorfever.R
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.entity.GameRecord
import com.galrinor.colorfever.helper.AdHelper
import com.galrinor.colorfever.helper.DatabaseHelper
import com.galrinor.colorfever.helper.ProtobufHelper
import com.galrinor.colorfever.purchase.PurchaseManager
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity
import com.galrinor.colorfever.util.ColorGameManager
import com.galrinor.colorfever.util.ColorUtil
import com.galrinor.colorfever.widget.ColorVideoSurfaceView
import com.galrinor.network.api.protocol.ColorFeverCommon
import com.renvovia.app.BaseApplication
import com.renvovia.log.XLog
import com.renvovia.ui.callback.SingleClickListener
import com.renvovia.util.FragmentUtils

import java.io.File

class StateContinuePaintingPopupComp : FullScreenDialogFragment() {
    /**
     * Set once in initVariable from the "arg_item" argument. It stays null only when the arguments
     * lack it, and in that case the dialog dismisses itself.
     */
    private var mColorFeverEntity: ColorFeverEntity? = null
    /**
     * Assigned in initViewAndData before initColorVideo runs, so reading it earlier throws.
     */
    private lateinit var mColorVideoSurfaceView: ColorVideoSurfaceView

    companion object {
        /**
         * Stores the entity under "arg_item", the same key that initVariable reads, so it travels
         * with the fragment's arguments.
         */
        fun newInstance(colorFeverEntity: ColorFeverEntity): StateContinuePaintingPopupComp {
            return StateContinuePaintingPopupComp().apply {
                val bundle = Bundle()
                bundle.putParcelable("arg_item", colorFeverEntity)
                arguments = bundle
            }
        }
    }

    // Maps each region's pixel color in the bitmap to its palette index, then replays the saved coloring.
    private fun playColorVideo(colorFeverEntity: ColorFeverEntity, bitmap: Bitmap) {
        // Built as template directory + separator + id + ".region.data"; initColorVideo uses the
        // same stem with ".region.svg". For example, id 42 gives "<path for 42>/42.region.data".
        val regionFilePath: String = Constants.getTemplatePath(colorFeverEntity.color_template_id) + File.separator + colorFeverEntity.color_template_id + ".region.data"
        val byNumberRegionFile: ColorFeverCommon.ByNumberRegionFile? = ProtobufHelper.getByNumberRegionFileFromPath(regionFilePath)
        // If the region file is not returned or no GameRecord exists for the card id, nothing is
        // played.
        if (byNumberRegionFile != null) {
            val gameRecord = DatabaseHelper.find(colorFeverEntity.color_card_id, GameRecord::class.java)
            if (gameRecord != null) {
                val colorsList = ArrayList<Int>()
                // Converts each palette entry from BGR to RGB and keeps the file's order, so a
                // region's colorIndex indexes straight into colorsList.
                for (i in 0 until byNumberRegionFile.colorsCount) {
                    colorsList.add(ColorUtil.BGRToRGB(byNumberRegionFile.getColors(i)))
                }
                val pixelColor2ColorIndexMap = SparseIntArray()
                for (i in 0 until byNumberRegionFile.regionInfosCount) {
                    val regionInfo = byNumberRegionFile.getRegionInfosList()[i]
                    val pixcelRegionColor = ColorUtil.getPixcelRegionColor(bitmap, regionInfo.centerX, regionInfo.centerY)
                    // Skips samples of zero or below and regions with a negative colorIndex. If
                    // two regions sample the same color, the later index replaces the earlier one
                    // in the map.
                    if (pixcelRegionColor > 0 && regionInfo.colorIndex >= 0) {
                        pixelColor2ColorIndexMap.put(pixcelRegionColor, regionInfo.colorIndex)
                    }
                }
                mColorVideoSurfaceView.playColorVideo(gameRecord.regionsGroup, pixelColor2ColorIndexMap, colorsList)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.comp_state_continue_painting
    }

    /**
     * Playback starts only inside onLoadFinish, so colors are sampled from the bitmap that the
     * loader hands back.
     */
    fun initColorVideo(colorFeverEntity: ColorFeverEntity) {
        mColorVideoSurfaceView.loadSVG(Constants.getTemplatePath(colorFeverEntity.color_template_id) + File.separator + colorFeverEntity.color_template_id + ".region.svg", object : ColorVideoSurfaceView.OnLoadListener {
            override fun onLoadFinish(bitmap: Bitmap) {
                playColorVideo(colorFeverEntity, bitmap)
            }
        })

    }

    override fun initVariable(savedInstanceState: Bundle?) {
        mColorFeverEntity = arguments?.getParcelable<ColorFeverEntity>("arg_item")
        // Dismisses the dialog, shows a toast and logs, but does not return. initViewAndData then
        // skips the video through its null check.
        if (mColorFeverEntity == null) {
            dismissAllowingStateLoss()
            shortToast(getString(R.string.internal_error))
            XLog.e(this, "mColorFeverEntity == null")
        }
        XLog.d(this, "initVariable")
    }

    override fun initViewAndData() {

        // Closing dismisses at once, unlike the other actions, which go through the delayed
        // postDismiss.
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismissAllowingStateLoss()
            }
        })

        view!!.findViewById<TextView>(R.id.tvShare).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the paint board for the same card without any hint bonus.
                MandalaPaintBoardActivity.start(activity(), mColorFeverEntity!!)
                postDismiss()
            }
        })
        view!!.findViewById<LinearLayout>(R.id.llTwoTimesContinue).setOnClickListener(object : View.OnClickListener { // 两倍继续
            override fun onClick(v: View?) {
                // Subscribers get the bonus at once; everyone else must watch a rewarded video
                // first.
                if (PurchaseManager.getInstance().isSubsBought) {
                    onRewardActivity()
                    XLog.i(this@StateContinuePaintingPopupComp, "isSubsBought")
                } else {
                    AdHelper.showRewardedVideoNoLimit()
                    // The callback is set after the show request. isRewarded records whether
                    // onUserEarnedReward fired, and the bonus is granted only on close if it did;
                    // otherwise a toast appears. A failed show is only logged, so the dialog stays
                    // open.
                    AdManager.getInstance().setRewardedVideoCallback(object : IRewardedAdCallback {
                        var isRewarded = false

                        override fun onRewardedAdClosed() {
                            XLog.e("gyp", "onRewardedAdClosed")
                            if (isRewarded) {
                                onRewardActivity()
                            } else {
                                longToast(BaseApplication.sInstance.getString(R.string.reward_video_is_not_ready))
                            }
                        }

                        override fun onRewardedAdFailedToShow() {
                            XLog.e("gyp", "onRewardedAdFailedToShow ")
                        }

                        override fun onRewardedAdOpened() {
                            XLog.e("gyp", "onRewardedAdOpened")
                        }

                        override fun onUserEarnedReward() {
                            isRewarded = true
                            XLog.e("gyp", "onUserEarnedReward")
                        }
                    })
                }

            }


        })
        // Restart and delete both pass the entity to a follow-up dialog through the activity's
        // fragment manager, then close this one.
        view!!.findViewById<TextView>(R.id.tvRestart).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                FragmentUtils.showDialogFragment(activity!!.supportFragmentManager, RestartImagePopupComp.newInstance(mColorFeverEntity!!), "RestartImagePopupComp")
                postDismiss()

            }
        })
        view!!.findViewById<TextView>(R.id.tvDelete).setOnClickListener(object : SingleClickListener() {
            override fun onSingleClick(v: View?) {
                FragmentUtils.showDialogFragment(activity!!.supportFragmentManager, DeleteImagePopupComp.newInstance(mColorFeverEntity!!), "DeleteImagePopupComp")
                postDismiss()
            }
        })
        mColorVideoSurfaceView = rootView.findViewById(R.id.color_video_surface_view)
        // Each tap toggles between showing all regions with playback stopped and hiding them with
        // playback resumed.
        mColorVideoSurfaceView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mColorVideoSurfaceView.isShowAllRegion) {
                    mColorVideoSurfaceView.setShowAllRegion(false)
                    mColorVideoSurfaceView.resumeColorVideo()
                } else {
                    mColorVideoSurfaceView.setShowAllRegion(true)
                    mColorVideoSurfaceView.stopColorVideo()
                }
            }
        })
        // Guards the case where initVariable found no entity.
        if (mColorFeverEntity != null) {
            initColorVideo(mColorFeverEntity!!)
        }
    }

    /**
     * Shared by the subscription and rewarded-video paths: it adds two hints, opens the paint
     * board, then schedules dismissal.
     */
    fun onRewardActivity() {
        ColorGameManager.getInstance().addHintCount(2)
        MandalaPaintBoardActivity.start(activity(), mColorFeverEntity!!)
        postDismiss()
    }

    fun postDismiss() {
        // Posts through tvRestart so dismissal runs on the UI thread 1000 ms after the next screen
        // or dialog is started. view!! requires the view to still exist when this is called.
        view!!.findViewById<TextView>(R.id.tvRestart).postDelayed(object : Runnable {
            override fun run() {
                dismissAllowingStateLoss()
            }
        }, 1000)
    }

}
