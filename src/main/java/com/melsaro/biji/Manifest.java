/*
 * Holds the platform's permission name for installing packages as a constant.
 */
package com.melsaro.biji;

public final class Manifest {
	public static final class permission {
		public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
	}
}
