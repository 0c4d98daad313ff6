/*
 * Makes a blocking HTTP round trip: the packet is serialised with Gson, POSTed as UTF-8 JSON, and
 * the reply is rebuilt with Packet.toPacket. On Android this must run off the main thread.
 */
package com.telredex.app.pts.network;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

import com.google.gson.Gson;
import com.telredex.packet.pts.Packet;

/** Posts a packet as JSON to a packet server and returns the server's answer packet. */
public class PTSSession {

	public static Packet<?> sendPacket(String url, Packet<?> packet) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting and reading may each take up to 10 seconds before timing out.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(new Gson().toJson(packet).getBytes("utf-8"));
			out.close();
			// Any status other than 200, even another 2xx, throws with the code and the URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("packet server answered " + conn.getResponseCode() + ": " + url);
			}
			InputStream in = conn.getInputStream();
			String text = IOUtils.toString(in, "utf-8");
			in.close();
			// A reply without type or data gives a packet with null data; an unknown class name
			// throws.
			return Packet.toPacket(text);
		} finally {
			// Runs on the exception paths too, so the connection is always released.
			conn.disconnect();
		}
	}
}
