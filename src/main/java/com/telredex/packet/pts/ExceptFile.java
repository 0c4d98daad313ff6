package com.telredex.packet.pts;

/** Packages before which the charge lock screen does not show. */
public class ExceptFile {

	public String[] pkgName;
}
