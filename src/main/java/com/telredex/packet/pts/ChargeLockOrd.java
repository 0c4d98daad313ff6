package com.telredex.packet.pts;

/** The charge lock screen's package order from the server, with the time it was fetched. */
public class ChargeLockOrd {

	public long lastUpdateTime;
	public String[] ord;
}
