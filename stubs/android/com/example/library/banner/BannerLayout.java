// Stands in for the banner library's BannerLayout (com.example.library.banner), which no registry
// serves; only its item-click listener type is used (by WebBannerAdapter), not the view itself.
package com.example.library.banner;

public class BannerLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }
}
