/*
 * Binds color cards into a RecyclerView whose list is held by an AsyncListDiffer instead of being
 * set directly. Callers pass a new list to submitList. The differ compares it with the current
 * list off the main thread using DiffCallback, then reports item changes to this adapter, which it
 * was given as its update target. getItem and getItemCount read the differ's current list, and
 * fillData hands each card to the row's ColorFeverCardView.
 */
package com.galrinor.colorfever.ui.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.galrinor.colorfever.R
import com.galrinor.colorfever.widget.ColorFeverCardView
import com.galrinor.network.api.protocol.ColorFeverCommon

class ColorFeverHomeStubAdapter(recyclerView: RecyclerView?) : BGARecyclerViewAdapter<ColorFeverCommon.ColorCard>(recyclerView, R.layout.adapter_item_color_fever_home_stub) {
    private val diffCallback = DiffCallback()
    private var mDiffer: AsyncListDiffer<ColorFeverCommon.ColorCard> = AsyncListDiffer(this, diffCallback)

    override fun fillData(helper: BGAViewHolderHelper?, position: Int, model: ColorFeverCommon.ColorCard?) {
        // A null helper or card ends binding early, so the row keeps whatever it showed from its
        // previous binding.
        if (helper == null) return
        if (model == null) return
        val colorFeverCardView = helper.getView(R.id.colorFeverCardView) as ColorFeverCardView
        colorFeverCardView.updateState(model)
    }

    override fun getItem(position: Int): ColorFeverCommon.ColorCard {
        // Throws IndexOutOfBoundsException for a position outside the current list, which lags
        // behind a just-submitted list until its diff finishes.
        return mDiffer.currentList[position]

    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    fun submitList(data: List<ColorFeverCommon.ColorCard>?) {
        // Passing null empties the list, and the differ ignores the same list instance submitted
        // again, so a changed list must be a new object to be diffed.
        mDiffer.submitList(data)
    }

    private class DiffCallback : DiffUtil.ItemCallback<ColorFeverCommon.ColorCard>() {
        override fun areItemsTheSame(oldItem: ColorFeverCommon.ColorCard, newItem: ColorFeverCommon.ColorCard): Boolean {
            // TextUtils.equals treats two null ids as equal, so cards that both lack an id count
            // as the same item.
            return TextUtils.equals(oldItem.colorCardId, newItem.colorCardId)
        }

        /**
         * Contents are compared field by field, so a card whose id is unchanged is rebound when its
         * other fields differ.
         */
        override fun areContentsTheSame(oldItem: ColorFeverCommon.ColorCard, newItem: ColorFeverCommon.ColorCard): Boolean {
            return oldItem == newItem
        }
    }
}
