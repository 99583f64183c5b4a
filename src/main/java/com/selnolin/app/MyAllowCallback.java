/*
 * Fills the image loader's AllowCallback hooks with fixed values: empty strings, port zero, and
 * allow() returning false.
 */
package com.selnolin.app;

import com.nostra13.universalimageloader.core.AllowCallback;

public class MyAllowCallback extends AllowCallback {

	@Override
	public String getIP() {
		return "";
	}

	@Override
	public int getPort() {
		return 0;
	}

	@Override
	public String getHeaderString() {
		return "";

	}

	@Override
	public boolean allow() {
		return false;
	}

}
