// Stand-in for Google Play Billing 1.x's ConsumeResponseListener (the store is not served here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
