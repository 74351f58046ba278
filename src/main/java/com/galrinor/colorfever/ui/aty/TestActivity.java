/*
 * Test screen that exercises request and image-loading helpers. initVariable pairs the feeds
 * request with the category-list request through Observable.zip into a combiner that returns null.
 * initViewAndData builds a home stub adapter, gives it and the thumbnail empty click handlers, and
 * loads one fixed thumbnail with Glide.
 */
package com.galrinor.colorfever.ui.aty;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galrinor.colorfever.Constants;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.helper.RequestHelper;
import com.galrinor.colorfever.ui.adapter.ColorFeverHomeStubAdapter;
import com.galrinor.network.api.protocol.ColorFeverApi;
import com.galrinor.network.api.protocol.ColorFeverCommon;
import com.renvovia.ui.base.BaseActivity;
import com.renvovia.ui.callback.SingleClickListener;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {
    private ImageView ivThumbnail;

    @Override
    public int getLayout() {
        return R.layout.aty_test;
    }

    @Override
    public void initVariable(Bundle state) {
        // Observable.zip matches the nth item of each request and hands each pair to apply, whose
        // declared result is a list of string and card-list pairs.
        Observable
                .zip(RequestHelper.INSTANCE.CGetFeedsV2(), RequestHelper.INSTANCE.CListByCategory(),
                        new BiFunction<ColorFeverApi.SGetFeedsV2, ColorFeverApi.SListByCategory, List<Pair<String, List<ColorFeverCommon.ColorCard>>>>() {
                            @Override
                            public List<Pair<String, List<ColorFeverCommon.ColorCard>>> apply(ColorFeverApi.SGetFeedsV2 sGetFeedsV2, ColorFeverApi.SListByCategory sListByCategory) throws Exception {
                                return null;
                            }
                        });
    }

    @Override
    public void initViewAndData() {
        List<ColorFeverCommon.ColorCard> list = new ArrayList<>();
        // Constructed with null data and given a click handler that does nothing.
        ColorFeverHomeStubAdapter colorFeverHomeAdapter = new ColorFeverHomeStubAdapter(null);
        colorFeverHomeAdapter.setOnRVItemClickListener(new BGAOnRVItemClickListener() {
            @Override
            public void onRVItemClick(ViewGroup parent, View itemView, int position) {

            }
        });
        ivThumbnail = f(R.id.ivThumbnail);
        ivThumbnail.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });
        // The same drawable serves as placeholder while loading and as the error image. The image
        // is fitted with CenterInside, then rounded with a 20 px corner radius, and
        // thumbnail(0.1f) first shows a copy at a tenth of the size as a preview.
        Glide.with(ivThumbnail)
                .load(Constants.generateThumbnailUrl("bynumber_685"))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.bg_default_loading)
                        .error(R.drawable.bg_default_loading)
                        .transform(new CenterInside(), new RoundedCorners(20))
                )
                .thumbnail(0.1f)
                .into(ivThumbnail);

    }
}
