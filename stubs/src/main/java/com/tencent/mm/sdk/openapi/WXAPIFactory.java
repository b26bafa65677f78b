// Stand-in for the WeChat SDK (not served by any registry). WeChat is not here: sendReq keeps the
// request in lastSent, and handleIntent reads a response from the intent's extras named below.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public final class WXAPIFactory {
	/** "auth" for sign-in, "share", or another kind. */
	public static final String EXTRA_KIND = "wxstub.kind";
	public static final String EXTRA_ERR_CODE = "wxstub.errCode";
	public static final String EXTRA_TOKEN = "wxstub.token";

	/** The last request sent through any api. */
	public static BaseReq lastSent;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean sendReq(BaseReq req) {
				lastSent = req;
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				String kind = intent.getStringExtra(EXTRA_KIND);
				if (kind == null) {
					return false;
				}
				BaseResp resp;
				if (kind.equals("auth")) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.token = intent.getStringExtra(EXTRA_TOKEN);
					resp = auth;
				} else if (kind.equals("share")) {
					resp = new SendMessageToWX.Resp();
				} else {
					resp = new BaseResp();
				}
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
