/*
 * Supplies three fixed subscription cards (monthly, weekly and yearly, in that order), each tied
 * to a product id that PurchaseManager also lists as a subscription sku; nothing here depends on
 * billing state.
 */
package com.galrinor.colorfever.mvp;

import com.galrinor.colorfever.entity.SubscriptionCardEntity;
import com.renvovia.ui.mvp.BindPresenter;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionPresenter extends BindPresenter<ISubscriptionView> {

    public List<SubscriptionCardEntity> obtainSubscriptionList() {
        List<SubscriptionCardEntity> items = new ArrayList<>();
        items.add(new SubscriptionCardEntity(1, "com.galrinor.colorfever.sub.premium.standard.1month", 1, "month", "per month"));
        items.add(new SubscriptionCardEntity(2, "com.galrinor.colorfever.sub.premium.standard.1week", 1, "week", "per week"));
        items.add(new SubscriptionCardEntity(1, "com.galrinor.colorfever.sub.premium.standard.1year", 12, "months", "per months"));
        return items;
    }
}
