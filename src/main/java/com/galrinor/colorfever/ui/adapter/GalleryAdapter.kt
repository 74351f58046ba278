/*
 * Shows ColorFeverEntity rows in a RecyclerView through an AsyncListDiffer. submitList hands a new
 * list to the differ, which diffs it off the main thread with DiffCallback and reports row changes
 * back to this adapter. getItem and getItemCount read the differ's current list, and fillData
 * binds each entity to the row's ColorFeverCardView.
 */
package com.galrinor.colorfever.ui.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper
import com.galrinor.colorfever.R
import com.galrinor.colorfever.entity.ColorFeverEntity
import com.galrinor.colorfever.widget.ColorFeverCardView

class GalleryAdapter(recyclerView: RecyclerView) : BGARecyclerViewAdapter<ColorFeverEntity>(recyclerView, R.layout.adapter_item_color_fever_gallery) {
    private val diffCallback = DiffCallback()
    private var mDiffer = AsyncListDiffer(this, diffCallback)
    override fun fillData(helper: BGAViewHolderHelper?, position: Int, model: ColorFeverEntity?) {
        if (helper == null) return
        if (model == null) return
        (helper.getView(R.id.colorFeverCardView) as ColorFeverCardView).apply {
            this.hideNew(true)
            updateState(model, false)
        }
    }

    override fun getItem(position: Int): ColorFeverEntity {
        // Throws IndexOutOfBoundsException for a position outside the differ's current list.
        return mDiffer.currentList[position]
    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    fun submitList(data: List<ColorFeverEntity>?) {
        // A null list clears the gallery, and resubmitting the same list object is ignored, so
        // each refresh needs a new list.
        mDiffer.submitList(data)
    }

    private class DiffCallback : DiffUtil.ItemCallback<ColorFeverEntity>() {
        override fun areItemsTheSame(oldItem: ColorFeverEntity, newItem: ColorFeverEntity): Boolean {
            // Rows match by color_card_id, and two null ids count as a match under
            // TextUtils.equals.
            return TextUtils.equals(oldItem.color_card_id, newItem.color_card_id)
        }

        /**
         * Only the same entity object counts as unchanged. Each query reads new entities, so a row
         * with the same id is rebound and shows its changed fields and its game record's state.
         */
        override fun areContentsTheSame(oldItem: ColorFeverEntity, newItem: ColorFeverEntity): Boolean {
            return oldItem === newItem
        }
    }
}
