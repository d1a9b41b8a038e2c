package com.weldemex.edgephonex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Runs the main looper for that many seconds, then returns the next started activity, or null.
     */
    private Intent startedAfter(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheInterstitialThenOpensTheSettings() {
        LoadActivity activity = Robolectric.setupActivity(LoadActivity.class);
        assertEquals(application.getColor(R.color.colorRounded), activity.getWindow().getStatusBarColor());
        // Nothing opens in the first 3 s; by 7 s in all, the settings have opened.
        assertNull(startedAfter(3));
        Intent settings = startedAfter(4);
        assertEquals(MainSetting.class.getName(), settings.getComponent().getClassName());
        // No ad request goes on after the splash.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
        assertNotNull(Robolectric.buildActivity(MainSetting.class, settings).setup().get().findViewById(R.id.radioState));
    }

    @Test
    public void withNoNetworkTheAdFailureOpensTheSettings() {
        // With no active network, every ad load fails one second later.
        shadowOf(application.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.setupActivity(LoadActivity.class);
        assertEquals(MainSetting.class.getName(), startedAfter(1).getComponent().getClassName());
    }

    @Test
    public void withAdsOffTheTimerOpensTheSettings() {
        // Any NO_ADS value counts as ads off.
        new DBSharePreference(application).addIntItem(ConstantVariable.NO_ADS, 1);
        Robolectric.setupActivity(LoadActivity.class);
        // The ad opens at 1 s and closes at 6 s; the timer does not wait for it.
        assertNull(startedAfter(2));
        // 2 s + 1 s = 3 s after launch.
        assertEquals(MainSetting.class.getName(), startedAfter(1).getComponent().getClassName());
    }
}
