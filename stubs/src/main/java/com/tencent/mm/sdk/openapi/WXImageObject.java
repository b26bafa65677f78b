// Stand-in for the WeChat SDK (not served by any registry): an image to share.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject {
	public Bitmap bitmap;

	public WXImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
