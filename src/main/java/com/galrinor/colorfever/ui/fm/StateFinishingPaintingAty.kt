/*
 * Shows the screen reached after a card is finished: it replays the card's coloring on a
 * ColorVideoSurfaceView, lets the user save or share a snapshot, lists other cards of the same
 * category, and can start a random card that has no saved record. The card arrives as the
 * "arg_item" parcelable passed by start(), is read in initVariable, and then initViewAndData wires
 * the views and begins loading. The replay takes two steps: initColorVideo loads the region SVG,
 * and its load callback calls playColorVideo, which reads the region data file and the saved
 * GameRecord. onDestroy shows an interstitial ad to non-subscribers and counts visits to decide
 * when to send the rate prompt event.
 */
package com.galrinor.colorfever.ui.fm

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.SparseIntArray
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.galrinor.colorfever.R
import com.galrinor.colorfever.Constants
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.entity.GameRecord
import com.galrinor.colorfever.entity.ShowRateUs
import com.galrinor.colorfever.helper.AdHelper
import com.galrinor.colorfever.helper.DatabaseHelper
import com.galrinor.colorfever.helper.ProtobufHelper
import com.galrinor.colorfever.mvp.HomeCompPresenter
import com.galrinor.colorfever.purchase.PurchaseManager
import com.galrinor.colorfever.ui.adapter.ColorFeverHomeStubAdapter
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity
import com.galrinor.colorfever.util.ColorUtil
import com.galrinor.colorfever.widget.ColorVideoSurfaceView
import com.galrinor.colorfever.widget.EvenItemDecoration
import com.galrinor.network.api.protocol.ColorFeverCommon
import com.renvovia.app.BaseApplication
import com.renvovia.log.XLog
import com.renvovia.ui.base.BaseActivity
import com.renvovia.util.EventUtil
import com.renvovia.util.PreferencesUtils
import com.renvovia.util.ScreenUtils

import kotlinx.android.synthetic.main.aty_state_finish_painting.*

import java.io.File

class StateFinishingPaintingAty : BaseActivity() {
    val TAG = StateFinishingPaintingAty::class.java.simpleName
    /**
     * Stays null if the extra is missing; every later use goes through ?. or let, except the
     * play-next handler.
     */
    private var mColorFeverEntity: ColorFeverEntity? = null

    /**
     * Lazy because the synthetic recyclerView only exists after the layout is set; it is first
     * touched in initViewAndData.
     */
    private val mAdapter by lazy {
        ColorFeverHomeStubAdapter(recyclerView)
    }

    /**
     * Assigned in initViewAndData before initColorVideo runs; any earlier access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mColorVideoSurfaceView: ColorVideoSurfaceView
    fun initColorVideo(colorFeverEntity: ColorFeverEntity) {
        // The SVG path is the template folder, a separator, then the template id plus
        // ".region.svg"; playback waits until the bitmap is delivered to onLoadFinish.
        mColorVideoSurfaceView.loadSVG(
            Constants.getTemplatePath(colorFeverEntity.color_template_id)
                    + File.separator + colorFeverEntity.color_template_id + ".region.svg",
            object : ColorVideoSurfaceView.OnLoadListener {
                override fun onLoadFinish(bitmap: Bitmap) {
                    playColorVideo(colorFeverEntity, bitmap)
                }
            })
    }

    private fun playColorVideo(colorFeverEntity: ColorFeverEntity, regionBitmap: Bitmap) {
        val regionsDataPath = Constants.getTemplatePath(colorFeverEntity.color_template_id) +
                File.separator + colorFeverEntity.color_template_id + ".region.data"
        // A null result skips playback entirely.
        val regionFile = ProtobufHelper.getByNumberRegionFileFromPath(regionsDataPath)

        regionFile?.let {
            // This return leaves playColorVideo itself, because let is inline, so a card with no
            // saved record shows no replay.
            val gameRecord = DatabaseHelper.find(
                colorFeverEntity.color_card_id,
                GameRecord::class.java
            ) ?: return

            // Palette entries are stored as BGR and converted here; list position i is the
            // colorIndex used below.
            val colorsList: MutableList<Int> = ArrayList()
            for (i in 0 until it.colorsCount) {
                colorsList.add(ColorUtil.BGRToRGB(it.getColors(i)))
            }

            // Keys are the pixel colors found at each region's center in the SVG bitmap, and
            // values are palette indices. Only colors above zero with a non-negative index are
            // kept, and if two regions share a pixel color, the later region's index overwrites
            // the earlier one.
            val pixelColor2ColorIndexMap = SparseIntArray()
            for (i in 0 until it.regionInfosCount) {
                val regionInfo = it.regionInfosList[i]
                val color = ColorUtil.getPixcelRegionColor(
                    regionBitmap,
                    regionInfo.centerX,
                    regionInfo.centerY
                )
                if (color > 0 && regionInfo.colorIndex >= 0) {
                    pixelColor2ColorIndexMap.put(color, regionInfo.colorIndex)
                }
            }

            // The saved regionsGroup from the GameRecord drives what the replay colors in.
            mColorVideoSurfaceView.playColorVideo(
                gameRecord.regionsGroup,
                pixelColor2ColorIndexMap, colorsList
            )
        }

    }


    private fun postDismiss() {
        activity().finish()
    }

    /**
     * On API 24+ the file is exposed through the FileProvider authority packageName +
     * ".fileProvider" with a read grant; older versions pass a plain file Uri.
     */
    internal fun shareImage(context: Context, filePath: String, title: String) {

        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, title)
        intent.putExtra(Intent.EXTRA_SUBJECT, title)
        intent.type = "image/*"

        val shareFile = File(filePath)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uriForFile = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileProvider",
                shareFile
            )
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile)

        } else {
            intent.putExtra(
                Intent.EXTRA_STREAM, Uri.fromFile(
                    shareFile
                )
            )
        }
        context.startActivity(intent)
    }


    override fun getLayout(): Int {
        return R.layout.aty_state_finish_painting
    }

    companion object {
        fun start(
            aty: BaseActivity,
            colorFeverEntity: ColorFeverEntity
        ) {
            Bundle().apply {
                // The key must match the one read in initVariable.
                putParcelable("arg_item", colorFeverEntity)
                aty.openActivity(StateFinishingPaintingAty::class.java, this)
            }
        }
    }

    override fun initVariable(savedInstanceState: Bundle?) {
        mColorFeverEntity = intent?.getParcelableExtra<ColorFeverEntity>("arg_item")
        // The activity is finished, but this method still returns normally, so initViewAndData may
        // still run; it skips the replay because the entity is null.
        if (null == mColorFeverEntity) {
            postDismiss()
            shortToast(getString(R.string.internal_error))
            XLog.e(this, "mColorFeverEntity == null")
        }
        XLog.d(this, "initVariable")
    }

    override fun initViewAndData() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            postDismiss()
        }

        findViewById<TextView>(R.id.tvShare).setOnClickListener {
            // An empty path from the snapshot counts as a failure, the same as an error callback.
            mColorVideoSurfaceView.shareSnapshot(true)
                .subscribe({ saveImagePath ->
                    if (saveImagePath.isNotEmpty()) {
                        shareImage(
                            activity(),
                            saveImagePath,
                            activity().resources.getString(R.string.label_share)
                        )
                    } else {
                        shortToast(getString(R.string.save_fail))
                    }
                }, { throwable ->
                    shortToast(getString(R.string.save_fail))
                    XLog.e(this, throwable.localizedMessage)
                })
        }


        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            mColorVideoSurfaceView.saveSnapshot(true)
                .subscribe({ filePath ->
                    if (filePath.isNotEmpty()) {
                        shortToast(getString(R.string.save_success))
                    } else {
                        shortToast(getString(R.string.save_fail))
                    }
                }, { throwable ->
                    shortToast(getString(R.string.save_fail))
                    XLog.e(this, throwable.localizedMessage)
                })
        }

        // Must precede initColorVideo below, which relies on this lateinit field.
        mColorVideoSurfaceView = rootView.findViewById(R.id.color_video_surface_view)
        mColorVideoSurfaceView.setOnClickListener {
            // Tapping toggles between showing all regions with playback stopped and resuming the
            // replay.
            if (mColorVideoSurfaceView.isShowAllRegion) {
                mColorVideoSurfaceView.isShowAllRegion = false
                mColorVideoSurfaceView.resumeColorVideo()
            } else {
                mColorVideoSurfaceView.isShowAllRegion = true
                mColorVideoSurfaceView.stopColorVideo()
            }
        }
        mColorFeverEntity?.let {
            initColorVideo(it)
        }

        // 初始化 RecycleView 的数据
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = GridLayoutManager(activity(), 2)
        // Guards against stacking a second 12dp spacing decoration if views are initialised again.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(EvenItemDecoration(ScreenUtils.dp2px(12f), 2))
        }
        val itemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
        // Turning off change animations stops items from flashing when their contents update.
        itemAnimator.supportsChangeAnimations = false

        for (it in HomeCompPresenter.categoryList) {
            // A null category compares as the empty string. If several entries match, the last
            // submitList call wins.
            if (it.first == mColorFeverEntity?.category ?: "") {
                val list = mutableListOf<ColorFeverCommon.ColorCard>()
                for (item in it.second) {
                    // Cards whose id ends in "_color" are left out of the list.
                    if (!item.colorCardId.endsWith("_color"))
                        list.add(item)
                }
                mAdapter.submitList(list)
            }
        }

        tvPlayNext.setOnClickListener {
            // 随机挑选下一个未玩过的卡片开始涂色
            if (HomeCompPresenter.feedList.size > 0) {
                // Goes through the cards in random order until one differs from the current one,
                // has no saved GameRecord and passes isFeedCard.
                for (item in HomeCompPresenter.feedList.shuffled()) {
                    val gameRecord = DatabaseHelper.find(item.colorCardId)
                    // The first shuffled card that passes the checks is opened and the loop stops;
                    // if none passes, nothing is opened.
                    if (item.colorCardId != mColorFeverEntity!!.color_card_id && gameRecord == null && ColorUtil.isFeedCard(
                            item
                        )
                    ) {
                        MandalaPaintBoardActivity.start(
                            activity(),
                            ColorFeverEntity().apply { convertFrom(item) }
                        )
                        break
                    }
                    XLog.i(TAG, item.colorCardId)

                }
            }
            // The screen closes whether or not a next card was started.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val appContext = BaseApplication.sInstance
        // Subscribers skip the interstitial ad.
        if (PurchaseManager.getInstance().isSubsBought) {
            XLog.i(this, "isSubsBought")
        } else {
            AdHelper.showInterstital()
        }

        val showFinishPage =
            PreferencesUtils.getInt(appContext, "show_finish_page", 0)
        // The stored value counts earlier closings, so the rate prompt fires on the 2nd, 6th and
        // 11th closing (stored values 1, 5 and 10) before the increment below.
        if (showFinishPage == 1 || showFinishPage == 5 || showFinishPage == 10) {
            EventUtil.sendEvent(ShowRateUs())
        }
        PreferencesUtils.putInt(
            appContext,
            "show_finish_page",
            showFinishPage + 1
        )
    }
}
