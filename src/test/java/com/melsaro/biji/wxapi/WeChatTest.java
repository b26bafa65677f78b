/*
 * Drives the WeChat paths of the bridge: sign-in, sharing in each mode and scene, and the answers
 * WeChat sends back through WXEntryActivity. Requests are read from WXAPIFactory.lastSent, which
 * the api used here sets on each sendReq. Answers are read from the native shadow's wxResps list.
 * Both are static, so startApp resets them before launching the activity that sets up the bridge.
 */
package com.melsaro.biji.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsaro.biji.AppActivity;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.cocos2dx.cpp.AndroidCommJni;
import org.cocos2dx.cpp.ShadowAndroidCommJni;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
	private Activity activity;

	@Before
	public void startApp() {
		ShadowAndroidCommJni.clear();
		// Without this reset, otherModeSendsNothing could see a request left by an earlier test.
		WXAPIFactory.lastSent = null;
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@Test
	public void signInSendsAuthRequest() {
		AndroidCommJni.sendWXAuth();
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.lastSent;
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("zd_mahjong_csrf", req.state);
	}

	@Test
	public void shareTextToSessionOrTimeline() throws Exception {
		// The arguments are scene, mode, title, text and url. Scene 0 selects the chat session and
		// 1 the timeline, and mode 0 shares text, which also becomes the description.
		AndroidCommJni.thridShare(0, 0, "title", "hello", "");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastSent;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("hello", ((WXTextObject) req.message.mediaObject).text);
		assertEquals("hello", req.message.description);

		AndroidCommJni.thridShare(1, 0, "title", "hello", "");
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastSent).scene);
	}

	@Test
	public void shareImageScaledForSessionOnly() throws Exception {
		File file = new File(activity.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(file);
		// A 2000 by 1000 image, large enough that the session share visibly scales it.
		Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		AndroidCommJni.thridShare(0, 1, "", file.getPath(), "");
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastSent;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		Bitmap sent = ((WXImageObject) req.message.mediaObject).bitmap;
		// For the session, the image is scaled to 1280 by 640, keeping its 2 to 1 ratio, and the
		// thumbnail must fit within 150 by 150.
		assertEquals(Arrays.asList(1280, 640), Arrays.asList(sent.getWidth(), sent.getHeight()));
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		assertTrue(thumb.getWidth() <= 150 && thumb.getHeight() <= 150);

		AndroidCommJni.thridShare(1, 1, "", file.getPath(), "");
		req = (SendMessageToWX.Req) WXAPIFactory.lastSent;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		sent = ((WXImageObject) req.message.mediaObject).bitmap;
		// The timeline share sends the bitmap at its full 2000 by 1000.
		assertEquals(Arrays.asList(2000, 1000), Arrays.asList(sent.getWidth(), sent.getHeight()));
	}

	@Test
	public void shareWebPageWithAssetIcon() throws Exception {
		AndroidCommJni.thridShare(1, 2, "Join", "Room 12", "http://localhost/room");
		WXMediaMessage msg = ((SendMessageToWX.Req) WXAPIFactory.lastSent).message;
		assertEquals("http://localhost/room", ((WXWebpageObject) msg.mediaObject).webpageUrl);
		assertEquals("Join", msg.title);
		assertEquals("Room 12", msg.description);
		InputStream icon = activity.getAssets().open("res/Icon-108.jpg");
		// Mode 2 shares a web page whose thumbnail is the bytes of the asset res/Icon-108.jpg,
		// read with the bridge's own input2byte so both sides read it the same way.
		assertArrayEquals(AndroidCommJni.input2byte(icon), msg.thumbData);
	}

	@Test
	public void otherModeSendsNothing() throws Exception {
		// Mode 3 is none of text, image or web page, so no request is sent.
		AndroidCommJni.thridShare(0, 3, "", "", "");
		assertNull(WXAPIFactory.lastSent);
	}

	@Test
	public void responsesReachNativeAndFinish() {
		assertTrue(respond("auth", 0, "tok").isFinishing());
		respond("auth", -4, "tok");
		respond("share", 0, null);
		// Entries are type,errCode,token, with type 1 for sign-in and 2 for share. A failed
		// sign-in (-4) still reaches native code, but with an empty token even though the intent
		// held one.
		assertEquals(Arrays.asList("1,0,tok", "1,-4,", "2,0,"), ShadowAndroidCommJni.wxResps);
	}

	private Activity respond(String kind, int errCode, String token) {
		// These extras are what WXAPIFactory's handleIntent reads to build the answer it hands to
		// WXEntryActivity.
		Intent resp = new Intent(activity, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_KIND, kind)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_TOKEN, token);
		return Robolectric.buildActivity(WXEntryActivity.class, resp).setup().get();
	}
}
