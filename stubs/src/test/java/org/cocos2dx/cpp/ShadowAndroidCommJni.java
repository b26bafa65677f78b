// Stand-in for the native game library's side of AndroidCommJni: records what each native
// callback received. Robolectric never resets it: tests call clear() first.
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidCommJni.class)
public class ShadowAndroidCommJni {
	/** One "type,errCode,token" entry a call. */
	public static final List<String> wxResps = new ArrayList<String>();
	public static final List<String> schemes = new ArrayList<String>();

	public static void clear() {
		wxResps.clear();
		schemes.clear();
	}

	@Implementation
	protected static void onWXResp(int type, int errCode, String token) {
		wxResps.add(type + "," + errCode + "," + token);
	}

	@Implementation
	protected static void onScheme(String scheme) {
		schemes.add(scheme);
	}
}
