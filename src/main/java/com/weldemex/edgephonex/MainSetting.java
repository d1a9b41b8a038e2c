package com.weldemex.edgephonex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import static com.weldemex.edgephonex.ConstantVariable.DISPLAY;
import static com.weldemex.edgephonex.ConstantVariable.ITEM_PURCHASE;
import static com.weldemex.edgephonex.ConstantVariable.NO_ADS;

public class MainSetting extends AppCompatActivity implements BillingProvider {
    /**
     * Each view array matches the array under it by index: COLOR_VIEWS[i] with COLORS[i],
     * CORNER_VIEWS[i] with CORNERS[i].
     */
    private static final int[] COLOR_VIEWS = {R.id.colorBlack, R.id.colorWhite, R.id.colorRed, R.id.colorBlue};
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.RED, Color.BLUE};
    private static final int[] CORNER_VIEWS = {R.id.checkLT, R.id.checkLB, R.id.checkRT, R.id.checkRB};
    private static final String[] CORNERS = {"LT", "LB", "RT", "RB"};
    /**
     * The index is the saved "state": 0 on, 1 notification, 2 off. A stored value outside 0..2
     * throws here in onCreate.
     */
    private static final int[] STATE_VIEWS = {R.id.radioOn, R.id.radioNotification, R.id.radioOff};
    /**
     * Button i buys ITEM_PURCHASE[i], so that array needs at least two entries.
     */
    private static final int[] PURCHASE_VIEWS = {R.id.btnDonate, R.id.btnRemoveAds};

    SharedPreferences prefRoot;
    DBSharePreference dbSharePreference;
    AdmobManager admobManager;
    BillingManager billingManager;
    FrameLayout adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        // This is the same "MyShare" file DBSharePreference uses, so both read the same keys.
        prefRoot = getApplicationContext().getSharedPreferences("MyShare", MODE_PRIVATE);
        dbSharePreference = new DBSharePreference(this);
        // Below M no runtime grant is needed. The settings screen still opens, and onResume starts
        // the service once the grant shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }

        RadioGroup radioState = (RadioGroup) findViewById(R.id.radioState);
        radioState.check(STATE_VIEWS[prefRoot.getInt("state", 0)]);
        radioState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to the index order of STATE_VIEWS.
                int state = checkedId == R.id.radioOff ? 2 : checkedId == R.id.radioNotification ? 1 : 0;
                prefRoot.edit().putInt("state", state).commit();
                if (state == 2) {
                    sendAction("Off", null, 0);
                } else {
                    // A new service reads the state: the overlay comes back, with or without notification.
                    stopService(new Intent(MainSetting.this, FrameworkService.class));
                    sendAction("StartService", null, 0);
                }
            }
        });

        for (int i = 0; i < COLOR_VIEWS.length; i++) {
            final int color = COLORS[i];
            findViewById(COLOR_VIEWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction("UpdateColor", "Color", color);
                }
            });
        }
        bindSeekBar(R.id.seekRadius, "radius", "UpdateRadius", "Radius");
        bindSeekBar(R.id.seekHorizontal, "horizontalBonus", "UpdateHorizontalBonus", "HorizontalBonus");

        for (int i = 0; i < CORNER_VIEWS.length; i++) {
            final String corner = CORNERS[i];
            CheckBox checkBox = (CheckBox) findViewById(CORNER_VIEWS[i]);
            // A stored 0 means the corner is drawn, so a missing key checks the box.
            checkBox.setChecked(prefRoot.getInt(corner, 0) == 0);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    prefRoot.edit().putInt(corner, isChecked ? 0 : 1).commit();
                    sendAction("UpdateCheckbox", null, 0);
                }
            });
        }
        CheckBox checkDisplay = (CheckBox) findViewById(R.id.checkDisplay);
        // A missing DISPLAY key gives -1, which also checks the box.
        checkDisplay.setChecked(dbSharePreference.getIntItem(DISPLAY) != 0);
        checkDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dbSharePreference.addIntItem(DISPLAY, isChecked ? 1 : 0);
                // The DISPLAY key doubles as the service action name.
                sendAction(DISPLAY, null, 0);
            }
        });

        adView = (FrameLayout) findViewById(R.id.adView);
        admobManager = new AdmobManager(this);
        admobManager.setAdvertise(adView);
        admobManager.setWatchingVideoListener(new AdmobManager.WatchingVideoListener() {
            @Override
            public void onSuccess() {
                removeAdsIfOff();
            }

            @Override
            public void onFail() {

            }
        });
        findViewById(R.id.btnWatchVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WaitAdsDialog(MainSetting.this, admobManager).show();
                admobManager.setRewardedAds();
            }
        });

        Payment payment = new Payment(this, this);
        payment.setmCallback(new Payment.OnCallback() {
            @Override
            public void onSuccess(int id) {
                removeAdsIfOff();
            }

            @Override
            public void onFail(int id) {
                Toast.makeText(MainSetting.this, "Purchase failed", Toast.LENGTH_SHORT).show();
            }
        });
        // payment gets the purchase results and then calls the callback set above.
        billingManager = new BillingManager(this, payment);
        for (int i = 0; i < PURCHASE_VIEWS.length; i++) {
            final String sku = ITEM_PURCHASE[i];
            findViewById(PURCHASE_VIEWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    billingManager.initiatePurchaseFlow(sku);
                }
            });
        }

        // The notification's OFF action.
        if ("turnOff".equals(getIntent().getStringExtra("id"))) {
            // check() on a button that is already checked fires nothing, but the saved state is
            // then already 2.
            radioState.check(R.id.radioOff);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return, including from the permission screen opened in onCreate. The
        // "Permission" flag is only set true here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            prefRoot.edit().putBoolean("Permission", true).commit();
            sendAction("StartService", null, 0);
        }
    }

    @Override
    public BillingManager getBillingManager() {
        return billingManager;
    }

    void bindSeekBar(int id, String key, final String action, final String extra) {
        SeekBar seekBar = (SeekBar) findViewById(id);
        // Defaults to 60 when nothing is saved. This activity saves nothing for the seek bars; it
        // only passes progress on.
        seekBar.setProgress(prefRoot.getInt(key, 60));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for every change after this listener is set, whether made by the user or
                // by code.
                sendAction(action, extra, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    void sendAction(String action, String extra, int value) {
        Intent intent = new Intent(this, FrameworkService.class).setAction(action);
        // With a null extra only the action is sent, and value is ignored.
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        startService(intent);
    }

    void removeAdsIfOff() {
        // Any stored NO_ADS value hides the banner; only an unwritten key (-1) keeps it.
        if (dbSharePreference.getIntItem(NO_ADS) != -1) {
            adView.removeAllViews();
            adView.setVisibility(View.GONE);
        }
    }
}
