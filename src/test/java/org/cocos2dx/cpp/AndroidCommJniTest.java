/*
 * Checks the device services the bridge reads for native code: battery, signal, vibration,
 * version, storage and location, orientation, screen-on, APK install, update-file age, the app
 * icon and config values. Each test launches AppActivity first, because the bridge is set up in
 * MActivity.onCreate and its static calls act on that activity.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.melsaro.biji.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class AndroidCommJniTest {
	private Activity activity;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void powerFromBatteryBroadcast() {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
		// The broadcast is dispatched on the main looper, so the looper must run before the
		// bridge's level is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Power is level over scale as a percent: 45 of 50 gives 90.
		assertEquals(90, AndroidCommJni.getPower());
	}

	@Test
	public void signalFromPhoneStateListener() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
		shadowOf(tm).setSignalStrength(new SignalStrength() {
			@Override
			public int getGsmSignalStrength() {
				return 31;
			}
		});
		// 31 is the top of the GSM 0 to 31 strength range, so it maps to 100.
		assertEquals(100, AndroidCommJni.getSignal());
	}

	@Test
	public void vibratorPlaysPatternOnceThenCancels() {
		ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE));
		AndroidCommJni.onVibrator(true);
		assertTrue(vibrator.isVibrating());
		// Android patterns alternate off and on times, starting with a delay. Here that is six
		// rounds of 100 ms off and 400 ms on, three seconds in all.
		assertArrayEquals(new long[] { 100, 400, 100, 400, 100, 400, 100, 400, 100, 400, 100, 400 },
				vibrator.getPattern());
		// A repeat of -1 plays the pattern once instead of looping.
		assertEquals(-1, vibrator.getRepeat());

		AndroidCommJni.onVibrator(false);
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void versionIsManifestVersionName() {
		assertEquals("1.0.0", AndroidCommJni.getVersion());
	}

	@Test
	public void deviceInfo() {
		// Kind 1 is the external storage directory, and it stays empty until storage is reported
		// mounted.
		assertEquals("", AndroidCommJni.getDeviceInfo(1));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().toString(), AndroidCommJni.getDeviceInfo(1));
		assertEquals("", AndroidCommJni.getDeviceInfo(2));
		assertEquals("", AndroidCommJni.getDeviceInfo(3));

		LocationManager lm = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(LocationManager.NETWORK_PROVIDER, 2.5, 1.5));
		// Kind 2 is longitude, then latitude, joined by a colon: the network fix at latitude 2.5,
		// longitude 1.5 gives 1.5:2.5.
		assertEquals("1.5:2.5", AndroidCommJni.getDeviceInfo(2));
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(LocationManager.GPS_PROVIDER, 39.9, 116.4));
		// With both providers set, the GPS fix wins.
		assertEquals("116.4:39.9", AndroidCommJni.getDeviceInfo(2));
	}

	/**
	 * The arguments are latitude, then longitude, the reverse of the bridge's output order.
	 */
	private static Location location(String provider, double latitude, double longitude) {
		Location l = new Location(provider);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		return l;
	}

	@Test
	public void orientation() {
		// Code 2 requests landscape and 1 requests portrait. After 3, the activity still requests
		// portrait.
		AndroidCommJni.changedActivityOrientation(2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		AndroidCommJni.changedActivityOrientation(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		AndroidCommJni.changedActivityOrientation(3);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void keepScreenOn() {
		AndroidCommJni.setKeepScreenOn(true);
		assertTrue(keepsScreenOn());
		AndroidCommJni.setKeepScreenOn(false);
		assertFalse(keepsScreenOn());
	}

	private boolean keepsScreenOn() {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void installApkStartsInstaller() {
		AndroidCommJni.installApk("/sdcard/update.apk");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(new File("/sdcard/update.apk")), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// Only the NEW_TASK bit is checked, so other flags may be set as well.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void updateFileOlderThanTwelveHours() throws Exception {
		// The bridge reads Robolectric's clock; the file's time is set on the file itself.
		File file = new File(activity.getFilesDir(), "update.apk");
		new FileOutputStream(file).close();
		Calendar cal = Calendar.getInstance();
		cal.set(2026, Calendar.DECEMBER, 17, 23, 0, 0);
		SystemClock.setCurrentTimeMillis(cal.getTimeInMillis());

		// The clock reads 23:00, and a file written at 01:00 the same day is 22 hours old, so it
		// counts as an update file.
		cal.set(Calendar.HOUR_OF_DAY, 1);
		file.setLastModified(cal.getTimeInMillis());
		assertTrue(AndroidCommJni.isUpdateFile(file.getPath()));

		// At 11:00 the file is exactly 12 hours old, which does not count.
		cal.set(Calendar.HOUR_OF_DAY, 11);
		file.setLastModified(cal.getTimeInMillis());
		assertFalse(AndroidCommJni.isUpdateFile(file.getPath()));

		// A file from 23:00 on the last day of one year, read at 01:00 on the first day of the
		// next, counts although only two hours passed.
		cal.set(2026, Calendar.DECEMBER, 31, 23, 0, 0);
		file.setLastModified(cal.getTimeInMillis());
		cal.set(2027, Calendar.JANUARY, 1, 1, 0, 0);
		SystemClock.setCurrentTimeMillis(cal.getTimeInMillis());
		assertTrue(AndroidCommJni.isUpdateFile(file.getPath()));
	}

	@Test
	public void appIconIsCachedMutableCopy() {
		Bitmap icon = AndroidCommJni.getInstance().getAppIcon();
		assertTrue(icon.isMutable());
		assertEquals(48, icon.getWidth());
		// The same object comes back, so the bridge keeps the copy it made.
		assertSame(icon, AndroidCommJni.getInstance().getAppIcon());
	}

	@Test
	public void configValuesFromCfgXml() {
		assertEquals("wx0123456789abcdef", AndroidCommJni.getAppConfigValue(activity, "weixin", "appid"));
		// An absent key or section gives null, through the instance method as well as through the
		// static one that takes a context.
		assertNull(AndroidCommJni.getInstance().getAppConfigValue("weixin", "secret"));
		assertNull(AndroidCommJni.getInstance().getAppConfigValue("qq", "appid"));
	}
}
