/*
 * Builds the ordered list of rows the store view shows: an optional title row, five pack rows,
 * then single-item rows for ad removal and six coin packs. Ownership is read from the shared
 * PurchaseManager singleton each time the list is built, so rows for items already owned are left
 * out.
 */
package com.galrinor.colorfever.mvp;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.config.GamePurchaseConfig;
import com.galrinor.colorfever.entity.BaseStoreModel;
import com.galrinor.colorfever.entity.PackStoreModel;
import com.galrinor.colorfever.entity.SingleStoreModel;
import com.galrinor.colorfever.entity.TitleStoreModel;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.renvovia.ui.mvp.BindPresenter;

import java.util.ArrayList;
import java.util.List;

public class StorePresenter extends BindPresenter<IStoreView> {

    private List<BaseStoreModel> generateStoreModels() {
        List<BaseStoreModel> items = new ArrayList<>();
        // The free-trial title row appears only while no subscription purchase is stored in
        // PurchaseManager's purchase map, so before billing has reported any purchases it is
        // always added.
        if (!PurchaseManager.getInstance().isSubsBought()) {
            items.add(new TitleStoreModel("More Information", "Free Trial"));
        }
        items.add(new PackStoreModel(GamePurchaseConfig.PAINTS_PACK, 0, "Paints Pack", R.drawable.img_store_pack_paint, 15));
        items.add(new PackStoreModel(GamePurchaseConfig.CREATIVITY_PACK, R.drawable.badge_store_hot, "Creativity Pack", R.drawable.img_store_pack_creativity, 20));
        items.add(new PackStoreModel(GamePurchaseConfig.ARTISTIC_PACK, 0, "Artistic Pack", R.drawable.img_store_pack_artist, 20));
        items.add(new PackStoreModel(GamePurchaseConfig.FEVER_PACK, 0, "Fever Pack", R.drawable.img_store_pack_fever, 35));
        items.add(new PackStoreModel(GamePurchaseConfig.GENIUS_PACK, R.drawable.badge_store_best, "Platinum Pack", R.drawable.img_store_pack_paint, 40));

        // Remove-ads is kept, not consumed, in PurchaseManager's purchase map, so once it is owned
        // its card is dropped; coin packs are consumed after purchase and always stay listed.
        if (!PurchaseManager.getInstance().isPurchaseSkuBought("com.galrinor.colorfever.removeads")) {
            items.add(new SingleStoreModel(GamePurchaseConfig.REMOVE_ADS, 0, R.drawable.ic_item_card_no_ads, 0));
        }
        items.add(new SingleStoreModel(GamePurchaseConfig.TINYCOIN_PACK, 0, R.drawable.ic_item_card_coins, 0));
        items.add(new SingleStoreModel(GamePurchaseConfig.SMALLCOIN_PACK, 0, R.drawable.ic_item_card_coins, 0));
        items.add(new SingleStoreModel(GamePurchaseConfig.MEDIUMCOIN_PACK, 0, R.drawable.ic_item_card_coins, 10));
        items.add(new SingleStoreModel(GamePurchaseConfig.LARGECOIN_PACK, R.drawable.badge_store_hot, R.drawable.ic_item_card_coins, 15));
        items.add(new SingleStoreModel(GamePurchaseConfig.HUGECOIN_PACK, 0, R.drawable.ic_item_card_coins, 25));
        items.add(new SingleStoreModel(GamePurchaseConfig.GIANTCOIN_PACK, 0, R.drawable.ic_item_card_coins, 35));
        return items;
    }

    /**
     * Builds a fresh list on every call, so calling again after purchases change gives rows that
     * match the new ownership state.
     */
    public List<BaseStoreModel> getStoreModels() {
        return generateStoreModels();
    }

}
