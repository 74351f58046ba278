/*
 * Shows a dialog that asks whether to restart a coloring. Confirming erases the saved progress for
 * the entity's card, broadcasts a fresh record and reopens the paint board. The entity travels in
 * the arguments bundle under "arg_item". initVariable closes the dialog with a toast when the
 * entity is missing, and initViewAndData wires the cancel and restart buttons.
 */
package com.galrinor.colorfever.ui.fm

import android.os.Bundle
import com.galrinor.colorfever.R
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.entity.GameRecord
import com.galrinor.colorfever.entity.RestartGameEvent
import com.galrinor.colorfever.helper.DatabaseHelper
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity
import com.renvovia.log.XLog
import com.renvovia.util.EventUtil
import kotlinx.android.synthetic.main.restart_image_dialog.*
import java.io.File

class RestartImagePopupComp : FullScreenDialogFragment() {
    private var mColorFeverEntity: ColorFeverEntity? = null
    companion object {
        fun newInstance(colorFeverEntity: ColorFeverEntity): RestartImagePopupComp {
            val fragment = RestartImagePopupComp()
            val bundle = Bundle()
            bundle.putParcelable("arg_item", colorFeverEntity)
            fragment.arguments = bundle
            return fragment
        }

    }
    override fun getLayout(): Int = R.layout.restart_image_dialog

    override fun initVariable(savedInstanceState: Bundle?) {
        mColorFeverEntity = arguments?.getParcelable("arg_item")
        // A missing entity cannot be restarted, so the dialog is dismissed, allowing state loss,
        // and the user sees an internal error toast.
        if (mColorFeverEntity == null) {
            this.dismissAllowingStateLoss()
            shortToast(getString(R.string.internal_error))
            XLog.e(this, "mColorFeverEntity == null")
        }
        XLog.d(this, "initVariable")
    }

    override fun initViewAndData() {
        tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Restart looks up the existing GameRecord by card id and deletes both its snapshot file
        // and its database row, then broadcasts a fresh record so listeners can reset.
        tvRestart.setOnClickListener {
            try {
                val cardId = mColorFeverEntity?.color_card_id
                val record = DatabaseHelper.find(cardId, GameRecord::class.java)
                if (record != null) {
                    File(record.snapshot).delete()
                    DatabaseHelper.delete(record)
                }
                // The new record marks the game unfinished, with no region groups and an empty
                // snapshot path, stamped with the current time in milliseconds.
                val mRecord =
                    GameRecord().apply {
                        color_card_id = cardId
                        isFinish = false
                        regionsGroup = null
                        colorFeverEntity = mColorFeverEntity
                        snapshot = ""
                        updated_at = System.currentTimeMillis()
                    }
                EventUtil.sendEvent(RestartGameEvent(mRecord))
                XLog.i(DeleteImagePopupComp, "saveColor2DB :" + mRecord);
            } catch (e: Throwable) {
                e.printStackTrace()
                XLog.i(this, e.localizedMessage);
            }
            MandalaPaintBoardActivity.start(activity(), mColorFeverEntity!!)
            dismissAllowingStateLoss()
        }
    }

}
