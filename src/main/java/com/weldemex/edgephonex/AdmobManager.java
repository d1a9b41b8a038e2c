package com.weldemex.edgephonex;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import static com.weldemex.edgephonex.ConstantVariable.MAX_OF_WATCHING;
import static com.weldemex.edgephonex.ConstantVariable.NO_ADS;
import static com.weldemex.edgephonex.ConstantVariable.REWARED_ADS;

/**
 * Sets up banner, interstitial and rewarded ads. Banners, and the interstitials that
 * setInterstitialAd shows on load, appear only while the NO_ADS preference reads -1.
 */
public class AdmobManager {


    Context mContext;
    InterstitialAd interstitial;
    DBSharePreference dbSharePreference;
    public IListenerLoadedSuccess iListenerLoadedSuccess;

    public AdmobManager(Context context) {
        this.mContext = context;
        dbSharePreference = new DBSharePreference(mContext);
    }

    /**
     * The ad shows itself as soon as it loads. Closing it reports onSuccess, and a load failure
     * opens MainSetting instead.
     */
    public void setupInterstitialAd() {
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(mContext.getResources().getString(R.string.AdmobFull));

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showInterstitialAd();
                Log.d("KAKA", "Admob loaded");
            }

            @Override
            public void onAdClosed() {
                if (iListenerLoadedSuccess != null)
                    iListenerLoadedSuccess.onSuccess();

                Log.d("KAKA", "Admob onClosed");
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Intent mIntent = new Intent(mContext, MainSetting.class);
                mContext.startActivity(mIntent);
                Log.d("KAKA", "Admob onFail");
                super.onAdFailedToLoad(i);

            }
        });
    }

    AdRequest adRequest;

    /**
     * Call setupInterstitialAd or setInterstitialAd first. No request is made while one is pending
     * or an ad is already waiting, so repeated calls do not stack loads.
     */
    public void loadInterstitialAd() {
        if (!interstitial.isLoading() && !interstitial.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }


    /**
     * Adds a banner to the given frame only while NO_ADS is -1. The frame is made visible and
     * animated in only after a successful load.
     */
    public void setAdvertise(final FrameLayout adview) {

        AdView mAdView = null;
        if (dbSharePreference.getIntItem(NO_ADS) == -1) {
            mAdView = new AdView(mContext);
            mAdView.setAdSize(AdSize.BANNER);

            mAdView.setAdUnitId(mContext.getResources().getString(R.string.AdmobSmall));
            adview.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("317CFFCDE91CDD67C3873E75ACE506E2").build();

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d("TanTan", "Admob loaded");
                    adview.setVisibility(View.VISIBLE);
                    adview.setBackgroundColor(mContext.getResources().getColor(R.color.colorBottom));
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.silde_right);
                    adview.startAnimation(animation);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    Log.d("TanTan", "Admob loaded FAIL");
                    super.onAdFailedToLoad(i);
                }
            });

            mAdView.loadAd(adRequest);
        }
    }


    /**
     * Replaces the current interstitial with a new one that shows itself on load, but only if
     * NO_ADS is still -1 at that moment.
     */
    public void setInterstitialAd() {
        adRequest = new AdRequest.Builder().addTestDevice("317CFFCDE91CDD67C3873E75ACE506E2").build();
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(mContext.getResources().getString(R.string.AdmobFull));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded() && dbSharePreference.getIntItem(NO_ADS) == -1) {
                    interstitial.show();
                    super.onAdLoaded();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("TanTan", "Admob loaded FAIL");
            }
        });
        interstitial.loadAd(adRequest);

    }

    /**
     * A new interstitial is requested right after showing. It replaces the field and its listener,
     * so the next one shows as soon as it loads.
     */
    public void showInterstitialAd() {
        if (interstitial != null) {
            if (interstitial.isLoaded()) {
                interstitial.show();
                setInterstitialAd();
            }
        }
    }

    /**
     * The rewarded video is shown right after it loads, with onSuccess reported just before it
     * appears. A load failure reports onFail.
     */
    public void setRewardedAds() {

        MobileAds.initialize(mContext, mContext.getResources().getString(R.string.AppID));

        final RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);

        mRewardedVideoAd.loadAd(mContext.getResources().getString(R.string.AdmobRewarded), new AdRequest.Builder().build());

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (mRewardedVideoAd.isLoaded()) {
                    if (iListenerLoadedSuccess != null)
                        iListenerLoadedSuccess.onSuccess();
                    mRewardedVideoAd.show();
                }
                Log.d("KAKA", "onRewardedVideoAdLoaded VAO ROI");

            }

            @Override
            public void onRewardedVideoAdOpened() {
                Log.d("KAKA", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Log.d("KAKA", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Log.d("KAKA", "onRewardedVideoAdClosed");

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.d("KAKA", "onRewarded");
                // Each reward adds one to the stored count. For example, a stored 19 becomes 20,
                // fails the check against MAX_OF_WATCHING, and sets NO_ADS to 1, which stops
                // banners and the interstitials that show on load.
                int count = dbSharePreference.getIntItem(REWARED_ADS);
                count = count + 1;

                dbSharePreference.addIntItem(REWARED_ADS, count);

                if (count < MAX_OF_WATCHING) {
                    Toast.makeText(mContext, "You have watched " + dbSharePreference.getIntItem(REWARED_ADS) + " times", Toast.LENGTH_LONG).show();
                    dbSharePreference.addIntItem(REWARED_ADS, count);
                } else {
                    Toast.makeText(mContext, "Turn Off Ads!", Toast.LENGTH_LONG).show();
                    dbSharePreference.addIntItem(NO_ADS, 1);
                }
                // There is no null check here, so setWatchingVideoListener must run before any
                // reward arrives.
                watchingVideoListener.onSuccess();

            }


            @Override
            public void onRewardedVideoAdLeftApplication() {
                Log.d("KAKA", "onRewardedVideoAdLeftApplication");

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Log.d("KAKA", "onRewardedVideoAdFailedToLoad");

                if (iListenerLoadedSuccess != null)
                    iListenerLoadedSuccess.onFail();


            }

            @Override
            public void onRewardedVideoCompleted() {

            }


        });
    }

    public interface IListenerLoadedSuccess {
        void onSuccess();

        void onFail();
    }

    public void setLoadedSuccessListener(IListenerLoadedSuccess mLoadedSuccessListener) {
        this.iListenerLoadedSuccess = mLoadedSuccessListener;
    }

    WatchingVideoListener watchingVideoListener;

    public void setWatchingVideoListener(WatchingVideoListener watchingVideoListener) {
        this.watchingVideoListener = watchingVideoListener;
    }

    /**
     * onSuccess fires after every reward; onFail is never called here.
     */
    public interface WatchingVideoListener {
        void onSuccess();

        void onFail();
    }


}
