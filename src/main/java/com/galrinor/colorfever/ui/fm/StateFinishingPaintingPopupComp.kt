/*
 * Shows a full-screen popup for a finished coloring card that replays its coloring and offers
 * share, save, restart and delete actions. The card entity travels in the fragment arguments set
 * by newInstance and is read back in initVariable. initViewAndData wires the buttons, binds the
 * surface view and calls initColorVideo; once the template SVG is rendered, playColorVideo pairs
 * the region data with the saved game record to drive the replay. Share, save, restart and delete
 * all close the popup through postDismiss.
 */
package com.galrinor.colorfever.ui.fm

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.FileProvider

import com.galrinor.colorfever.Constants
import com.galrinor.colorfever.R
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.entity.GameRecord
import com.galrinor.colorfever.helper.DatabaseHelper
import com.galrinor.colorfever.helper.ProtobufHelper
import com.galrinor.colorfever.ui.aty.MainActivity
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity
import com.galrinor.colorfever.util.ColorUtil
import com.galrinor.colorfever.widget.ColorVideoSurfaceView
import com.renvovia.log.XLog
import com.renvovia.ui.callback.SingleClickListener
import com.renvovia.util.FragmentUtils

import java.io.File

/**
 * CheckResult is suppressed because the share and save handlers subscribe without keeping the
 * returned subscription.
 */
@SuppressLint("CheckResult")
class StateFinishingPaintingPopupComp : FullScreenDialogFragment() {

    /**
     * Assigned in initViewAndData, so the click handlers and initColorVideo may only run after
     * that assignment.
     */
    private lateinit var mColorVideoSurfaceView: ColorVideoSurfaceView
    /**
     * Null until initVariable reads it; restart and delete dereference it with !!, while
     * initViewAndData starts the replay only when it is set.
     */
    private var mColorFeverEntity: ColorFeverEntity? = null

    companion object {
        /**
         * The entity is stored under "arg_item", the key initVariable reads, so both must change
         * together.
         */
        fun newInstance(colorFeverEntity: ColorFeverEntity): StateFinishingPaintingPopupComp {
            val args = Bundle();
            args.putParcelable("arg_item", colorFeverEntity);
            val fragment = StateFinishingPaintingPopupComp()
            fragment.arguments = args;
            return fragment;
        }
    }

    override fun initVariable(savedInstanceState: Bundle?) {
        mColorFeverEntity = arguments?.getParcelable("arg_item")
        // A missing entity closes the popup at once with an internal-error toast; the method still
        // goes on to the debug log.
        if (mColorFeverEntity == null) {
            dismissAllowingStateLoss()
            shortToast(getString(R.string.internal_error));
            XLog.e(this, "mColorFeverEntity == null")
        }
        XLog.d(this, "initVariable")
    }

    private fun playColorVideo(colorFeverEntity: ColorFeverEntity, regionBitmap: Bitmap) {
        val regionDataFilePath =
            Constants.getTemplatePath(colorFeverEntity.color_template_id) + File.separator + colorFeverEntity.color_template_id + ".region.data"
        val regionFile = ProtobufHelper.getByNumberRegionFileFromPath(regionDataFilePath)
        // Nothing plays if the region file cannot be read or no GameRecord is stored under the
        // card id.
        if (regionFile != null) {
            val gameRecord = DatabaseHelper.find(colorFeverEntity.color_card_id, GameRecord::class.java);
            if (gameRecord != null) {
                val regionColors = mutableListOf<Int>()
                val colorsCount = regionFile.colorsCount;
                // Palette colors are converted from BGR to RGB and kept in the region file's color
                // order.
                for (i in 0 until colorsCount) {
                    regionColors.add(ColorUtil.BGRToRGB(regionFile.getColors(i)))
                }
                // Maps the color sampled at each region's center in the rendered bitmap to that
                // region's colorIndex; if two regions sample the same color, the later one
                // overwrites the earlier.
                val colorIndexMap = SparseIntArray()
                val regionInfoCount = regionFile.regionInfosCount
                for (i in 0 until regionInfoCount) {
                    val regionInfo = regionFile.regionInfosList[i]
                    val color =
                        ColorUtil.getPixcelRegionColor(
                            regionBitmap,
                            regionInfo.centerX,
                            regionInfo.centerY
                        )
                    // Samples of zero or below and negative indexes are skipped; e.g. a sample of
                    // 0x010203 (66051) with colorIndex 4 is stored as 66051 -> 4.
                    if (color > 0 && regionInfo.colorIndex >= 0) {
                        colorIndexMap.put(color, regionInfo.colorIndex)
                    }
                }
                mColorVideoSurfaceView.playColorVideo(
                    gameRecord.regionsGroup,
                    colorIndexMap, regionColors
                )
            }
        }
    }

    /**
     * The replay starts only from the load callback, because playColorVideo needs the rendered SVG
     * bitmap to sample region colors.
     */
    fun initColorVideo(colorFeverEntity: ColorFeverEntity) {
        val srcPath =
            Constants.getTemplatePath(colorFeverEntity.color_template_id) + File.separator + colorFeverEntity.color_template_id + ".region.svg"
        mColorVideoSurfaceView.loadSVG(
            srcPath,
            object : ColorVideoSurfaceView.OnLoadListener {
                override fun onLoadFinish(bitmap: Bitmap) {
                    playColorVideo(colorFeverEntity, bitmap)
                }
            })
    }

    override fun getLayout(): Int {
        return R.layout.comp_state_finish_painting;
    }

    /**
     * The surface view field is assigned after the listeners are registered; the handlers only
     * read it when clicked, after this method returns.
     */
    override fun initViewAndData() {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener(object :
            SingleClickListener() {
            override fun onSingleClick(v: View?) {
                // The result is a file path; an empty path counts as failure, and success and
                // error both close the popup.
                mColorVideoSurfaceView.shareSnapshot(true).subscribe(
                    {
                        if (it.isNotEmpty()) {
                            shareImage(activity()!!, it, getString(R.string.label_share))
                        } else {
                            shortToast(getString(R.string.save_fail))
                        }
                        postDismiss()
                    },
                    {
                        shortToast(getString(R.string.save_fail))
                        XLog.e(this, it.localizedMessage)
                        postDismiss()
                    })
            }
        })
        requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener(object :
            SingleClickListener() {
            override fun onSingleClick(v: View?) {
                mColorVideoSurfaceView.saveSnapshot(true).subscribe(
                    {
                        if (it.isNotEmpty()) {
                            shortToast(getString(R.string.save_success))
                        } else {
                            shortToast(getString(R.string.save_fail))
                        }
                        postDismiss()
                    },
                    {
                        shortToast(getString(R.string.save_fail))
                        XLog.e(this, it.localizedMessage)
                        postDismiss()
                    })
            }

        })
        requireView().findViewById<TextView>(R.id.tvRestart).setOnClickListener(object :
            SingleClickListener() {
            override fun onSingleClick(v: View?) {
                // The follow-up dialog goes on the activity's fragment manager, so it stays up
                // when this popup is dismissed right after.
                val restartImagePopupComp =
                    RestartImagePopupComp.newInstance(mColorFeverEntity!!)
                activity?.let {
                    FragmentUtils.showDialogFragment(
                        it.supportFragmentManager,
                        restartImagePopupComp,
                        "RestartImagePopupComp"
                    )
                }
                postDismiss()
            }
        })
        requireView().findViewById<TextView>(R.id.tvDelete).setOnClickListener(object :
            SingleClickListener() {
            override fun onSingleClick(v: View?) {
                val deleteImagePopupComp =
                    DeleteImagePopupComp.newInstance(mColorFeverEntity!!)
                activity?.let {
                    FragmentUtils.showDialogFragment(
                        it.supportFragmentManager,
                        deleteImagePopupComp,
                        "DeleteImagePopupComp"
                    )
                }
                postDismiss()
            }
        })
        mColorVideoSurfaceView =
            rootView.findViewById<ColorVideoSurfaceView>(R.id.color_video_surface_view);
        // Tapping toggles between the full picture with the replay stopped and the resumed replay.
        mColorVideoSurfaceView.setOnClickListener {
            if (mColorVideoSurfaceView.isShowAllRegion) {
                mColorVideoSurfaceView.isShowAllRegion = false
                mColorVideoSurfaceView.resumeColorVideo()
            } else {
                mColorVideoSurfaceView.isShowAllRegion = true
                mColorVideoSurfaceView.stopColorVideo()
            }
        }
        // Skipped when initVariable found no entity, as the popup is already being dismissed.
        mColorFeverEntity?.let {
            initColorVideo(it)
        }
    }

    /**
     * Dismisses only under MainActivity or MandalaPaintBoardActivity; under any other host the
     * popup stays open.
     */
    fun postDismiss() {
        when (activity()) {
            is MainActivity -> {
                dismissAllowingStateLoss()
            }
            is MandalaPaintBoardActivity -> {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * 分享图片
     */
    fun shareImage(ctx: Context, path: String, title: String) {
        // Sends the image with the title as text and subject, launching the target directly
        // without a chooser.
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, title)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
        shareIntent.type = "image/*"
        val file = File(path)
        // 由文件得到uri
        val imageUri: Uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            imageUri = FileProvider.getUriForFile(
                ctx, "${ctx.packageName}.fileProvider",
                file
            )
        } else {
            imageUri = Uri.fromFile(file)
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        ctx.startActivity(shareIntent)
    }

}
