package com.weldemex.edgephonex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainSettingTest {
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * This is the same file the app reads, so writes made here reach the activity.
     */
    private final SharedPreferences myShare = application.getSharedPreferences("MyShare", 0);
    /**
     * Built before any test writes, so on a fresh store it sets REWARED_ADS to 0 and INIT_DB to 1.
     */
    private final DBSharePreference db = new DBSharePreference(application);
    private ServiceController<FrameworkService> service;
    private int startId;
    private MainSetting activity;

    @Before
    public void grantOverlayPermission() {
        // Granting the overlay lets onResume start the service.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private MainSetting open(Intent intent) {
        activity = Robolectric.buildActivity(MainSetting.class, intent).setup().get();
        runService();
        return activity;
    }

    private MainSetting open() {
        return open(new Intent(application, MainSetting.class));
    }

    /** Hands what the app started and stopped to FrameworkService, as Android does. */
    private void runService() {
        ShadowApplication shadow = shadowOf(application);
        Intent intent;
        while (true) {
            // Stops are handled before starts, so the radio listener's stop-then-start ends with a
            // freshly created service.
            if (shadow.getNextStoppedService() != null) {
                if (service != null) service.destroy();
                service = null;
            } else if ((intent = shadow.getNextStartedService()) != null) {
                // A service is created only on the first start, or after a stop.
                if (service == null) service = Robolectric.buildService(FrameworkService.class, intent).create();
                // startId keeps rising across the whole test.
                service.withIntent(intent).startCommand(0, ++startId);
            } else {
                return;
            }
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        runService();
    }

    private List<View> overlays() {
        WindowManager windowManager = (WindowManager) application.getSystemService(Application.WINDOW_SERVICE);
        // Only windows the service added count; the activity's own windows are left out.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().stream()
                .filter(view -> view.getContext() instanceof FrameworkService).collect(Collectors.toList());
    }

    /** The overlay drawn on a 320 x 470 screen. */
    private Bitmap overlay() {
        assertEquals(1, overlays().size());
        View view = overlays().get(0);
        // Laid out by hand to the size of the bitmap drawn below.
        view.layout(0, 0, 320, 470);
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void idle(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void withoutPermissionItAsksForItAndDrawsNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        open();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(application).getNextStartedActivity().getAction());
        assertNull(service);
        // Started directly, with no permission; the service must add no overlay.
        Robolectric.buildService(FrameworkService.class).create().startCommand(0, 1);
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void overlayDrawsNotchAndCornersInTheSavedLook() {
        myShare.edit().putInt("color", Color.BLUE).commit();
        open();
        Bitmap bitmap = overlay();
        // The corners at (1,1) and (318,468) and the notch at the top middle are drawn, while the
        // centre stays clear.
        assertEquals(Color.BLUE, bitmap.getPixel(1, 1));
        assertEquals(Color.BLUE, bitmap.getPixel(318, 468));
        assertEquals(Color.BLUE, bitmap.getPixel(160, 5));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(160, 235));

        // The overlay must still be drawn in the saved colour after turning to 270 degrees.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertEquals(Color.BLUE, overlay().getPixel(318, 343));
    }

    @Test
    public void colourRadiusAndWidthChangeTheDrawingAndAreSaved() {
        open();
        click(R.id.colorRed);
        assertEquals(Color.RED, overlay().getPixel(1, 1));
        assertEquals(Color.RED, myShare.getInt("color", 0));

        // (20,20) lies outside the corner at the default radius and inside it at 100.
        assertEquals(Color.TRANSPARENT, overlay().getPixel(20, 20));
        ((SeekBar) activity.findViewById(R.id.seekRadius)).setProgress(100);
        runService();
        assertEquals(Color.RED, overlay().getPixel(20, 20));
        assertEquals(100, myShare.getInt("radius", 0));

        // (75,15), beside the notch, is drawn only with the wider horizontal bonus.
        assertEquals(Color.TRANSPARENT, overlay().getPixel(75, 15));
        ((SeekBar) activity.findViewById(R.id.seekHorizontal)).setProgress(100);
        runService();
        assertEquals(Color.RED, overlay().getPixel(75, 15));
        assertEquals(100, myShare.getInt("horizontalBonus", 0));
    }

    @Test
    public void uncheckedCornerIsNotDrawn() {
        open();
        // Unchecking stores 1, which removes that corner only.
        click(R.id.checkLT);
        assertEquals(1, myShare.getInt("LT", 0));
        assertEquals(Color.TRANSPARENT, overlay().getPixel(1, 1));
        assertEquals(Color.BLACK, overlay().getPixel(318, 1));
    }

    @Test
    public void displayModeKeepsTheOnlyModeOfNewDevices() {
        open();
        // The box starts checked, since an unset DISPLAY gives -1, so one click stores 0.
        click(R.id.checkDisplay);
        assertEquals(0, db.getIntItem(ConstantVariable.DISPLAY));
        assertEquals("The device support only a mode", ShadowToast.getTextOfLatestToast());
        assertEquals(Color.BLACK, overlay().getPixel(1, 1));
    }

    @Test
    public void notificationOffActionClearsItAndStopsTheOverlay() throws Exception {
        open();
        click(R.id.radioNotification);
        NotificationManager notifications = application.getSystemService(NotificationManager.class);
        // 101 is the id the service posts its notification under.
        Notification notification = shadowOf(notifications).getNotification(101);
        assertEquals("OFF", notification.actions[0].title);
        notification.contentIntent.send();
        Intent tapped = shadowOf(application).getNextStartedActivity();
        assertEquals(MainSetting.class.getName(), tapped.getComponent().getClassName());
        // Tapping the notification body opens the settings without the turnOff id.
        assertNull(tapped.getStringExtra("id"));

        // Reopening with the OFF action's saved intent stands in for the user pressing it.
        open(shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        assertEquals(2, myShare.getInt("state", 0));
        assertNull(shadowOf(notifications).getNotification(101));
        assertEquals(Color.TRANSPARENT, overlay().getPixel(1, 1));
    }

    @Test
    public void bannerShowsOnlyWhileAdsAreOn() {
        FrameLayout banner = (FrameLayout) open().findViewById(R.id.adView);
        // Stub ad loads answer after one second.
        idle(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());

        // Any NO_ADS value means ads are off on the next open.
        db.addIntItem(ConstantVariable.NO_ADS, 1);
        banner = (FrameLayout) open().findViewById(R.id.adView);
        idle(1);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    private void watchVideo() {
        click(R.id.btnWatchVideo);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Loading", ((TextView) dialog.findViewById(R.id.textCountDown)).getText().toString());
        // The stub load answers at 1 s, and that closes the waiting dialog.
        idle(1);
        assertFalse(dialog.isShowing());
        // Leaves time for the shown video to finish.
        idle(5);
    }

    @Test
    public void rewardedVideosCountUntilAdsTurnOff() {
        open();
        watchVideo();
        assertEquals("You have watched 1 times", ShadowToast.getTextOfLatestToast());
        // Jumps the count so the next video is the last one needed.
        db.addIntItem(ConstantVariable.REWARED_ADS, ConstantVariable.MAX_OF_WATCHING - 1);
        watchVideo();
        assertEquals("Turn Off Ads!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getIntItem(ConstantVariable.NO_ADS));
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void rewardedVideoThatFailsToLoadToastsAndCloses() {
        open();
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        watchVideo();
        assertEquals("Sorry!!!Load ads fail!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAPaidRemoveAdsPurchaseTurnsAdsOff() {
        open();
        // Without setNextFlowPaid the flow is cancelled and nothing changes.
        click(R.id.btnRemoveAds);
        BillingClient.setNextFlowPaid(true);
        // The paid donation is not the remove-ads item, so NO_ADS stays unset.
        click(R.id.btnDonate);
        assertEquals(-1, db.getIntItem(ConstantVariable.NO_ADS));
        BillingClient.setNextFlowPaid(true);
        click(R.id.btnRemoveAds);
        assertEquals(1, db.getIntItem(ConstantVariable.NO_ADS));
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void failedConsumeCallsOnFail() {
        // The stub never issued this token, so consume answers ITEM_NOT_OWNED.
        open().getBillingManager().consumeAsync("not-issued");
        assertEquals("Purchase failed", ShadowToast.getTextOfLatestToast());
    }
}
