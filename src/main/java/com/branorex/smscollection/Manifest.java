/*
 * Holds the app's cloud-to-device messaging permission name as a string constant.
 */
package com.branorex.smscollection;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.branorex.smscollection.permission.C2D_MESSAGE";
	}
}
