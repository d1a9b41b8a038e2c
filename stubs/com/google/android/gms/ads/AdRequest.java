// Stand-in for Google Mobile Ads' AdRequest (the ad service is not served here). With no ad network, every
// load answers one second later on the main thread: loaded while a network is connected, else failed.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /** How long a shown ad stays open before its viewer closes it. */
    static final long SHOWN_MILLIS = 5000;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdRequest() {
    }

    /** Answers a load: {@code loaded} gets true, or false for a network error. */
    static void answer(Context context, Consumer<Boolean> loaded) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        // Every load answers after exactly 1000 ms, and the result depends on connectivity alone.
        // Real loads can also fail when no ad is available.
        MAIN.postDelayed(() -> loaded.accept(connected), 1000);
    }

    public static class Builder {
        /**
         * The device id is ignored.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
