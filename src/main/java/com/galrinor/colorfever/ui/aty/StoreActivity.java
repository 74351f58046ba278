/*
 * Hosts the store screen: a back button that finishes the activity, a coin shop entrance with its
 * plus button hidden, and StoreComp loaded as the root fragment into the store container. The
 * static start method launches it from any Context.
 */
package com.galrinor.colorfever.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.ui.fm.StoreComp;
import com.galrinor.colorfever.widget.CoinShopEntranceView;
import com.renvovia.ui.base.BaseActivity;

public class StoreActivity extends BaseActivity {
    private CoinShopEntranceView coinShopEntranceView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StoreActivity.class));
    }

    @Override
    public int getLayout() {
        return R.layout.aty_store;
    }

    @Override
    public void initVariable(Bundle state) {

    }

    @Override
    public void initViewAndData() {
        f(R.id.store_back_iv).setOnClickListener(v -> finish());
        coinShopEntranceView = f(R.id.coinShopEntranceView);
        coinShopEntranceView.hidePlus();
        // StoreComp provides all of the store content inside the store_cmp_layout container.
        loadRootFragment(R.id.store_cmp_layout, new StoreComp());
    }
}
