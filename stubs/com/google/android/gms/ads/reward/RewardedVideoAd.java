// Stand-in for Google Mobile Ads' RewardedVideoAd (the ad service is not served here): a video that loads and
// shows as the InterstitialAd stand-in does, and grants one reward before it closes.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class RewardedVideoAd {
    private final InterstitialAd video;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
        video = new InterstitialAd(context);
        video.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onRewardedVideoAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
            }

            @Override
            public void onAdClosed() {
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        video.loadAd(adRequest);
    }

    public boolean isLoaded() {
        return video.isLoaded();
    }

    public void show() {
        video.show();
    }
}
