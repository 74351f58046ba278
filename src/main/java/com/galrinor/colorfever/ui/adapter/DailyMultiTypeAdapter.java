/*
 * Shows a daily feed that mixes a header card, month titles and content cards, where each entry's
 * getType() is a layout resource id. onCreateViewHolder inflates that layout and picks the holder
 * from it, and onBindViewHolder hands the entry to whichever holder it got. Each holder ignores
 * entries of the wrong class. Tapping the header opens the mandala paint board for the card it
 * last bound.
 */
package com.galrinor.colorfever.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.ColorFeverEntity;
import com.galrinor.colorfever.entity.DailyTypeContent;
import com.galrinor.colorfever.entity.DailyTypeHeader;
import com.galrinor.colorfever.entity.DailyTypeTitle;
import com.galrinor.colorfever.entity.IDailyType;
import com.galrinor.colorfever.helper.ColorFeverHelper;
import com.galrinor.colorfever.ui.aty.MandalaPaintBoardActivity;
import com.galrinor.colorfever.widget.ColorFeverCardView;

import java.util.ArrayList;
import java.util.List;

public class DailyMultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * setData replaces this reference with the caller's list rather than copying it, so the
     * caller's later edits to that list show up on the next bind.
     */
    private List<IDailyType> mDatas = new ArrayList<>();

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).slove(mDatas.get(position));
        } else if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).solve(mDatas.get(position));
        } else if (holder instanceof TitleViewHodler) {
            ((TitleViewHodler) holder).solve(mDatas.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view type doubles as the layout to inflate. Any id other than the month and title
        // layouts gets a HeaderViewHolder, so a new entry type needs its own case here.
        switch (viewType) {
            case R.layout.adapter_item_stub_daily_type_month:
                View contentView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return new ContentViewHolder(contentView);

            case R.layout.adapter_item_stub_daily_type_title:
                View titleView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return new TitleViewHodler(titleView);

            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return new HeaderViewHolder(view);
        }

    }


    public void setData(List<IDailyType> data) {
        // Keeps the caller's list and redraws every row with notifyDataSetChanged.
        this.mDatas = data;
        notifyDataSetChanged();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private ColorFeverCardView colorFeverCardView;
        /**
         * Set on each bind and read by the click listener, so a tap opens whichever card this
         * recycled view currently shows.
         */
        private ColorFeverEntity mColorCard;

        public HeaderViewHolder(View view) {
            super(view);
            colorFeverCardView = view.findViewById(R.id.colorFeverCardView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击事件
                    MandalaPaintBoardActivity.Companion.start(view.getContext(), mColorCard);
                }
            });
        }

        public void slove(IDailyType type) {
            if (type instanceof DailyTypeHeader) {
                mColorCard = ((DailyTypeHeader) type).getEntity();
                // The header binds its card with false, while content cards pass true; the header
                // then shows the today marker and hides the other parts for today.
                colorFeverCardView.updateState(mColorCard, false);
                colorFeverCardView.showToday();
                colorFeverCardView.hideOthersForToday();
            }
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private ColorFeverCardView colorFeverCardView;

        private ColorFeverEntity mColorCard;

        public ContentViewHolder(View view) {
            super(view);
            colorFeverCardView = view.findViewById(R.id.colorFeverCardView);
        }


        public void solve(IDailyType type) {
            if (type instanceof DailyTypeContent) {
                mColorCard = ((DailyTypeContent) type).getEntity();
                // Unlike the header, content rows get no click listener here.
                colorFeverCardView.updateState(mColorCard, true);
            }
        }

    }

    public class TitleViewHodler extends RecyclerView.ViewHolder {
        private TextView tvMonth;

        public TitleViewHodler(View view) {
            super(view);
            tvMonth = view.findViewById(R.id.tvMonth);
        }

        public void solve(IDailyType type) {
            if (type instanceof DailyTypeTitle) {
                DailyTypeTitle dailyTypeTitle = (DailyTypeTitle) type;
                // The month number from the title entry is turned into a word by ColorFeverHelper
                // before display.
                tvMonth.setText(ColorFeverHelper.INSTANCE.getMonthWord(dailyTypeTitle.getMonthInt()));
            }
        }
    }
}
