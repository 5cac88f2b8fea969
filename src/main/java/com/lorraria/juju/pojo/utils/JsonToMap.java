package com.lorraria.juju.pojo.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns a JSON object into nested maps: objects become HashMap, arrays ArrayList, values stay
 * JsonPrimitive, JSON null becomes null.
 */
public class JsonToMap {

	/**
	 * @return the object, or null when the text is empty or not a JSON object
	 */
	public static JsonObject parseJson(String json) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		JsonElement element = JsonParser.parseString(json);
		return element.isJsonObject() ? element.getAsJsonObject() : null;
	}

	public static Map<String, Object> toMap(JsonObject json) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (json == null) {
			return map;
		}
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			map.put(entry.getKey(), toValue(entry.getValue()));
		}
		return map;
	}

	private static List<Object> toList(JsonArray array) {
		List<Object> list = new ArrayList<Object>();
		for (JsonElement element : array) {
			list.add(toValue(element));
		}
		return list;
	}

	private static Object toValue(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (element.isJsonObject()) {
			return toMap(element.getAsJsonObject());
		}
		if (element.isJsonArray()) {
			return toList(element.getAsJsonArray());
		}
		return element.getAsJsonPrimitive();
	}
}
