/*
 * Confirmation dialog for restarting a coloring picture. The picture entity arrives as a fragment
 * argument and is read back in initVariable. On confirm, any stored game record and its snapshot
 * file are removed, and a RestartGameEvent carrying a fresh, unfinished record is posted. Either
 * button closes the dialog.
 */
package com.galrinor.colorfever.ui.fm

import android.os.Bundle

import com.galrinor.colorfever.R
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.entity.GameRecord
import com.galrinor.colorfever.entity.RestartGameEvent
import com.galrinor.colorfever.helper.DatabaseHelper
import com.renvovia.log.XLog
import com.renvovia.util.EventUtil

import kotlinx.android.synthetic.main.delete_image_dialog.*

import java.io.File

class DeleteImagePopupComp : FullScreenDialogFragment() {
    companion object {
        /**
         * Stores the entity under the "arg_item" key, the same key initVariable reads, so the
         * argument is restored if the framework recreates the fragment.
         */
        fun newInstance(colorFeverEntity: ColorFeverEntity): DeleteImagePopupComp {
            val comp = DeleteImagePopupComp()
            val bundle = Bundle().apply {
                putParcelable("arg_item", colorFeverEntity)
            }
            comp.arguments = bundle
            return comp
        }
    }
    override fun getLayout(): Int {
        return R.layout.delete_image_dialog
    }

    private var mColorFeverEntity: ColorFeverEntity? = null

    override fun initVariable(savedInstanceState: Bundle?) {
        mColorFeverEntity = arguments?.getParcelable("arg_item")
        // Without an entity there is nothing to restart, so the dialog closes itself and shows an
        // error toast instead of failing on a later click.
        if (mColorFeverEntity == null) {
            dismissAllowingStateLoss()
            shortToast(getString(R.string.internal_error))
            XLog.e(this, "mColorFeverEntity == null")
        }
        XLog.d(this, "initVariable")
    }

    override fun initViewAndData() {
        tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        tvRestart.setOnClickListener {
            try {
                val color_card_id = mColorFeverEntity?.color_card_id
                // Drop the saved progress and its snapshot before starting over
                DatabaseHelper.find(color_card_id, GameRecord::class.java)?.let {
                    File(it.snapshot).delete()
                    DatabaseHelper.delete(it)
                }
                // The replacement record is not written to the database here. It only travels in
                // the event, with an empty snapshot path, no regions and the current time as
                // updated_at.
                val gameRecord = GameRecord().apply {
                    this.color_card_id = color_card_id
                    this.isFinish = false
                    this.regionsGroup = null
                    this.colorFeverEntity = mColorFeverEntity
                    this.snapshot = ""
                    this.updated_at = System.currentTimeMillis()
                }
                EventUtil.sendEvent(RestartGameEvent(gameRecord))
                XLog.i(Companion, "saveColor2DB :${gameRecord}")
            } catch (e: Throwable) {
                e.printStackTrace()
                XLog.i(this, e.localizedMessage)
            }
            dismissAllowingStateLoss()
        }
    }
}
