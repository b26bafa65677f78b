package org.cocos2dx.cpp;

import android.app.Application;

/**
 * Process-wide setup, called once by the application before any activity is created.
 */
public class MSdk {

	/**
	 * Hands the application context to the recorder and player.
	 */
	public static void onApplication(Application app) {
		SpeechRecorder.init(app);
	}
}
