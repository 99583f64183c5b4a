/*
 * Stand-in: the served universal-image-loader has no AllowCallback. MyAllowCallback extends it and
 * overrides these four members; nothing else calls them.
 */
package com.nostra13.universalimageloader.core;

public abstract class AllowCallback {

	public abstract String getIP();

	public abstract int getPort();

	public abstract String getHeaderString();

	public abstract boolean allow();
}
