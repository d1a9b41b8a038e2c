// Stand-in for Google Play Billing 1.x's BillingClient (the store is not served here). Connecting answers OK.
// A purchase flow answers USER_CANCELED with no purchase, unless a test's own call to setNextFlowPaid has set
// the next flow paid: then it answers OK with one Purchase of that sku and a new token. consumeAsync answers
// OK for a token it issued and has not consumed yet, ITEM_NOT_OWNED for any other.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static boolean nextFlowPaid;

    /** For tests only: the next purchase flow is paid. */
    public static void setNextFlowPaid(boolean paid) {
        nextFlowPaid = paid;
    }

    private final PurchasesUpdatedListener listener;
    private final List<String> issuedTokens = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored in this stub.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Answers at once, inside the call, unlike Play Billing, whose setup result comes after the
     * call returns.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(BillingResponse.OK);
    }

    /**
     * The listener is called before this returns and the activity is ignored. In Play Billing the
     * result comes later, after the user leaves the purchase screen.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!nextFlowPaid) {
            listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
            return BillingResponse.OK;
        }
        nextFlowPaid = false;
        Purchase purchase = new Purchase(params.sku, UUID.randomUUID().toString());
        issuedTokens.add(purchase.getPurchaseToken());
        listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        return BillingResponse.OK;
    }

    /**
     * Answers inside the call, unlike Play Billing's consumeAsync, which answers after it returns.
     */
    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        listener.onConsumeResponse(issuedTokens.remove(purchaseToken) ? BillingResponse.OK
                : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
