// Stand-in for the native game library's side of SpeechRecorderJni: records what each native
// callback received. Robolectric never resets it: tests call clear() first.
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SpeechRecorderJni.class)
public class ShadowSpeechRecorderJni {
	/** The data and size of each onRecorderCompleted call. */
	public static final List<byte[]> recorded = new ArrayList<byte[]>();
	public static final List<Integer> sizes = new ArrayList<Integer>();
	/** One "seat,path" entry a call. */
	public static final List<String> played = new ArrayList<String>();

	public static void clear() {
		recorded.clear();
		sizes.clear();
		played.clear();
	}

	@Implementation
	protected static void onRecorderCompleted(byte[] data, int size) {
		recorded.add(data);
		sizes.add(size);
	}

	@Implementation
	protected static void onPlayCompleted(int seatId, String path) {
		played.add(seatId + "," + path);
	}
}
