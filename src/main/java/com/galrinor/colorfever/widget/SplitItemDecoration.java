/*
 * Spaces the month entries of a daily-type list, looking up each child's entry in mDatas by
 * adapter position. A month entry gets the full space on its outer side and half on its inner
 * side, depending on its view type, so two side-by-side entries leave one full space between them.
 * Month entries from position 2 on also get space above. Entries of any other type keep the
 * default empty offsets.
 */
package com.galrinor.colorfever.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.DailyTypeContent;
import com.galrinor.colorfever.entity.IDailyType;

import java.util.ArrayList;

public class SplitItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    ArrayList<IDailyType> mDatas;

    public SplitItemDecoration(int space, ArrayList<IDailyType> ds) {
        this.space = space;
        mDatas = ds;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // mDatas is indexed by adapter position, so it must be the same list, in the same order,
        // that the adapter shows. A view being removed has no position and gets no offsets.
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (mDatas != null && mDatas.size() > 0 && adapterPosition != RecyclerView.NO_POSITION) {
            IDailyType iDailyType = mDatas.get(adapterPosition);
            // An entry reporting the month layout is cast to DailyTypeContent, so only that class
            // may return this type.
            if (iDailyType.getType() == R.layout.adapter_item_stub_daily_type_month) {
                // With a space of 20, view type 1 gets left 20 and right 10, and any other view
                // type gets left 10 and right 20. Placed side by side they leave 10 + 10 = 20.
                if (((DailyTypeContent) iDailyType).getViewType() == 1) {
                    outRect.left = this.space;
                    outRect.right = this.space / 2;
                } else {
                    outRect.left = this.space / 2;
                    outRect.right = this.space;
                }
                // Positions 0 and 1 get no top space.
                if (adapterPosition >= 2) {
                    outRect.top = this.space;
                }
            }
        }
    }
}
