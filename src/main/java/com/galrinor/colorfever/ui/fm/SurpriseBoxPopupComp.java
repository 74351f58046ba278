/*
 * Runs a full-screen dialog where the player picks one of three gift boxes, then watches a
 * rewarded video ad to open it for a random reward. Views are bound in initViewAndData, and their
 * clicks are routed to onClick. Tapping a box stores its index in mCurrentSelected and swaps the
 * first layer for the second, where the chosen box animates. Tapping llOpenBox shows a rewarded
 * video, and isRewarded, set by the ad callback, decides on close whether openBox runs or the
 * dialog just closes. openBox shows the third layer, grants a bucket, 100 coins or 2 hints through
 * ColorGameManager, and dismisses after five seconds.
 */
package com.galrinor.colorfever.ui.fm;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.galrinor.adlibrary.AdManager;
import com.galrinor.adlibrary.IRewardedAdCallback;
import com.galrinor.colorfever.R;
import com.galrinor.colorfever.helper.AdHelper;
import com.galrinor.colorfever.util.ColorGameManager;
import com.renvovia.app.BaseApplication;

import java.util.Random;

public class SurpriseBoxPopupComp extends FullScreenDialogFragment {

    private LottieAnimationView firstBox;
    private LottieAnimationView secondBox;
    private LottieAnimationView thirdBox;
    private LottieAnimationView selectedBox;
    private LottieAnimationView openBox;
    private TextView tvCancel;
    private LinearLayout llOpenBox;
    private CardView firstLayer;
    private CardView secondLayer;
    private CardView thirdLayer;
    private FrameLayout flRoot;
    /**
     * Index of the tapped box: 0, 1 or 2. As an int field it starts at 0, so openBox uses the pink
     * branch if no box was tapped. Any value other than 0 or 1 falls to the yellow branch.
     */
    private int mCurrentSelected;

    /**
     * Set only in onUserEarnedReward and read when the ad closes. Nothing in this class resets it
     * to false.
     */
    boolean isRewarded = false;

    @Override
    public int getLayout() {
        return R.layout.comp_surprise_box;
    }

    @Override
    public void initVariable(Bundle arg) {

    }

    @Override
    public void initViewAndData() {
        firstBox = f(R.id.firstBox);
        secondBox = f(R.id.secondBox);
        thirdBox = f(R.id.thirdBox);
        selectedBox = f(R.id.selectedBox);
        openBox = f(R.id.openBox);
        tvCancel = f(R.id.tvCancel);
        llOpenBox = f(R.id.llOpenBox);
        firstLayer = f(R.id.firstLayer);
        secondLayer = f(R.id.secondLayer);
        thirdLayer = f(R.id.thirdLayer);
        flRoot = f(R.id.flRoot);

        // Registers click handling for the three boxes, the cancel text and the open button. The
        // layers and flRoot get no listener.
        setListener(firstBox, secondBox, thirdBox, tvCancel, llOpenBox);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The three box cases differ only in the stored index and the colour of the pop animation.
        // Each one hides the first and third layers and shows the second, where selectedBox plays.
        switch (view.getId()) {
            case R.id.firstBox:
                mCurrentSelected = 0;
                firstLayer.setVisibility(View.GONE);
                secondLayer.setVisibility(View.VISIBLE);
                thirdLayer.setVisibility(View.GONE);
                selectedBox.setAnimation("lottiefiles/anim_gift_box_subtle_pop_pink.json");
                selectedBox.playAnimation();
                break;
            case R.id.secondBox:
                mCurrentSelected = 1;
                firstLayer.setVisibility(View.GONE);
                secondLayer.setVisibility(View.VISIBLE);
                thirdLayer.setVisibility(View.GONE);
                selectedBox.setAnimation("lottiefiles/anim_gift_box_subtle_pop_tiffany_blue.json");
                selectedBox.playAnimation();
                break;
            case R.id.thirdBox:
                mCurrentSelected = 2;
                firstLayer.setVisibility(View.GONE);
                secondLayer.setVisibility(View.VISIBLE);
                thirdLayer.setVisibility(View.GONE);
                selectedBox.setAnimation("lottiefiles/anim_gift_box_subtle_pop_yellow.json");
                selectedBox.playAnimation();
                break;
            case R.id.llOpenBox:
                // The ad path runs only when a rewarded video is ready. Otherwise the player sees
                // a toast and the dialog closes with no reward granted.
                if (AdManager.Companion.getInstance().isRewardedVideoAvailable()) {
                    AdHelper.INSTANCE.showRewardedVideoNoLimit();
                    // The outcome is decided when the ad closes, not when the reward is earned.
                    // Closing after onUserEarnedReward leads to openBox, and closing early just
                    // dismisses.
                    AdManager.Companion.getInstance().setRewardedVideoCallback(new IRewardedAdCallback() {
                        @Override
                        public void onRewardedAdClosed() {
                            if (isRewarded) {
                                openBox();
                            } else {
                                dismissAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onRewardedAdFailedToShow() {
                            dismissAllowingStateLoss();
                        }

                        @Override
                        public void onRewardedAdOpened() {

                        }

                        @Override
                        public void onUserEarnedReward() {
                            isRewarded = true;
                        }
                    });
                } else {
                    longToast(BaseApplication.sInstance.getString(R.string.reward_video_is_not_ready));
                    dismissAllowingStateLoss();
                }
                break;
            case R.id.tvCancel:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }


    /**
     * Grants the reward and plays the matching open animation for the chosen box colour. It is
     * only called from the ad-closed callback when isRewarded is true.
     */
    private void openBox() {
        firstLayer.setVisibility(View.GONE);
        secondLayer.setVisibility(View.GONE);
        thirdLayer.setVisibility(View.VISIBLE);
        // Pick a random reward: 0 = bucket, 1 = coins, 2 = hints
        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2 with equal chance, so each reward kind has a one-in-three
        // chance. The inner default branches are never reached.
        int type = random.nextInt(3);
        // The outer switch picks the colour family from mCurrentSelected, and the inner switch
        // picks the reward. For example, mCurrentSelected 1 with type 2 loads the tiffany blue
        // hint animation and raises the hint count by 2.
        switch (mCurrentSelected) {
            case 0:
                switch (type) {
                    case 0:
                        openBox.setAnimation("lottiefiles/anim_gift_box_open_small_pink_bucket.json");
                        ColorGameManager.getInstance().addBucketCount(1);
                        break;
                    case 1:
                        openBox.setAnimation("lottiefiles/anim_gift_box_open_small_pink_coin.json");
                        // Coins are read, increased and written back, so a balance of 350 becomes
                        // 450.
                        ColorGameManager.getInstance().setCoinCount(ColorGameManager.getInstance().getCoinCount() + 100);
                        break;
                    case 2:
                        openBox.setAnimation("lottiefiles/anim_gift_box_open_small_pink_hint.json");
                        ColorGameManager.getInstance().setHintCount(ColorGameManager.getInstance().getHintCount() + 2);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (type) {
                    case 0:
                        openBox.setAnimation("lottiefiles/anim_gift_box_open_small_tiffany_blue_bucket.json");
                        ColorGameManager.getInstance().addBucketCount(1);
                        break;
                    case 1:
                        openBox.setAnimation("lottiefiles/anim_gift_box_open_small_tiffany_blue_coin.json");
                        ColorGameManager.getInstance().setCoinCount(ColorGameManager.getInstance().getCoinCount() + 100);
                        break;
                    case 2:
                        openBox.setAnimation("lottiefiles/anim_gift_box_open_small_tiffany_blue_hint.json");
                        ColorGameManager.getInstance().setHintCount(ColorGameManager.getInstance().getHintCount() + 2);
                        break;
                    default:
                        break;
                }
                break;
            default:
                switch (type) {
                    case 0:
                        openBox.setAnimation("lottiefiles/anim_gift_box_open_small_yellow_bucket.json");
                        ColorGameManager.getInstance().addBucketCount(1);
                        break;
                    case 1:
                        openBox.setAnimation("lottiefiles/anim_gift_box_open_small_yellow_coin.json");
                        ColorGameManager.getInstance().setCoinCount(ColorGameManager.getInstance().getCoinCount() + 100);
                        break;
                    case 2:
                        openBox.setAnimation("lottiefiles/anim_gift_box_open_small_yellow_hint.json");
                        ColorGameManager.getInstance().setHintCount(ColorGameManager.getInstance().getHintCount() + 2);
                        break;
                    default:
                        break;
                }
                break;
        }
        // Every reachable branch above has already set an animation, so this plays the one
        // matching both colour and reward.
        openBox.playAnimation();
        // The dismissal is posted on flRoot's view to run 5000 ms later, which gives the open
        // animation time to play. The reward has already been written to ColorGameManager before
        // the dialog closes.
        flRoot.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 5000);
    }
}
