/*
 * Displays a list of banners in a RecyclerView, with each row showing an image loaded
 * center-cropped from a URL built from that banner's id. Taps on a row go to an optional click
 * listener along with the banner's index in the list.
 */
package com.example.library.banner.layoutmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.R;
import com.galrinor.network.api.protocol.ColorFeverApi;
import com.example.library.banner.BannerLayout;
import com.renvovia.utils.ImageLoader;

import java.util.List;

public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.MzViewHolder> {
    private Context context;
    /**
     * The constructor stores this list by reference, and the item count and binding read it on
     * every call, so its contents decide what rows exist.
     */
    private List<ColorFeverApi.ColorBanner> bannerList;
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;

    public WebBannerAdapter(Context context, List<ColorFeverApi.ColorBanner> bannerList) {
        this.context = context;
        this.bannerList = bannerList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the view shows nothing instead of failing.
        if (bannerList != null) {
            return bannerList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, int position) {
        // This guard also keeps the modulo below from dividing by zero when the list is empty.
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }
        //真实的position
        final int realPosition = position % bannerList.size();

        // The modulo keeps the index inside the list; with 3 banners, positions 0 to 2 map to
        // themselves and position 4 would map to 1.
        final ColorFeverApi.ColorBanner data = bannerList.get(realPosition);

        ImageView imageView = holder.imageView;
        ImageLoader.loadCenterCrop(imageView, Constants.generateBannerUrl(data.getBannerId()));
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read when the tap happens, so a listener set after binding
                // still receives clicks.
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onItemClick(realPosition);
                }
            }
        });
    }

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row to RecyclerView, which needs the
        // layout params of the parent without the view being attached yet.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);
        return new MzViewHolder(v);
    }

    class MzViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MzViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image);
        }
    }


    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

}
