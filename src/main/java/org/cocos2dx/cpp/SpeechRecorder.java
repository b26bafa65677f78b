/*
 * Records microphone audio as raw AMR-NB into the app's private files directory and plays such
 * files back. All state is static: one shared MediaRecorder and the Context from init, which must
 * be called first. recordComplete reads the finished file, gives its bytes to native code through
 * SpeechRecorderJni, and deletes it. recordCancel reports an empty result instead. play makes a
 * new MediaPlayer for each call and reports when playback ends.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class SpeechRecorder {

	private static Context mCon = null;

	public static void init(Context con){		
		mCon = con;
	}
	
	private static final String TAG			= "SpeechSoundRecorder";
	private static MediaRecorder mRecord 	= null;
	private static final String mPath		= Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

	public static void recordStart(String file) {
		try {
			String mCurFile ;
			// Starting while a recording is running ends the old one first; its file stays on
			// disk.
			if(mRecord != null) {
				mRecord.stop();
				mRecord.release();
				mRecord = null;
			}

			File f = mCon.getFilesDir();
			if(f.exists()) {
				f.mkdirs();
			}

			// The name is relative to getFilesDir, the same place openFileInput reads from in
			// recordComplete.
			mCurFile = f.getAbsolutePath() + "/" + file;
			mRecord = new MediaRecorder();
			// 设置录音的声音来源
			mRecord.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs this order before prepare: source, then output format, then
			// output file and encoder. Calls out of order throw IllegalStateException.
			mRecord.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR); 
			// 设置录制的声音文件路径

			mRecord.setOutputFile(mCurFile);
			// 设置录制的声音的编码格式
			mRecord.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 这里用AMR_NB
			mRecord.prepare(); // 准备就绪 
			mRecord.start(); // 开始
		} catch (Exception e) {
			mRecord.release();		
	    	mRecord = null;			
			Log.e(TAG, "recordStart failed=" + e);
		}
	}

	public static void recordComplete(String file) {
		try {
			if(mRecord != null) {
				mRecord.stop();
				mRecord.release();
				mRecord = null;
			}

			FileInputStream fis = mCon.openFileInput(file);
			if (fis != null) {
				// Treats available() as the whole file length and reads it in a single call.
				int size = fis.available();
				byte[] buf = new byte[size];
				fis.read(buf);
				fis.close();
				SpeechRecorderJni.onRecorderCompleted(buf, size);

				// Deleted after the handoff, so each recording is delivered once.
				File delFile = new File(mCon.getFilesDir(), file);
				delFile.delete();
			}
		} catch (Exception e) {			
			if(mRecord != null) {
				mRecord.release();
			}
			mRecord = null;
			Log.e(TAG, "recordComplete failed=" + e);
		}
	}

	public static void recordCancel(String file){
		try {
			if(mRecord != null) {
				try {
					mRecord.stop();
				} catch (RuntimeException e) {
					// stop throws when nothing was recorded yet; the recording is dropped either way.
				}
				mRecord.release();
				mRecord = null;
			}

			// Reports a one-byte buffer with size 0 as the result, then removes the partial file.
			SpeechRecorderJni.onRecorderCompleted(new byte[1], 0);
			File delFile = new File(mCon.getFilesDir(), file);
			delFile.delete();
		} catch (Exception e) {
			mRecord = null;
			Log.e(TAG, "recordComplete failed=" + e);
		}
	}
	
	/**
	 * Stops and releases a recording in progress without reporting it or deleting its file.
	 */
	public static void recordStop(){
		try {
			if(mRecord != null) {
				mRecord.stop();
				mRecord.release();
				mRecord = null;
			}
		} catch (Exception e) {
			if(mRecord != null) {
				mRecord.release();
			}
			mRecord = null;
			Log.e(TAG, "recordStop failed=" + e);
		}
	}
	
	/**
	 * Holds the seat id, path and player that the completion callback needs. Its own onCompletion
	 * does nothing; play overrides it.
	 */
	public static class MyOnCompletionListener implements MediaPlayer.OnCompletionListener   
	{  
		private String mPath = "";		
		private int mSeatid = 0;
		private MediaPlayer mPlayer = null;

		public void onCompletion(MediaPlayer mp) {}

		public int getmSeatid() {
			return mSeatid;
		}

		public void setmSeatid(int mSeatid) {
			this.mSeatid = mSeatid;
		}

		public String getmPath() {
			return mPath;
		}

		public void setmPath(String mPath) {
			this.mPath = mPath;
		}

		public MediaPlayer getmPlayer() {
			return mPlayer;
		}

		public void setmPlayer(MediaPlayer mPlayer) {
			this.mPlayer = mPlayer;
		}
	}

	public static void play(int seatId, String file) {
		MediaPlayer mediaplayer	= null;
		try{
			File f = mCon.getFilesDir();
			if(f.exists()) {
				f.mkdirs();
			}

			String mCurFile = f.getAbsolutePath() + "/" + file;

			mediaplayer	= new MediaPlayer();
			// On completion it releases its own player, clears the reference, and reports the seat
			// and the full file path to native code.
			MyOnCompletionListener listener = new MyOnCompletionListener(){
				public void onCompletion(MediaPlayer mp) {
					try {
						MediaPlayer p = getmPlayer();

						if(p != null) {
							p.stop();
							p.release();
							setmPlayer(null);
						}

						SpeechRecorderJni.onPlayCompleted(getmSeatid(), getmPath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			listener.setmPath(mCurFile);
			listener.setmSeatid(seatId);
			listener.setmPlayer(mediaplayer);

			mediaplayer.setOnCompletionListener(listener);
			mediaplayer.setDataSource(mCurFile);			
			mediaplayer.prepare();  
			mediaplayer.setVolume(1.0f, 1.0f);
			mediaplayer.start();  
		} catch(Exception ex) {
			// On any failure the player is released and nothing is reported to native code.
			if(mediaplayer != null) {
				mediaplayer.release();
			}
			ex.printStackTrace();
		}
	}
}
