/*
 * Keeps the player's hint, bucket and coin balances in GameConfig storage and pushes each change
 * to registered listeners, with coin changes also going to the coin shop entrance view. Purchases
 * and subscription rewards add to the balances. Using a hint or bucket first spends a free unit
 * and, when none are left, buys one with coins at a configured price that is halved while a
 * subscription is active. One shared instance comes from getInstance, and its listener list lives
 * only in memory.
 */
package com.galrinor.colorfever.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.galrinor.colorfever.XApp;
import com.galrinor.colorfever.config.GameConfig;
import com.galrinor.colorfever.config.GamePurchaseConfig;
import com.galrinor.colorfever.entity.GeneralConfig;
import com.galrinor.colorfever.helper.ConfigHelper;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.widget.CoinShopEntranceView;
import com.renvovia.log.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 用于记录管理游戏中提示数量和桶的数量
 */
public class ColorGameManager {

    private static final String TAG = "ColorGameManager";
    /**
     * Supplies the initial_free_* entries used when reading balances and the base hint and bucket
     * prices; it is fetched once, at construction.
     */
    private GeneralConfig generalConfig;
    /**
     * Every set method calls these in registration order; the list keeps duplicates, and each copy
     * receives the change again.
     */
    private List<OnGameElementChangeListener> onGameElementChangeListeners = new ArrayList<>();
    private static ColorGameManager instance;

    /**
     * Pushes the stored coin balance to the shop entrance view so its display is right before any
     * change happens.
     */
    private ColorGameManager(){
        generalConfig = ConfigHelper.INSTANCE.getGeneralConfig();
        int initialCoin = getCoinCount();
        CoinShopEntranceView.Companion.setCoinCount(initialCoin);
    }

    /**
     * Pays for one bucket with coins. A non-negative price that the balance covers is subtracted,
     * so 100 coins at price 40 leaves 60 and returns true. A negative price or a short balance
     * changes nothing and returns false. The bucket count is never raised, so the bought bucket
     * counts as used at once.
     */
    private boolean consumeCoinBuyOnceBucket(){
        boolean ret = false;
        int bucketPrice = getElementPrice(GameElement.BUCKET);
        XLog.i(TAG, "addOnceBucket bucketPrice :" + bucketPrice);
        if(bucketPrice >= 0) {
            int coinCount = getCoinCount();
            if(coinCount >= bucketPrice) {
                setCoinCount(coinCount - bucketPrice);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Same coin payment as for buckets but with the hint price; the hint count is left unchanged.
     */
    public boolean consumeCoinBuyOnceHint(){
        boolean ret = false;
        int hintPrice = getElementPrice(GameElement.HINT);
        XLog.i(TAG, "addOnceHint hintPrice :" + hintPrice);
        if(hintPrice >= 0) {
            int coinCount = getCoinCount();
            if(coinCount >= hintPrice) {
                setCoinCount(coinCount - hintPrice);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Creates the instance lazily, checking again inside the class lock so that two threads racing
     * here do not both construct it.
     */
    public static ColorGameManager getInstance(){

        if(instance == null){
            synchronized (ColorGameManager.class){
                if(instance == null){
                    instance = new ColorGameManager();

                }
            }
        }
        return instance;
    }

    private boolean isSubsBought(){
        return PurchaseManager.getInstance().isSubsBought();
    }

    /**
     * Credits each positive amount in the purchased package to its balance and sets the no-ads
     * flag when the package includes it; zero or negative amounts are skipped.
     */
    public void handleGameConfig(GamePurchaseConfig config){
        XLog.i(TAG, "handleGameConfig :" + config.toString());
        if(config.hints() > 0){
            addHintCount(config.hints());
        }
        if(config.buckets() > 0){
            addBucketCount(config.buckets());
        }
        if(config.coins() > 0){
            addCoinCount(config.coins());
        }
        if(config.hasNoAds()){
            GameConfig.setIsNoAds(XApp.sInstance, true);
        }
    }

    /**
     * Grants a fixed hint and coin reward for the weekly, monthly or yearly subscription sku and
     * shows a toast; an empty or unmatched sku grants nothing.
     */
    public void handleSubsReward(String sku){

        if(TextUtils.isEmpty(sku))
            return;

        XLog.i(TAG, "handleSubsReward :" + sku);
        if("com.galrinor.colorfever.sub.premium.standard.1week".equals(sku)){
            XLog.i(TAG, "handleSubsReward WEEK_ONE ...:" + sku);
            addHintCount(5);
            addCoinCount(50);
            Toast.makeText(XApp.getInstance(), "reward week one...", Toast.LENGTH_LONG).show();
        }else if("com.galrinor.colorfever.sub.premium.standard.1month".equals(sku)){
            XLog.i(TAG, "handleSubsReward MONTH_ONE ...:" + sku);
            addHintCount(5);
            addCoinCount(300);
            Toast.makeText(XApp.getInstance(), "reward month one...", Toast.LENGTH_LONG).show();
        }else if("com.galrinor.colorfever.sub.premium.standard.1year".equals(sku)){
            XLog.i(TAG, "handleSubsReward YEAE_ONE ...:" + sku);
            addHintCount(9);
            addCoinCount(800);
            Toast.makeText(XApp.getInstance(), "reward year one...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ads count as removed if either the stored flag is set or the purchase manager reports the
     * remove-ads item as bought.
     */
    public boolean isNoAds(){
        return GameConfig.isNoAds(XApp.sInstance) ||
                PurchaseManager.getInstance().isPurchaseSkuBought(GamePurchaseConfig.REMOVE_ADS.sku());
    }

    public void setHintCount(int hintCount){
        XLog.i(TAG, "setHintCount :" + hintCount);
        GameConfig.setFreeHints(XApp.sInstance, hintCount);
        notifyOnGameElementChangeListeners(GameElement.HINT, hintCount);
    }

    private void setBucketCount(int bucketCount){
        XLog.i(TAG, "setBucketCount :" + bucketCount);
        GameConfig.setFreeBuckets(XApp.sInstance, bucketCount);
        notifyOnGameElementChangeListeners(GameElement.BUCKET, bucketCount);
    }

    /**
     * Stores the value, then gives the shop entrance view the re-read stored balance, and only
     * then notifies listeners with the value passed in.
     */
    public void setCoinCount(int coinCount){
        XLog.i(TAG, "setCoinCount :" + coinCount);
        GameConfig.setFreeCoins(XApp.sInstance, coinCount);
        CoinShopEntranceView.Companion.setCoinCount(getCoinCount());
        notifyOnGameElementChangeListeners(GameElement.COIN, coinCount);
    }

    /**
     * Only positive amounts are added on top of the stored balance, so 120 plus 50 stores 170 and
     * notifies listeners with 170.
     */
    private void addCoinCount(int coinCount){
        if(coinCount > 0){
            setCoinCount(getCoinCount() + coinCount);
        }
    }

    public void addHintCount(int hintCount){
        if(hintCount > 0){
            setHintCount(getHintCount() + hintCount);
        }
    }

    public void addBucketCount(int bucketCount){
        if(bucketCount > 0){
            setBucketCount(getBucketCount() + bucketCount);
        }
    }

    /**
     * Each getter reads its balance from GameConfig and passes the matching initial_free_* entry
     * of the general config along with the context.
     */
    public int getHintCount(){
        return GameConfig.getFreeHints(XApp.sInstance, generalConfig.getIntger("initial_free_hints"));
    }

    public int getBucketCount(){
        return GameConfig.getFreeBuckets(XApp.sInstance, generalConfig.getIntger("initial_free_buckets"));
    }

    public int getCoinCount(){
        return GameConfig.getFreeCoins(XApp.sInstance, generalConfig.getIntger("initial_free_coins"));
    }

    /**
     * A hint or bucket is usable when a free unit remains or coins cover its price, so 0 hints,
     * price 30 and 45 coins gives true. Coins are usable only when the balance is above zero.
     */
    public boolean canUseElement(GameElement type){
        boolean ret = false;
        if(type == GameElement.HINT){
            ret = !(getHintCount() <= 0 && !canConsumeCoin(type));
        }else if(type == GameElement.BUCKET){
            ret = !(getBucketCount() <= 0 && !canConsumeCoin(type));
        }else if(type == GameElement.COIN){
            ret = !(getCoinCount() <= 0);
        }else{
            ret = false;
        }
        return ret;
    }

    /**
     * True when the coin balance is at least the current price, so with price 0 any non-negative
     * balance passes; coin or any other type gives false.
     */
    public boolean canConsumeCoin(GameElement type){
        boolean ret = false;
        if(type == GameElement.HINT){
            ret = !(getCoinCount() < getElementPrice(GameElement.HINT));
        }else if(type == GameElement.BUCKET){
            ret = !(getCoinCount() < getElementPrice(GameElement.BUCKET));
        }
        return ret;
    }

    /**
     * Returns the configured price, halved by integer division while a subscription is bought, so
     * 25 becomes 12; any other type costs 0.
     */
    public int getElementPrice(GameElement type){
        int ret = 0;
        if(type == GameElement.HINT){
            ret = isSubsBought() ? generalConfig.getIntger("hint_price") / 2 : generalConfig.getIntger("hint_price");
        }else if(type == GameElement.BUCKET){
            ret = isSubsBought() ? generalConfig.getIntger("bucket_price") / 2 : generalConfig.getIntger("bucket_price");
        }
        return ret;
    }

    /**
     * Spends a free hint if one is left, otherwise tries to pay in coins; it returns false only
     * when both fail.
     */
    public boolean consumeOnceHint(){
        boolean ret = false;
        int hintCount = getHintCount();
        if(hintCount > 0){
            setHintCount(hintCount - 1);
            ret = true;
        }else{
            ret = consumeCoinBuyOnceHint();
        }
        return ret;
    }

    /**
     * Same order as for hints: spend a free bucket first, otherwise pay in coins.
     */
    public boolean consumeOnceBucket(){
        boolean ret = false;
        int bucketCount = getBucketCount();
        if(bucketCount > 0){
            setBucketCount(bucketCount - 1);
            ret = true;
        }else {
            ret = consumeCoinBuyOnceBucket();
        }
        return ret;
    }

    /**
     * Listeners must not register or unregister from inside onChange, because the for-each walks
     * the live ArrayList and changing it mid-loop throws ConcurrentModificationException.
     */
    private void notifyOnGameElementChangeListeners(GameElement type, int newValue){

        for (OnGameElementChangeListener listener :
                onGameElementChangeListeners) {
            listener.onChange(type, newValue);
        }
    }

    public void addOnGameElementChangeListener(OnGameElementChangeListener listener){
        onGameElementChangeListeners.add(listener);
    }

    public void removeOnGameElementChangeListener(OnGameElementChangeListener listener){
        onGameElementChangeListeners.remove(listener);
    }

    /**
     * The balances this manager tracks; each change notification is tagged with one of them.
     */
    public enum  GameElement {
        HINT,
        BUCKET,
        COIN,
    }

    public interface OnGameElementChangeListener {
        void onChange(GameElement type, int newValue);
    }
}
