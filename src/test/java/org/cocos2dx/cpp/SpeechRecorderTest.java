/*
 * Drives SpeechRecorderJni's record, complete, cancel, stop and play calls. It checks the
 * MediaRecorder they leave in SpeechRecorder's static mRecord and what reaches native code through
 * ShadowSpeechRecorderJni. Each call is followed by idle(), since the work runs on the main
 * looper. The recorder's shadow writes no audio, so tests write the file themselves before
 * finishing a recording.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;

import com.melsaro.biji.AppActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecorderTest {
	private File dir;

	@Before
	public void startApp() {
		// Clearing here makes index 0 of each list the current test's first callback.
		ShadowSpeechRecorderJni.clear();
		dir = Robolectric.buildActivity(AppActivity.class).setup().get().getFilesDir();
	}

	private static MediaRecorder recorder() {
		// Reads the private static recorder, which is null when no recording is held.
		return ReflectionHelpers.getStaticField(SpeechRecorder.class, "mRecord");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays the microphone's part: the shadow recorder writes no file. */
	private static void write(File file, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}

	private File startRecording(String name) {
		SpeechRecorderJni.onRecorderStart(name);
		idle();
		File file = new File(dir, name);
		// The recording lands in the app's files directory under the given name, which is where
		// write must put the bytes.
		assertEquals(file.getAbsolutePath(), shadowOf(recorder()).getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder()).getState());
		return file;
	}

	@Test
	public void completeHandsRecordedBytesThenDeletesFile() throws Exception {
		File file = startRecording("a.amr");
		byte[] voice = { 1, 2, 3, 4, 5 };
		write(file, voice);

		SpeechRecorderJni.onRecorderComplete("a.amr");
		idle();
		assertArrayEquals(voice, ShadowSpeechRecorderJni.recorded.get(0));
		// The size passed with the data is its length, 5.
		assertEquals(Arrays.asList(5), ShadowSpeechRecorderJni.sizes);
		assertFalse(file.exists());

		// The file is gone now, so a second complete hands nothing more.
		SpeechRecorderJni.onRecorderComplete("a.amr");
		idle();
		assertEquals(1, ShadowSpeechRecorderJni.recorded.size());
	}

	@Test
	public void cancelHandsEmptyResultAndDeletesFile() throws Exception {
		File file = startRecording("b.amr");
		write(file, new byte[] { 1, 2, 3 });

		SpeechRecorderJni.onRecorderCancel("b.amr");
		idle();
		// Cancel still calls onRecorderCompleted, but with size 0, and the array it carries holds
		// one element instead of the three recorded bytes.
		assertEquals(1, ShadowSpeechRecorderJni.recorded.get(0).length);
		assertEquals(Arrays.asList(0), ShadowSpeechRecorderJni.sizes);
		assertFalse(file.exists());
	}

	@Test
	public void stopEndsRecordingAndHandsNothing() {
		startRecording("c.amr");
		MediaRecorder running = recorder();

		SpeechRecorderJni.onRecorderStop();
		idle();
		// Stop releases the recorder and clears the field without calling native code.
		assertNull(recorder());
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(running).getState());
		assertTrue(ShadowSpeechRecorderJni.recorded.isEmpty());
	}

	@Test
	public void failedStopStillReleasesRecorder() throws Exception {
		for (String call : new String[] { "complete", "cancel", "stop" }) {
			// A real recorder's stop throws when it is called right after start.
			MediaRecorder failing = new MediaRecorder() {
				@Override
				public void stop() {
					throw new RuntimeException("stop failed");
				}
			};
			// The failing recorder is put in place directly, with no start, so each call's cleanup
			// path is tested on its own.
			ReflectionHelpers.setStaticField(SpeechRecorder.class, "mRecord", failing);
			File file = new File(dir, "f.amr");
			write(file, new byte[] { 1 });
			if (call.equals("complete")) {
				SpeechRecorderJni.onRecorderComplete("f.amr");
			} else if (call.equals("cancel")) {
				SpeechRecorderJni.onRecorderCancel("f.amr");
			} else {
				SpeechRecorderJni.onRecorderStop();
			}
			idle();
			assertNull(recorder());
			// Release must happen and the field be cleared even though stop threw; the call name
			// is the message that shows which path failed.
			assertEquals(call, ShadowMediaRecorder.STATE_RELEASED, shadowOf(failing).getState());
			if (call.equals("cancel")) {
				assertEquals(Arrays.asList(0), ShadowSpeechRecorderJni.sizes);
				assertFalse(file.exists());
			}
		}
	}

	@Test
	public void playReportsSeatAndPathWhenDone() throws Exception {
		File file = new File(dir, "p.amr");
		write(file, new byte[] { 1 });
		// The player is told the file lasts 500 ms and prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(500, 0));

		SpeechRecorderJni.onRecorderPlay(3, "p.amr");
		// Running the clock 600 ms passes the end of playback, so the completion reaches native
		// code as the seat, then the absolute path.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(Arrays.asList("3," + file.getAbsolutePath()), ShadowSpeechRecorderJni.played);
	}
}
