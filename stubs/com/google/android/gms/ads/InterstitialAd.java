// Stand-in for Google Mobile Ads' InterstitialAd (the ad service is not served here): loads as AdRequest says;
// show() opens a loaded ad, and it closes AdRequest.SHOWN_MILLIS later, as when its viewer closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private AdListener adListener = new AdListener() {
    };
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The unit id is ignored here. Google Mobile Ads needs it set before loadAd, or it throws.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest) {
        // loading stays true until the answer 1 s later.
        loading = true;
        AdRequest.answer(context, ok -> {
            loading = false;
            loaded = ok;
            if (ok) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdOpened();
            AdRequest.MAIN.postDelayed(adListener::onAdClosed, AdRequest.SHOWN_MILLIS);
        }
    }
}
