/*
 * Builds the store list from BaseStoreModel entries whose type field picks the row: 1 for the
 * subscription banner, 2 for a bundle pack, and anything else for a single item. Banner taps open
 * the subscription screen. Pack and single rows show the price PurchaseManager has for the model's
 * sku and start a purchase for that sku when the price is tapped. Sale-off badges, tag icons and
 * no-ads extras are shown or hidden per model so recycled rows carry no stale state, and counts
 * and discounts go through the shared string formatters at the end.
 */
package com.galrinor.colorfever.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.BaseStoreModel;
import com.galrinor.colorfever.entity.PackStoreModel;
import com.galrinor.colorfever.entity.SingleStoreModel;
import com.galrinor.colorfever.entity.TitleStoreModel;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.ui.aty.SubscriptionActivity;
import com.renvovia.util.ScreenUtils;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept as is, and updateDatas clears and refills this same object, so the
     * caller's list changes too.
     */
    private final List<BaseStoreModel> storeModels;
    /**
     * Used to start the subscription screen, to read string resources, and cast to Activity when a
     * purchase starts, so it must be an Activity for price taps to work.
     */
    private Context context;


    public StoreAdapter(Context context, List<BaseStoreModel> storeModels) {
        this.context = context;
        this.storeModels = storeModels;
    }

    @Override
    public int getItemCount() {
        return storeModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return storeModels.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each model is cast to the class matching its holder, so a model's type must agree with
        // its class: a type of 2 on a model that is not a PackStoreModel throws ClassCastException
        // here.
        if (holder instanceof TitleViewHolder) {
            ((TitleViewHolder) holder).bind((TitleStoreModel) storeModels.get(position));
        } else if (holder instanceof PackViewHolder) {
            ((PackViewHolder) holder).bind((PackStoreModel) storeModels.get(position));
        } else if (holder instanceof SingleViewHolder) {
            ((SingleViewHolder) holder).bind((SingleStoreModel) storeModels.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 1 and 2 have fixed layouts; every other value, including 0 or negatives,
        // falls through to the single-item row.
        switch (viewType) {
            case 1:
                return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_store_subs, parent, false));
            case 2:
                return new PackViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_store_pack, parent, false));
            default:
                return new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_store_normal, parent, false));
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleMoreInfoTv;
        TextView mTitleBtnTv;
        ImageView mTitleImgIv;

        TitleViewHolder(View itemView) {
            super(itemView);
            mTitleMoreInfoTv = itemView.findViewById(R.id.store_item_subs_more_info_tv);
            mTitleBtnTv = itemView.findViewById(R.id.store_item_subs_tv);
            mTitleImgIv = itemView.findViewById(R.id.store_item_subs_iv);
            itemView.setOnClickListener(v ->
                    SubscriptionActivity.Companion.start(context)
            );
        }

        void bind(TitleStoreModel model) {
            mTitleMoreInfoTv.setText(model.titleMessage);
            mTitleBtnTv.setText(model.titleBtnMessage);

            // The casts assume both views sit directly in a FrameLayout. Sizes come from screen
            // width: on a 1080 px wide screen the image is (int)(1080 × 0.3162) = 341 px tall, the
            // button's right margin is (int)(1080 × 0.09) = 97 px, and its bottom margin is
            // (int)(341 × 0.15) = 51 px.
            FrameLayout.LayoutParams imgIvLp = (FrameLayout.LayoutParams) mTitleImgIv.getLayoutParams();
            imgIvLp.height = (int) (ScreenUtils.getScreenWidth() * 0.3162F);
            mTitleImgIv.setLayoutParams(imgIvLp);

            FrameLayout.LayoutParams bottomTvLp = (FrameLayout.LayoutParams) mTitleBtnTv.getLayoutParams();
            bottomTvLp.rightMargin = (int) (ScreenUtils.getScreenWidth() * 0.09F);
            bottomTvLp.bottomMargin = (int) (imgIvLp.height * 0.15F);
            mTitleBtnTv.setLayoutParams(bottomTvLp);
        }
    }

    public void updateDatas(List<BaseStoreModel> datas) {
        // Mutates the shared list in place and sends no change notification itself.
        storeModels.clear();
        storeModels.addAll(datas);
    }


    public class PackViewHolder extends RecyclerView.ViewHolder {
        TextView packTitleTv, packScaleOffTv, packCoinsCountTv, packCoinsMoreTv, packHintCountTv, packBucketCountTv, packPaintCountTv, mPackPriceTv;
        ImageView packTagIv, packImgIv, packCoinsMoreNoAdsIv;
        RelativeLayout packSaleOffRl;
        LinearLayout packPaintLl;

        PackViewHolder(View itemView) {
            super(itemView);
            packTitleTv = itemView.findViewById(R.id.store_item_pack_title);
            packScaleOffTv = itemView.findViewById(R.id.store_item_pack_scale_tv);
            packTagIv = itemView.findViewById(R.id.store_item_pack_title_iv);

            packCoinsCountTv = itemView.findViewById(R.id.store_item_pack_list_coins_count_tv);
            packCoinsMoreTv = itemView.findViewById(R.id.store_item_pack_list_coins_more_tv);
            packCoinsMoreNoAdsIv = itemView.findViewById(R.id.store_item_pack_list_coins_no_ads_iv);

            packHintCountTv = itemView.findViewById(R.id.store_item_pack_list_hint_count_tv);
            packBucketCountTv = itemView.findViewById(R.id.store_item_pack_list_bucket_count_tv);
            packPaintCountTv = itemView.findViewById(R.id.store_item_pack_list_paint_count_tv);
            packPaintLl = itemView.findViewById(R.id.store_item_pack_list_paint_ll);

            packSaleOffRl = itemView.findViewById(R.id.store_item_pack_scale_rl);
            packImgIv = itemView.findViewById(R.id.store_item_pack_img_iv);
            mPackPriceTv = itemView.findViewById(R.id.store_item_pack_price_tv);
        }

        private void bindTitle(PackStoreModel model) {
            packTitleTv.setText(model.packTitle);
            // Only a positive discount shows the badge; zero or negative hides the whole badge
            // container.
            if (model.scaleOff > 0) {
                packSaleOffRl.setVisibility(View.VISIBLE);
                packScaleOffTv.setText(getSaleOffFormatString(model.scaleOff));
            } else {
                packSaleOffRl.setVisibility(View.GONE);
            }
            // packIcon is a drawable resource id; 0 or below means no tag and hides the icon.
            if (model.packIcon > 0) {
                packTagIv.setVisibility(View.VISIBLE);
                packTagIv.setImageResource(model.packIcon);
            } else {
                packTagIv.setVisibility(View.GONE);
            }
        }

        private void bindList(PackStoreModel model) {
            // The paint line is hidden when paintCount is 0 or less, while the coin, hint and
            // bucket counts below are always shown, even at 0.
            if (model.paintCount > 0) {
                packPaintLl.setVisibility(View.VISIBLE);
                packPaintCountTv.setText(getCountFormatString(model.paintCount));
            } else {
                packPaintLl.setVisibility(View.GONE);
            }

            // The extra coins text and the no-ads icon appear together only for packs that include
            // ad removal.
            if (model.hasNoAds) {
                packCoinsMoreTv.setVisibility(View.VISIBLE);
                packCoinsMoreNoAdsIv.setVisibility(View.VISIBLE);
            } else {
                packCoinsMoreTv.setVisibility(View.GONE);
                packCoinsMoreNoAdsIv.setVisibility(View.GONE);
            }
            packCoinsCountTv.setText(getCountFormatString(model.coinsCount));
            packHintCountTv.setText(getCountFormatString(model.hintsCount));
            packBucketCountTv.setText(getCountFormatString(model.bucketCount));
        }

        private void bindImg(PackStoreModel model) {
            packImgIv.setImageResource(model.packImg);
            // An empty or null price from PurchaseManager shows a loading placeholder; the text
            // changes only when this row is bound again.
            String price = PurchaseManager.getInstance().getPriceBySku(model.sku);
            if (TextUtils.isEmpty(price)) {
                mPackPriceTv.setText("loading...");
            } else {
                mPackPriceTv.setText(price);
            }
            // The listener is replaced on every bind, so a recycled row always buys the sku of the
            // model it now shows.
            mPackPriceTv.setOnClickListener(v -> PurchaseManager.getInstance().purchaseForSku((Activity) context, model.sku));
        }

        void bind(PackStoreModel model) {
            bindTitle(model);
            bindList(model);
            bindImg(model);
        }
    }

    public class SingleViewHolder extends RecyclerView.ViewHolder {
        ImageView singleTagIv, singleIconIv, singleNoAdsIv;
        TextView singMessageTv, singleMoreTv, singlePriceTv, singleSaleOffTv;
        RelativeLayout singleSaleOffRl;

        SingleViewHolder(View itemView) {
            super(itemView);
            singleTagIv = itemView.findViewById(R.id.store_item_normal_tag_iv);
            singleIconIv = itemView.findViewById(R.id.store_item_normal_iv);
            singleNoAdsIv = itemView.findViewById(R.id.store_item_normal_no_ads_iv);
            singMessageTv = itemView.findViewById(R.id.store_item_normal_tv);
            singleMoreTv = itemView.findViewById(R.id.store_item_normal_more_tv);
            singlePriceTv = itemView.findViewById(R.id.store_item_normal_price_tv);
            singleSaleOffTv = itemView.findViewById(R.id.store_item_normal_scale_tv);
            singleSaleOffRl = itemView.findViewById(R.id.store_item_normal_scale_rl);
        }

        private void bind(SingleStoreModel model) {
            if (model.titleIcon > 0) {
                singleTagIv.setImageResource(model.titleIcon);
                singleTagIv.setVisibility(View.VISIBLE);
            } else {
                singleTagIv.setVisibility(View.GONE);
            }

            singleIconIv.setImageResource(model.singleIcon);

            // The no-ads extras need both ad removal and a positive coin count; an item with ad
            // removal only shows its text in the message line below instead.
            if (model.hasNoAds && model.conis > 0) {
                singleNoAdsIv.setVisibility(View.VISIBLE);
                singleMoreTv.setVisibility(View.VISIBLE);
            } else {
                singleNoAdsIv.setVisibility(View.GONE);
                singleMoreTv.setVisibility(View.GONE);
            }

            // The coin count takes priority over "Remove Ads". With neither, the message text is
            // cleared, so a recycled row shows no earlier item's text.
            if (model.conis > 0) {
                singMessageTv.setText(model.conis + "");
            } else if (model.hasNoAds) {
                singMessageTv.setText("Remove Ads");
            } else {
                singMessageTv.setText("");
            }

            String price = PurchaseManager.getInstance().getPriceBySku(model.sku);
            if (TextUtils.isEmpty(price)) {
                singlePriceTv.setText("loading...");
            } else {
                singlePriceTv.setText(price);
            }
            // Re-set on every bind, as in the pack row, so taps purchase the current model's sku.
            singlePriceTv.setOnClickListener(v -> PurchaseManager.getInstance().purchaseForSku((Activity) context, model.sku));

            // Same badge rule as packs: only a positive scaleOff makes the sale-off area visible.
            if (model.scaleOff > 0) {
                singleSaleOffRl.setVisibility(View.VISIBLE);
                singleSaleOffTv.setText(getSaleOffFormatString(model.scaleOff));
            } else {
                singleSaleOffRl.setVisibility(View.GONE);
            }
        }
    }

    private String getSaleOffFormatString(int scaleOff) {
        // The percent sign is added here as text, so the resource format takes it as a string
        // argument: a scaleOff of 30 is passed as "30%".
        return String.format(context.getResources().getString(R.string.sale_off_string), scaleOff + "%");
    }

    private String getCountFormatString(int count) {
        // Passes the raw int to the count format resource, which String.format applies with the
        // default locale.
        return String.format(context.getResources().getString(R.string.count_string), count);
    }
}
