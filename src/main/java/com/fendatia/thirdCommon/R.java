package com.fendatia.thirdCommon;

public final class R {

	public static final class string {
		public static final int buglyAppid = 0x7f030001;
	}

}
