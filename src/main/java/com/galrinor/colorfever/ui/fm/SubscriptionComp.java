/*
 * Lets the user pick one subscription card from a horizontal list and buy it. The presenter
 * supplies the cards, and the second card starts selected. Each selection swaps the banner image
 * and price text through adjustBannerImg. The buy button starts a purchase for the selected SKU
 * and sets isPurchaseSubsing, and onPurchasesUpdated then checks the result, broadcasts
 * SubsBoughtEvent and closes the activity once a subscription is owned.
 */
package com.galrinor.colorfever.ui.fm;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.entity.SubsBoughtEvent;
import com.galrinor.colorfever.entity.SubscriptionCardEntity;
import com.galrinor.colorfever.mvp.ISubscriptionView;
import com.galrinor.colorfever.mvp.SubscriptionPresenter;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.ui.adapter.SubscriptionCardAdapter;
import com.galrinor.colorfever.widget.SpaceItemDecoration;
import com.renvovia.log.XLog;
import com.renvovia.ui.mvp.BaseMvpFragment;
import com.renvovia.util.EventUtil;
import com.renvovia.util.ScreenUtils;

import java.util.List;

/**
 *
 * Description: 内购 商店
 */
public class SubscriptionComp extends BaseMvpFragment<SubscriptionPresenter> implements ISubscriptionView, SubscriptionCardAdapter.OnItemClickListener, PurchaseManager.OnPurchaseUpdatesListener {
    private static final String TAG = "SubscriptionComp";

    @Override
    public SubscriptionPresenter getPresenter() {
        return new SubscriptionPresenter();
    }

    @Override
    public int getLayout() {
        return R.layout.comp_subscription;
    }

    private ImageView mSubscriptionBannerImg;
    private RecyclerView mSubscriptionBanner;
    private List<SubscriptionCardEntity> datas;
    private SubscriptionCardAdapter mAdapter;
    private Button mSubscriptionBtn;
    private ImageView mSubscriptionCancelIv;
    private TextView mSubscriptionPriceTv;

    @Override
    public void initVariable(Bundle savedInstanceState) {
        // Registered before the views are built and removed in onDestroy, so it covers the whole
        // life of the fragment.
        PurchaseManager.getInstance().addOnPurchaseUpdatesListener(this);
    }

    @Override
    public void initViewAndData() {
        mSubscriptionBannerImg = f(R.id.subscription_banner_img);
        mSubscriptionBanner = f(R.id.subscription_banner);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        //adjust item space
        int itemSpace = (ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(335)) / 4;
        // Splits the width left after 335 dp of cards into quarters: if 335 dp is 1005 px on a
        // 1080 px screen, 75 px remain and integer division gives 18 px.
        mSubscriptionBanner.addItemDecoration(new SpaceItemDecoration(0, itemSpace));
        mSubscriptionBanner.setLayoutManager(mLayoutManager);
        datas = mPresenter.obtainSubscriptionList();
        // Needs at least two cards, since index 1 becomes the default selection and get throws for
        // a shorter list.
        currentSelectedSubscription = datas.get(1);
        mAdapter = new SubscriptionCardAdapter(datas, this);
        mSubscriptionBanner.setAdapter(mAdapter);

        mSubscriptionBtn = f(R.id.subscription_btn);
        mSubscriptionCancelIv = f(R.id.subscription_cancel_iv);
        mSubscriptionPriceTv = f(R.id.subscription_info_price_tv);

        mSubscriptionCancelIv.setOnClickListener((view) -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });

        mSubscriptionBtn.setOnClickListener((view) -> {
            if (currentSelectedSubscription != null) {
                // Does nothing when no card is selected, and the flag makes sure only a purchase
                // started here can close the screen.
                PurchaseManager.getInstance().purchaseForSku(getActivity(), currentSelectedSubscription.sku);
                isPurchaseSubsing = true;
            }
        });
        // Fills in the banner and price for the default selection before any click.
        adjustBannerImg();
        mSubscriptionBannerImg.post(() -> {
            // mSubscriptionBannerImg.getWidth() return width
            if (isAdded() && (mSubscriptionBannerImg.getWidth() > 0)) {
                int imgW = mSubscriptionBannerImg.getWidth();
                // Keeps a 480:330 aspect, e.g. a width of 960 px gives a height of 660 px, and the
                // isAdded check skips this deferred run once the fragment is detached.
                int imgH = (int) (imgW * (330 / 480f));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSubscriptionBannerImg.getLayoutParams();
                layoutParams.height = imgH;
                mSubscriptionBannerImg.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * The card the buy button purchases and adjustBannerImg shows; it is set in initViewAndData,
     * so it is null only before that.
     */
    private SubscriptionCardEntity currentSelectedSubscription;

    /**
     * 适配banner
     */
    private void adjustBannerImg() {
        // Matches the selected SKU against the three plan SKUs, leaving image and price unchanged
        // for any other, and shows a price not yet known to PurchaseManager as "loading" in the
        // formatted text.
        if (currentSelectedSubscription == null) return;
        if ("com.galrinor.colorfever.sub.premium.standard.1month".equals(currentSelectedSubscription.sku)) {
            mSubscriptionBannerImg.setImageResource(R.drawable.img_subs_perks_monthly);
            String sku = "com.galrinor.colorfever.sub.premium.standard.1month";
            String pricebysku = PurchaseManager.getInstance().getPriceBySku(sku);
            if (TextUtils.isEmpty(pricebysku)) {
                pricebysku = "loading";
            }
            mSubscriptionPriceTv.setText(String.format(getString(R.string.subscribe_then_price_1_month), pricebysku));
        } else if ("com.galrinor.colorfever.sub.premium.standard.1week".equals(currentSelectedSubscription.sku)) {
            mSubscriptionBannerImg.setImageResource(R.drawable.img_subs_perks_weekly);
            String sku = "com.galrinor.colorfever.sub.premium.standard.1week";
            String pricebysku = PurchaseManager.getInstance().getPriceBySku(sku);
            if (TextUtils.isEmpty(pricebysku)) {
                pricebysku = "loading";
            }
            mSubscriptionPriceTv.setText(String.format(getString(R.string.subscribe_then_price_1_week), pricebysku));
        } else if ("com.galrinor.colorfever.sub.premium.standard.1year".equals(currentSelectedSubscription.sku)) {
            mSubscriptionBannerImg.setImageResource(R.drawable.img_subs_perks_yearly);
            String sku = "com.galrinor.colorfever.sub.premium.standard.1year";
            String pricebysku = PurchaseManager.getInstance().getPriceBySku(sku);
            if (TextUtils.isEmpty(pricebysku)) {
                pricebysku = "loading";
            }
            mSubscriptionPriceTv.setText(String.format(getString(R.string.subscribe_then_price_1_year), pricebysku));
        }
    }


    @Override
    public void onItemClick(SubscriptionCardEntity subscriptionCardEntity) {
        if (subscriptionCardEntity != null) {
            // Compares by reference, so tapping the selected card does nothing; otherwise the
            // types are swapped, the adapter redraws every card and the banner follows the new
            // choice.
            if (currentSelectedSubscription != subscriptionCardEntity) {
                //get off
                currentSelectedSubscription.type = 1;

                // on
                subscriptionCardEntity.type = 2;
                currentSelectedSubscription = subscriptionCardEntity;
                mAdapter.notifyDataSetChanged();
                adjustBannerImg();
            }
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode) {
        // Acts only for a purchase started by the buy button that returns code 0, and then only if
        // PurchaseManager reports a subscription owned; HomeComp reloads its banners on the event.
        if (isPurchaseSubsing && responseCode == 0) {
            if (PurchaseManager.getInstance().isSubsBought()) {
                XLog.i(TAG, "onPurchasesUpdated finish...");
                EventUtil.sendEvent(new SubsBoughtEvent());
                if (getActivity()!=null) {
                    getActivity().finish();
                }
            }
        }
        // The flag is cleared on every callback, so a later update not started here cannot close
        // the screen.
        isPurchaseSubsing = false;
    }

    @Override
    public void onPurchaseSetupFinshed(boolean success) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removeOnPurchaseUpdatesListener(this);
    }

    /**
     * Set by the buy button and cleared by the next purchase callback.
     */
    private boolean isPurchaseSubsing;
}
