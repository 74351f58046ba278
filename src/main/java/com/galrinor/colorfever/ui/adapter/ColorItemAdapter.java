/*
 * Backs a RecyclerView of ColorItem buttons from the adapter's own copy of the list, and overrides
 * getItem and getItemCount so the base adapter reads from that copy. Row taps and child-view taps
 * both go to the caller's onItemClick with the position. Each row's RoundButton reports completion
 * through onColorItemDone. On every bind, fillData pushes the item's done, selected, text, color
 * and progress state into the button.
 */
package com.galrinor.colorfever.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.ColorItem;
import com.galrinor.colorfever.widget.RoundButton;
import com.renvovia.log.XLog;

import java.util.ArrayList;
import java.util.List;

public class ColorItemAdapter extends BGARecyclerViewAdapter<ColorItem> {
    private static final String TAG = "ColorItemAdapter";
    /**
     * Holds the adapter's own copy, because the constructor and setData copy elements in; later
     * changes to the caller's list are not seen here.
     */
    private List<ColorItem> colorItems = new ArrayList<>();
    private OnColorItemCallback onColorItemCallback;


    public interface OnColorItemCallback {
        void onColorItemDone(ColorItem colorItem);

        void onItemClick(int position);
    }


    public ColorItemAdapter(List<ColorItem> datas, RecyclerView recyclerView, int layoutResId, OnColorItemCallback onColorItemCallback) {
        super(recyclerView, layoutResId);
        colorItems.addAll(datas);
        this.onColorItemCallback = onColorItemCallback;
        setOnRVItemClickListener((parent, itemView, position) -> {
            XLog.i(TAG, "OnRVItemClick...position :" + position);
            if (onColorItemCallback != null) {
                onColorItemCallback.onItemClick(position);
            }
        });

        setOnItemChildClickListener((parent, childView, position) -> {
            XLog.i(TAG, "OnItemChildClick...position :" + position);
            if (onColorItemCallback != null) {
                onColorItemCallback.onItemClick(position);
            }
        });
    }


    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ColorItem item) {
        if (helper == null) {
            return;
        }
        if (item == null) {
            return;
        }
        RoundButton roundButton = helper.getView(R.id.color_item_view);
        // The button's callback marks the item done before reporting it, so onColorItemDone fires
        // at most once per item; with no callback registered the item stays not done.
        roundButton.setCallback(() -> {
            if (onColorItemCallback != null && !item.isDone) {
                item.isDone = true;
                onColorItemCallback.onColorItemDone(item);
            }
        });
        roundButton.setIsRightDone(item.isDone);
        roundButton.setSelect(item.isSelected);
        roundButton.setText(item.colorText);
        roundButton.setCircleColor(item.color);
        roundButton.setProgress(item.progress);
        roundButton.setTotalProgress(item.totalProgress);
        roundButton.postInvalidate();
    }

    @Override
    public ColorItem getItem(int position) {
        return colorItems.get(position);
    }


    @Override
    public int getItemCount() {
        return colorItems.size();
    }

    @Override
    public void setData(List<ColorItem> data) {
        colorItems.clear();
        colorItems.addAll(data);
    }
}
