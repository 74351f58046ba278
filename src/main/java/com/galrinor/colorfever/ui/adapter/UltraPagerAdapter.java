/*
 * Feeds a ViewPager with one banner image page per ColorBanner in the constructor's list.
 * instantiateItem inflates a page, loads the banner's image into it with a center crop, adds it to
 * the container and returns that page view as its key. This is why isViewFromObject compares by
 * identity and destroyItem removes the same view. A listener set through setImageClick receives
 * the position and banner when an image is tapped.
 */
package com.galrinor.colorfever.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.R;
import com.galrinor.network.api.protocol.ColorFeverApi;
import com.renvovia.utils.ImageLoader;

import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {
    List<ColorFeverApi.ColorBanner> mDatas;
    private ImageClick mImageClick;

    public UltraPagerAdapter(List<ColorFeverApi.ColorBanner> data) {
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent, so the page is attached only by the addView call below.
        ViewGroup inflate = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.banner_item, null);
        final ImageView imageView = inflate.findViewById(R.id.bannerImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setImageClick also works for pages that
                // already exist.
                if (mImageClick != null)
                    mImageClick.onClick(position, mDatas.get(position));
            }
        });
        ImageLoader.loadCenterCrop(imageView, Constants.generateBannerUrl(mDatas.get(position).getBannerId()));
        container.addView(inflate);
        return inflate;
    }


    public void setImageClick(ImageClick listener) {
        mImageClick = listener;
    }


    public interface ImageClick {
        void onClick(int position, ColorFeverApi.ColorBanner banner);
    }
}
