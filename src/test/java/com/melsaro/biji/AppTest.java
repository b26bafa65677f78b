/*
 * Launches the app activity under Robolectric and checks the bridge it sets up: the application
 * class, the WeChat app id, link delivery to native code, and string lookup by resource id.
 */
package com.melsaro.biji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.AndroidCommJni;
import org.cocos2dx.cpp.ShadowAndroidCommJni;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The shadow's scheme list is static and outlives each test, so every test starts by emptying
	 * it.
	 */
	@Before
	public void clearNative() {
		ShadowAndroidCommJni.clear();
	}

	@Test
	public void launchSetsUpBridge() {
		Robolectric.buildActivity(AppActivity.class).setup();

		assertTrue(RuntimeEnvironment.getApplication() instanceof MJApplication);
		assertEquals("wx0123456789abcdef", AndroidCommJni.getInstance().getWxAppid());
		// A plain launch carries no intent data, so MActivity sends no scheme.
		assertEquals(Collections.emptyList(), ShadowAndroidCommJni.schemes);
	}

	@Test
	public void linkReachesNativeOnCreateAndOnNewIntent() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("biji://room?id=12"));
		// The manifest must route a VIEW intent for this link to AppActivity, or Android would
		// never deliver the link there.
		assertEquals(AppActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(link, 0).activityInfo.name);

		ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class, link).setup();
		assertEquals(Arrays.asList("biji://room?id=12"), ShadowAndroidCommJni.schemes);

		Intent second = new Intent(Intent.ACTION_VIEW, Uri.parse("biji://room?id=34"));
		// onNewIntent both stores the new intent and forwards its link, so the list grows to two
		// entries and getIntent returns the second.
		app.newIntent(second);
		assertEquals(Arrays.asList("biji://room?id=12", "biji://room?id=34"), ShadowAndroidCommJni.schemes);
		assertEquals(second, app.get().getIntent());
	}

	@Test
	public void stringResourcesThroughCommittedIds() {
		Robolectric.buildActivity(AppActivity.class).setup();
		AndroidCommJni bridge = AndroidCommJni.getInstance();

		assertEquals("Biji", bridge.getStringForResource(R.string.app_name));
		assertEquals("0000000000", bridge.getStringForResource(com.fendatia.thirdCommon.R.string.buglyAppid));
	}
}
