/*
 * Splash screen that colors the status bar, starts loading an interstitial ad and opens
 * MainSetting after 2.5 seconds. When the stored NO_ADS item is -1, it waits for the ad's load
 * listener before opening; otherwise it opens at once.
 */
package com.weldemex.edgephonex;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import static com.weldemex.edgephonex.ConstantVariable.NO_ADS;

public class LoadActivity extends AppCompatActivity {
    AdmobManager admobManager;
    DBSharePreference dbSharePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        admobManager = new AdmobManager(this);
        setTaskBarColored(this);
        final Intent intent = new Intent(LoadActivity.this, MainSetting.class);
        dbSharePreference = new DBSharePreference(getApplicationContext());
        admobManager.setupInterstitialAd();
        admobManager.loadInterstitialAd();
        // onTick does nothing, so the timer only delays onFinish by 2500 ms.
        new CountDownTimer(2500, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (dbSharePreference.getIntItem(NO_ADS) == -1) {
                    admobManager.setLoadedSuccessListener(new AdmobManager.IListenerLoadedSuccess() {
                        @Override
                        public void onSuccess() {
                            startActivity(intent);
                        }

                        // onFail is empty, so when the ad fails to load, this screen stays open.
                        @Override
                        public void onFail() {

                        }
                    });
                } else
                    startActivity(intent);
            }
        }.start();
    }

    /**
     * Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS let
     * setStatusBarColor take effect; that call exists only on Lollipop and later.
     */
    private static void setTaskBarColored(Activity context) {
        Window window = context.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorRounded));
        }
    }
}
