// Stand-in for Google Mobile Ads' RewardItem (the ad service is not served here): the app only receives it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
