/*
 * Runs the charge lock screen end to end under Robolectric. setUp prepares what the lock path
 * reads: overlay permission, a ready SIM with an operator name, the saved permission-progress flag
 * and default theme, a network location fix that the SeoulGeocoder shadow turns into one Seoul
 * address, and a sticky battery broadcast at 80% on AC. startFromPowerConnected sends
 * POWER_CONNECTED, takes the service intent the receiver queued and runs ScreenLockService through
 * create and startCommand; lockView then finds the ChargeScreenLockView among the windows the
 * service added. The third test writes the shared except-list file that PriorityCheck reads and
 * checks what it writes back.
 */
package kr.mirino.phoneusage.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.google.gson.Gson;
import com.telredex.packet.pts.ExceptFile;
import com.telredex.packet.pts.Packet;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.mirino.phoneusage.Pref;
import kr.mirino.phoneusage.R;
import kr.mirino.phoneusage.Wait;
import kr.mirino.phoneusage.lock.ChargeScreenLockView;
import kr.mirino.phoneusage.lock.LockScreenThemeManager;
import kr.mirino.phoneusage.lock.PriorityCheck;

/**
 * Power connected starts ScreenLockService, which lays the charge lock screen over everything
 * with battery, clock and the weather of the device's location; a swipe unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenLockServiceTest.SeoulGeocoder.class)
public class ScreenLockServiceTest {

    /** The geocoder answers every position with one Seoul address. */
    @Implements(Geocoder.class)
    public static class SeoulGeocoder {
        /**
         * Replaces Geocoder.getFromLocation through the shadow mechanism; latitude, longitude and
         * maxResults are ignored, so any fix resolves to the one 역삼동 address the weather line
         * later expects.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.KOREA);
            address.setAdminArea("서울특별시");
            address.setLocality("강남구");
            address.setSubLocality("역삼동");
            return Collections.singletonList(address);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The lock view is added as an overlay window, so drawing over other apps is granted
        // first.
        ShadowSettings.setCanDrawOverlays(true);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM and a Korean operator name let PriorityCheck hand the lock screen to this
        // app; the second test changes only the name to see it refuse.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkOperatorName("SKTelecom");
        // What the main screen does on start: the permission step and the default lock theme.
        Pref.save(app, "pref_key_boolean_android_6_0_permission_progress", true);
        new LockScreenThemeManager(app).copyDefaultTheme();

        // Coarse location permission, an enabled network provider and a last known fix at 37.5006,
        // 127.0364 give the weather lookup a position to geocode.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(37.5006);
        fix.setLongitude(127.0364);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        // Temperature is in tenths of a degree: 312 shows as 31 on the lock's first battery row.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312);
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        // Sent sticky, so a later registration for ACTION_BATTERY_CHANGED gets this intent back at
        // once: level 80 of scale 100, plugged into AC, leaving 20% to charge.
        app.sendStickyBroadcast(battery);
    }

    @Test
    public void powerConnectedShowsLockScreenAndSwipeUnlocksIt() throws Exception {
        ServiceController<ScreenLockService> service = startFromPowerConnected();
        ChargeScreenLockView lock = lockView();

        assertEquals(View.VISIBLE, lock.getVisibility());
        assertEquals("80%", text(lock, R.id.tv_lock_battery_level));
        // the first battery row is the temperature
        assertEquals("31˚", text(lock, R.id.tv_battery_item_status));
        // no known capacity: 2 minutes for each percent to go
        assertEquals("완충까지 40분", text(lock, R.id.tv_lock_charge_state));
        String clock = text(lock, R.id.tv_lock_clock);
        // The clock may have been set just before the minute turned, so either the current minute
        // or the previous one is accepted.
        assertTrue(clock, clock.equals(new SimpleDateFormat("HH:mm").format(new Date()))
                || clock.equals(new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() - 60000))));

        // today's weather from the weather server for the geocoded location
        Wait.until(() -> !text(lock, R.id.tv_lock_weather_temp).isEmpty());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lock_weather_status).getVisibility());
        // The temperature and 맑음 come from the weather server's answer; 역삼동 comes from the
        // SeoulGeocoder address.
        assertEquals("12˚", text(lock, R.id.tv_lock_weather_temp));
        assertEquals("역삼동 맑음", text(lock, R.id.tv_lock_weather_info));
        // the full weather view opens by itself once in each half of the day, not on every refresh
        View weatherView = lock.findViewById(R.id.lock_weather_info_container);
        assertEquals(View.VISIBLE, weatherView.getVisibility());
        // Clicking the status row closes the auto-opened view; the refresh that follows must leave
        // it closed, since it already opened in this half of the day.
        lock.findViewById(R.id.lock_weather_status).performClick();
        lock.refreshWeatherInfo();
        assertEquals(View.GONE, weatherView.getVisibility());

        // a swipe across the screen unlocks: hidden while charging, the service keeps running
        View root = lock.findViewById(R.id.lock_root);
        // A down at x = 10 and an up at width − 10 on the same row, 100 ms apart, cross almost the
        // whole screen width.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, width - 10, 100, 0));
        // The lock is only made INVISIBLE, not removed, and the service is not stopped while power
        // is still connected.
        assertEquals(View.INVISIBLE, lock.getVisibility());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        // unplugged, the hidden lock has nothing more to show: the service ends and removes it
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Idling delivers the disconnect; with the lock hidden the service calls stopSelf, which
        // the shadow records.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // destroy runs onDestroy, after which no ChargeScreenLockView is left among the window
        // manager's views.
        service.destroy();
        assertNull(lockView());
    }

    @Test
    public void lockStaysOffWhenPriorityOrAppCheckSaysNo() {
        // not a Korean operator: PriorityCheck gives the lock screen to no one, nothing starts
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setNetworkOperatorName("Vodafone");
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver queued no service start at all for the foreign operator.
        assertNull(shadowOf(app).getNextStartedService());

        // a navigation app in the foreground: the service stops before adding its window
        shadowOf(tm).setNetworkOperatorName("SKTelecom");
        // A foreground process with the navigation app's name in the running list is what the
        // service's app check finds.
        ActivityManager.RunningAppProcessInfo navigation = new ActivityManager.RunningAppProcessInfo();
        navigation.processName = "com.skt.tmap.ku";
        navigation.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(navigation));
        // startFromPowerConnected still asserts that ScreenLockService was queued, so this refusal
        // happens inside the service, unlike the operator case above.
        ServiceController<ScreenLockService> service = startFromPowerConnected();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(lockView());
    }

    @Test
    public void siblingLockAppPrunesUninstalledAppsFromTheSharedExceptList() throws Exception {
        // The sibling lock app and com.example.navigation are installed; com.example.removed is
        // not, and the app's own package is installed already.
        shadowOf(app.getPackageManager()).addPackage("com.telredex.app.pts.a");
        shadowOf(app.getPackageManager()).addPackage("com.example.navigation");
        // the shared file's path, as PriorityCheck took it from the storage of its first use
        Field path = PriorityCheck.class.getDeclaredField("EXCEPT_APP_PATH");
        path.setAccessible(true);
        File except = new File((String) path.get(null));
        except.getParentFile().mkdirs();
        ExceptFile listed = new ExceptFile();
        listed.pkgName = new String[] {app.getPackageName(), "com.example.navigation", "com.example.removed"};
        // The list is stored as the JSON of a Packet wrapping the ExceptFile, encoded in UTF-8.
        Files.write(except.toPath(), new Gson().toJson(new Packet<ExceptFile>(listed)).getBytes("UTF-8"));

        // With the sibling app installed, checkAppPriority rewrites the file with only installed
        // packages, in their original order.
        PriorityCheck.checkAppPriority(app);
        ExceptFile kept = (ExceptFile) Packet.toPacket(new String(Files.readAllBytes(except.toPath()), "UTF-8")).getData();
        assertEquals(Arrays.asList(app.getPackageName(), "com.example.navigation"), Arrays.asList(kept.pkgName));
    }

    private ServiceController<ScreenLockService> startFromPowerConnected() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ScreenLockService.class.getName(), started.getComponent().getClassName());
        // The queued intent is handed to the built service so onStartCommand sees what the
        // receiver sent; startCommand(0, 1) passes no flags and start id 1.
        return Robolectric.buildService(ScreenLockService.class, started).create().startCommand(0, 1);
    }

    private ChargeScreenLockView lockView() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Looks through the views the shadow window manager holds, those added and not removed;
        // returns null when none is a ChargeScreenLockView.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof ChargeScreenLockView) {
                return (ChargeScreenLockView) view;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        // The id must name a TextView inside parent, or the cast or the getText call throws.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
