// Stand-in for the Zilla push SDK and its platform server (app authentication and push tags).
// Plain: authentication answers with a token it makes; tags are kept in memory; a push is handed to the
// app as the SDK hands it (the ReceiveMessages broadcast with the message text).
package com.valbevia.zillasdk;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Zilla {

	private static Zilla zilla;

	private final Map<String, Object> tags = new HashMap<String, Object>();

	public static Zilla getZilla() {
		if (zilla == null) {
			zilla = new Zilla();
		}
		return zilla;
	}

	/** Answers at once with {"token", "expired"} (expired: millis, one day on). */
	public void appAuth(Context context, ZillaDelegate delegate) {
		delegate.requestStart();
		try {
			JSONObject json = new JSONObject();
			json.put("token", UUID.randomUUID().toString());
			json.put("expired", String.valueOf(System.currentTimeMillis() + 24L * 3600 * 1000));
			delegate.requestSuccess(json.toString());
		} catch (Exception e) {
			delegate.requestFailed(e.getMessage());
		}
	}

	/** The push service delivers a message to this device: the SDK's broadcast with extra "message". */
	public static void deliver(Context context, String message) {
		android.content.Intent intent = new android.content.Intent("com.valbevia.push.ReceiveMessages");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

	public void updateTags(Map<String, Object> newTags, Context context) {
		synchronized (tags) {
			tags.putAll(newTags);
		}
	}
}
