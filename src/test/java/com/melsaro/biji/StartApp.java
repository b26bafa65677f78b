package com.melsaro.biji;

import org.cocos2dx.cpp.AndroidCommJni;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (MJApplication, then AppActivity) and prints what the started
 * bridge answers. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Robolectric.buildActivity(AppActivity.class).setup();
		AndroidCommJni bridge = AndroidCommJni.getInstance();

		System.out.println("getVersion: " + AndroidCommJni.getVersion());
		System.out.println("getStringForResource(app_name): " + bridge.getStringForResource(R.string.app_name));
		System.out.println("getWxAppid: " + bridge.getWxAppid());
	}
}
