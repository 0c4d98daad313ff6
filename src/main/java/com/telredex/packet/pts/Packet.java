package com.telredex.packet.pts;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Envelope of what goes to and comes from the servers, and of what is saved as JSON text
 * (Gson.toJson(packet)): the payload with its class name, so toPacket rebuilds the typed payload.
 */
public class Packet<T> {

	/** Class name of data (Class.getName(), also for arrays and nested classes). */
	public String type;
	public T data;

	public Packet(T data) {
		this.data = data;
		this.type = data == null ? null : data.getClass().getName();
	}

	public T getData() {
		return data;
	}

	/** Rebuilds a packet from its JSON text; throws when the text or its class name is not one. */
	public static Packet<?> toPacket(String json) throws Exception {
		JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
		JsonElement type = obj.get("type");
		JsonElement data = obj.get("data");
		if (type == null || type.isJsonNull() || data == null || data.isJsonNull()) {
			return new Packet<Object>(null);
		}
		Class<?> cls = Class.forName(type.getAsString(), true, Packet.class.getClassLoader());
		return new Packet<Object>(new Gson().fromJson(data, cls));
	}
}
