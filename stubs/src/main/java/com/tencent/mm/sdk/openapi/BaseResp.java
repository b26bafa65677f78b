// Stand-in for the WeChat SDK (not served by any registry): WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
}
