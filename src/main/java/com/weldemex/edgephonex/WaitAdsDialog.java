/*
 * Full-screen transparent dialog that shows "Loading" while an ad loads. It registers a listener
 * on the given AdmobManager that closes the dialog when the ad loads, or shows a toast and then
 * closes it when loading fails.
 */
package com.weldemex.edgephonex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

public class WaitAdsDialog extends Dialog {
    TextView tvCountDown;
    Activity activity;
    AdmobManager admobManager;
    boolean stateOnLoaded = false;

    public WaitAdsDialog(Activity activity, AdmobManager admobManager) {
        super(activity);
        this.activity = activity;
        this.admobManager = admobManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wait_loaded_ads_dialog);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
        initView();
    }

    void initView() {
        tvCountDown = findViewById(R.id.textCountDown);
        tvCountDown.setText("Loading");
        // Both outcomes cancel the dialog; on failure the toast is shown first, on the activity
        // passed in.
        admobManager.setLoadedSuccessListener(new AdmobManager.IListenerLoadedSuccess() {
            @Override
            public void onSuccess() {
                WaitAdsDialog.this.cancel();
            }

            @Override
            public void onFail() {
                Toast.makeText(activity, "Sorry!!!Load ads fail!!!", Toast.LENGTH_SHORT).show();
                WaitAdsDialog.this.cancel();
            }
        });
    }

    // Back is ignored while waiting for the ad.
    @Override
    public void onBackPressed() {

    }
}
