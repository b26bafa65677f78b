/*
 * Passes application startup to MSdk.onApplication after the framework's onCreate.
 */
package com.melsaro.biji;

import android.app.Application;

import org.cocos2dx.cpp.MSdk;

public class MJApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		MSdk.onApplication(this);
	}
}
