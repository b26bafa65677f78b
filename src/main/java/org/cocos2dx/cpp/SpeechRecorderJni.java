/*
 * Holds the entry points native code calls to drive SpeechRecorder. Each one posts the matching
 * SpeechRecorder call to the main looper through one shared Handler, so recording and playback run
 * on the main thread in the order they were requested. The two native methods carry results back.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Looper;

public class SpeechRecorderJni {

	/**
	 * Bound to the main looper; posted runnables run one at a time in posting order.
	 */
	private static Handler mSDKHandler = new Handler(Looper.getMainLooper());  
	private static void runOnMainThread(Runnable runnable){    
		mSDKHandler.post(runnable);  
	}
	
	public SpeechRecorderJni() {}	
	
	public static void onRecorderStart(final String file){
		runOnMainThread(new Runnable(){
			public void run() {
				SpeechRecorder.recordStart(file);
			}
		});
	}

	public static void onRecorderComplete(final String file){
		runOnMainThread(new Runnable(){
			public void run() {
				SpeechRecorder.recordComplete(file);
			}
		});
	}
	
	public static void onRecorderCancel(final String file){
		runOnMainThread(new Runnable(){
			public void run() {
				SpeechRecorder.recordCancel(file);
			}
		});
	}

	/**
	 * Stops a recording in progress; nothing is handed to native code.
	 */
	public static void onRecorderStop(){
		runOnMainThread(new Runnable(){
			public void run() {
				SpeechRecorder.recordStop();
			}
		});
	}

	public static void onRecorderPlay(final int seatId, final String file){		
		runOnMainThread(new Runnable(){
			public void run() {
				SpeechRecorder.play(seatId, file);
			}
		});
	}

	/**
	 * Receives the recorded bytes; size is 0 after a cancel.
	 */
	public static native void onRecorderCompleted(byte[] data, int size);
	/**
	 * path is the full file path that was played, not the bare name passed to onRecorderPlay.
	 */
	public static native void onPlayCompleted(int seatId, String path);
}
