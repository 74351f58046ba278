/*
 * Shows subscription offers as a list of cards, choosing the normal or the selected card layout
 * from each entity's type field. getItemViewType hands that type to onCreateViewHolder, which
 * inflates the matching layout, and onBindViewHolder fills the holder's text views from the entity
 * and from the price PurchaseManager reports for its sku. A tap on a card passes the item at that
 * position to the OnItemClickListener given to the constructor.
 */
package com.galrinor.colorfever.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.SubscriptionCardEntity;
import com.galrinor.colorfever.purchase.PurchaseManager;

import java.util.List;

public class SubscriptionCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held as passed in; adapter positions index straight into this list.
     */
    private List<SubscriptionCardEntity> items;
    private OnItemClickListener onItemClickListener;

    public SubscriptionCardAdapter(List<SubscriptionCardEntity> items, OnItemClickListener onItemClickListener) {
        this.items = items;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type becomes the view type, and only 1 and 2 have a layout in
        // onCreateViewHolder.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(items.get(position));
        }
        if (holder instanceof SelectedViewHolder) {
            ((ViewHolder) holder).bind(items.get(position));
        }
        holder.itemView.setOnClickListener(v -> {
            // With no listener, taps on a card are ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(items.get(position));
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1: normal card, 2: selected card
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_subscription_normal_layout, parent, false);
            return new ViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_subscription_selected_layout, parent, false);
            return new SelectedViewHolder(view);
        }
        return null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView unityCountTv;
        TextView unitTv;
        TextView priceTv;
        TextView unitTagTv;

        public ViewHolder(View itemView) {
            super(itemView);
            unityCountTv = itemView.findViewById(R.id.subscription_item_unit_count_tv);
            unitTv = itemView.findViewById(R.id.subscription_item_unit_tv);
            priceTv = itemView.findViewById(R.id.subscription_item_price_tv);
            unitTagTv = itemView.findViewById(R.id.subscription_item_unit_tag_tv);
        }

        void bind(SubscriptionCardEntity entity) {
            if (entity == null) {
                return;
            }
            // Concatenating with "" turns the count into a String before it reaches setText.
            unityCountTv.setText(entity.unitCount + "");
            unitTv.setText(entity.unit);
            // The price is read at bind time, so while PurchaseManager has none for the sku (null
            // or empty) the card shows "loading..." until it is bound again.
            String price = PurchaseManager.getInstance().getPriceBySku(entity.sku);
            if (!TextUtils.isEmpty(price)) {
                priceTv.setText(price);
            } else {
                priceTv.setText("loading...");
            }
            unitTagTv.setText(entity.unitTag);
        }
    }

    /**
     * Adds the popular label on top of the normal card's fields, which super.bind fills first.
     */
    public class SelectedViewHolder extends ViewHolder {
        TextView popularTv;

        public SelectedViewHolder(View itemView) {
            super(itemView);
            popularTv = itemView.findViewById(R.id.subscription_item_popular_tv);
        }

        @Override
        void bind(SubscriptionCardEntity entity) {
            super.bind(entity);
            // Calling equals on the literal means a null sku just hides the label; only this one
            // sku shows it.
            if ("com.galrinor.colorfever.sub.premium.standard.1week".equals(entity.sku)) {
                popularTv.setVisibility(View.VISIBLE);
            } else {
                popularTv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Receives the entity behind the tapped card.
     */
    public interface OnItemClickListener {
        void onItemClick(SubscriptionCardEntity item);
    }
}
