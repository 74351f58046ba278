/*
 * Settings screen whose rows open the about page, start a remove-ads purchase, restore purchases,
 * compose a feedback email and show the rate-us dialog. The activity registers with
 * PurchaseManager when either purchase row is tapped and unregisters in onDestroy. The restoring
 * flag, set by whichever of those rows was tapped last, decides how onPurchasesUpdated reads the
 * response code.
 */
package com.galrinor.colorfever.ui.aty;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrinor.colorfever.R;
import com.galrinor.colorfever.purchase.PurchaseManager;
import com.galrinor.colorfever.ui.fm.RateUsPopupComp;
import com.galrinor.colorfever.widget.FixNotchTitleBar;
import com.renvovia.ui.base.BaseActivity;
import com.renvovia.util.FragmentUtils;

/**
 * Receives purchase results, registered as a listener only when remove ads or restore purchases
 * is tapped.
 */
public class SettingActivity extends BaseActivity implements PurchaseManager.OnPurchaseUpdatesListener {
    private FixNotchTitleBar titleBar;
    private RelativeLayout rlAboutUs;
    private RelativeLayout rlContactUs;
    private RelativeLayout rlRemoveAds;
    private RelativeLayout rlRestorePurchases;
    private RelativeLayout rlRateUs;
    /**
     * Set to true by the restore row and cleared by the first result that arrives, so any later
     * result is read as a remove-ads result.
     */
    private boolean restoring;

    @Override
    public int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initVariable(Bundle state) {

    }

    @Override
    public void initViewAndData() {
        titleBar = f(R.id.titlebar);
        titleBar.leftImage(R.drawable.ic_back_ornage_selector);
        rlAboutUs = f(R.id.rlAboutUs);
        rlContactUs = f(R.id.rlContactUs);
        rlRemoveAds = f(R.id.rlRemoveAds);
        rlRestorePurchases = f(R.id.rlRestorePurchases);
        rlRateUs = f(R.id.rlRateUs);
        titleBar.leftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitle(getString(R.string.settings));
        rlAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(PolicySettingActivity.class);
            }
        });
        rlRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoring = false;
                // The listener is registered before the purchase flow starts so its result reaches
                // onPurchasesUpdated.
                PurchaseManager.getInstance().addOnPurchaseUpdatesListener(SettingActivity.this);
                PurchaseManager.getInstance().purchaseForSku(activity(), "com.galrinor.colorfever.removeads");
            }
        });
        rlRestorePurchases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoring = true;
                // Billing is asked again for what it owns, and PurchaseManager handles it as at start-up.
                PurchaseManager.getInstance().addOnPurchaseUpdatesListener(SettingActivity.this);
                PurchaseManager.getInstance().queryPurchases();
            }
        });
        rlContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI limits the handlers to email apps.
                Intent data = new Intent(Intent.ACTION_SENDTO);
                String to = "feedback@app.example";
                data.setData(Uri.parse("mailto:" + to));
                String subject = "Color Fever - Your Color Book, Android";
                data.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The body joins a fixed label with the device's SDK level and model, so feedback
                // carries the device details.
                String content = "Color Fever_Android_1.0.6_7" + Build.VERSION.SDK_INT + "_" + Build.MODEL + "10";
                data.putExtra(Intent.EXTRA_TEXT, content);
                // startActivity throws ActivityNotFoundException when no installed app handles
                // mailto:, which is told in a toast.
                try {
                    activity().startActivity(data);
                } catch (ActivityNotFoundException e) {
                    longToast(getString(R.string.no_email_app));
                }
            }
        });
        rlRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUsPopupComp popomComp = RateUsPopupComp.Companion.newInstance();
                // The tag names the dialog fragment in the fragment manager.
                FragmentUtils.showDialogFragment(getSupportFragmentManager(), popomComp, "RateUsPopupComp");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops purchase callbacks from reaching this activity once it is
        // destroyed.
        PurchaseManager.getInstance().removeOnPurchaseUpdatesListener(this);
    }

    @Override
    public void onPurchaseSetupFinshed(boolean success) {

    }

    @Override
    public void onPurchasesUpdated(int responseCode) {
        if (restoring) {
            restoring = false;
            // On the restore path, any code other than 0 counts as a failure.
            if (responseCode != 0) {
                longToast("restore purchases failed");
                return;
            }
            boolean removeAds = PurchaseManager.getInstance().isPurchaseSkuBought("com.galrinor.colorfever.removeads");
            boolean subs = PurchaseManager.getInstance().isSubsBought();
            // With both owned this gives "remove ads, subscription", with only the subscription
            // "subscription", and with neither an empty string that leads to "no purchases to
            // restore".
            String found = (removeAds ? "remove ads" : "") + (removeAds && subs ? ", " : "") + (subs ? "subscription" : "");
            longToast(found.isEmpty() ? "no purchases to restore" : "restored: " + found);
            return;
        }
        // 0: purchase succeeded, 7: item already owned
        if (responseCode == 0) {
            longToast("remove ads successful");
        } else if (responseCode == 7) {
            longToast("already remove ads");
        } else {
            // Any other code, such as a cancelled or failed flow, is reported as a failure.
            longToast("remove ads failed");
        }
    }
}
