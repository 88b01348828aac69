/*
 * Declares this package's C2D_MESSAGE permission name as a string constant.
 */
package com.melnonex.satellite;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.melnonex.satellite.permission.C2D_MESSAGE";
	}
}
