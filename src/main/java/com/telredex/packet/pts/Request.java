package com.telredex.packet.pts;

import java.util.HashMap;
import java.util.Map;

/** A request to one of the packet servers: the server type and its named parameters ("req", ...). */
public class Request {

	public String serverType;
	public Map<String, String> params = new HashMap<String, String>();

	public Request(String serverType) {
		this.serverType = serverType;
	}
}
