/*
 * Shows the store items from StorePresenter in a vertical list and refreshes that list whenever a
 * purchase update arrives. The fragment registers as a purchase listener when its views are built
 * and unregisters in onDestroy. Each update reloads the models from the presenter into the
 * existing adapter.
 */
package com.galrinor.colorfever.ui.fm;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.mvp.IStoreView;
import com.galrinor.colorfever.mvp.StorePresenter;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.ui.adapter.StoreAdapter;
import com.renvovia.ui.mvp.BaseMvpFragment;
import com.renvovia.util.ScreenUtils;

/**
 * Description:  商店
 */
public class StoreComp extends BaseMvpFragment<StorePresenter> implements IStoreView, PurchaseManager.OnPurchaseUpdatesListener {


    private RecyclerView mStoreItemsRv;
    private StoreAdapter mStoreAdapter;

    @Override
    public int getLayout() {
        return R.layout.comp_store;
    }

    @Override
    public StorePresenter getPresenter() {
        return new StorePresenter();
    }

    @Override
    public void initVariable(Bundle savedInstanceState) {

    }

    @Override
    public void initViewAndData() {
        PurchaseManager.getInstance().addOnPurchaseUpdatesListener(this);

        mStoreItemsRv = f(R.id.store_items_rv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mStoreItemsRv.setLayoutManager(mLayoutManager);
        mStoreItemsRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // The decoration is attached before the adapter is created, so offsets stay zero
                // until mStoreAdapter is set.
                if (mStoreAdapter == null) return;
                // The last item gets 18 dp of bottom space and the first gets 13 dp of top space,
                // but with a single item the last-item check wins, so it gets only the bottom
                // space.
                if (parent.getChildAdapterPosition(view) == mStoreAdapter.getItemCount() - 1) {
                    outRect.bottom = (ScreenUtils.dp2px(18));
                } else if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = (ScreenUtils.dp2px(13));
                }
            }
        });

        mStoreAdapter = new StoreAdapter(getContext(), mPresenter.getStoreModels());
        mStoreItemsRv.setAdapter(mStoreAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removeOnPurchaseUpdatesListener(this);
    }

    @Override
    public void onPurchaseSetupFinshed(boolean success) {

    }

    @Override
    public void onPurchasesUpdated(int responseCode) {
        // Ignores the response code, so any update, success or failure, reloads the models from
        // the presenter and redraws the whole list.
        if (mStoreAdapter != null) {
            mStoreAdapter.updateDatas(mPresenter.getStoreModels());
            mStoreAdapter.notifyDataSetChanged();
        }
    }
}
