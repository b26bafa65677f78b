// Stand-in for the WeChat SDK (not served by any registry): sign-in request and response.
package com.tencent.mm.sdk.openapi;

public final class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String token;
	}
}
