/*
 * Receives results of auth and share requests from the WX SDK and turns each into a type code,
 * error code and token. It passes them to native code through AndroidCommJni.onWXResp and then
 * closes itself. Both onCreate and onNewIntent hand the launching intent to handleIntent, which
 * calls back onReq or onResp on this activity.
 */
package com.fendatia.club.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.AndroidCommJni;

public class MWXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String appid = AndroidCommJni.getInstance().getWxAppid();
		// The app id comes from cfg.xml through the singleton, which reads assets with the
		// activity stored by AndroidCommJni.init.
		api = WXAPIFactory.createWXAPI(this, appid, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent instead of the one from
		// onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// The token stays empty unless an auth succeeded with errCode 0; type stays 0 for any
		// other response class.
		String token = "";
		int type = 0; // 1 auth, 2 share
		if (resp instanceof SendAuth.Resp) {
			type = 1;
			SendAuth.Resp sendResp = (SendAuth.Resp) resp;
			if (sendResp != null && sendResp.errCode == 0) {
				token = sendResp.token;
			}
		} else if (resp instanceof SendMessageToWX.Resp) {
			type = 2;
		}

		// getInstance creates the singleton if it is absent; onWXResp itself is static.
		AndroidCommJni.getInstance();
		AndroidCommJni.onWXResp(type, resp.errCode, token);
		// Finishes right after reporting, because this activity sets no content view of its own.
		finish();
	}

}
