package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base activity of the game: it creates the bridge that native code calls, and hands native code
 * the link that opened the app.
 */
public class MActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidCommJni.getInstance().init(this);
		sendScheme(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		sendScheme(intent);
	}

	/**
	 * Only an intent with data, such as a VIEW intent for a link, reaches native code.
	 */
	private void sendScheme(Intent intent) {
		String scheme = intent.getDataString();
		if (scheme != null) {
			AndroidCommJni.onScheme(scheme);
		}
	}
}
