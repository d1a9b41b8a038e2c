/*
 * Receives billing callbacks, consumes each purchase of the two known SKUs and reports the result
 * to an OnCallback by item index. onPurchasesUpdated records the index and starts an asynchronous
 * consume, and onConsumeFinished later reads that index. For index 1 it also stores NO_ADS = 1,
 * then calls the callback.
 */
package com.weldemex.edgephonex;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

import static com.weldemex.edgephonex.ConstantVariable.NO_ADS;

public class Payment implements BillingManager.BillingUpdatesListener {
    private static final String TAG = "jorn.vx";
    public Activity mContext;
    public BillingProvider mBillingProvider;
    OnCallback mCallback;
    /**
     * Shared by the two callbacks; it holds the index of the last purchase handled in
     * onPurchasesUpdated.
     */
    public int index;

    public void setmCallback(OnCallback mCallback) {
        this.mCallback = mCallback;
    }

    public Payment(BillingProvider mBillingProvider, Activity mContext) {
        this.mBillingProvider = mBillingProvider;
        this.mContext = mContext;
    }

    @Override
    public void onBillingClientSetupFinished() {
        Log.d(TAG, "onBillingClientSetupFinished");

    }

    @Override
    public void onConsumeFinished(String token, int result) {
        Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);

        if (result == BillingClient.BillingResponse.OK) {
            Log.d(TAG, "BUY SUCCESS!");
            // NO_ADS is written only when a callback has been set.
            if (mCallback != null) {
                if (index == 1) {
                    new DBSharePreference(mContext).addIntItem(NO_ADS, 1);
                }
                mCallback.onSuccess(index);
            }
        } else {
            Log.d(TAG, "BUY FAIL! " + result);
            mCallback.onFail(index);
        }
        Log.d(TAG, "End consumption flow.");
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        // Purchases with any other SKU are skipped and not consumed.
        for (Purchase purchase : purchases) {
            switch (purchase.getSku()) {
                case "donatecoint":
                    Log.d(TAG, "donatecoint");
                    index = getIndex("donatecoint");
                    mBillingProvider.getBillingManager().consumeAsync(purchase.getPurchaseToken());
                    break;
                case "ingoreads":
                    Log.d(TAG, "ingoreads");
                    index = getIndex("ingoreads");
                    mBillingProvider.getBillingManager().consumeAsync(purchase.getPurchaseToken());
                    break;
            }
        }
    }

    public interface OnCallback {
        void onSuccess(int id);

        void onFail(int id);
    }

    /**
     * Returns the SKU's position in ITEM_PURCHASE, or 0 when it is not found, so an unknown SKU
     * and the first item give the same result.
     */
    public int getIndex(String sku) {
        int index = 0;
        for (int i = 0; i < ConstantVariable.ITEM_PURCHASE.length; i++) {
            if (sku.equals(ConstantVariable.ITEM_PURCHASE[i])) {
                index = i;
                break;
            }
        }
        return index;
    }
}
