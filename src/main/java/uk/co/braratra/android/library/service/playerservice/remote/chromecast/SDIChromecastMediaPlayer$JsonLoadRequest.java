package uk.co.braratra.android.library.service.playerservice.remote.chromecast;

import nz.co.jsalibrary.android.util.JSALogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The error callback reads request_id back with optInt and compares it with the player's int load
 * request id. Ids beyond int range will therefore not match.
 */
final class JsonLoadRequest extends JSONObject {
	public JsonLoadRequest(long requestId, String senderDeviceId) {
		try {
			put("request_id", requestId);
			put("sender_device_id", senderDeviceId);
		} catch (JSONException e) {
			JSALogUtil.d("error putting custom data: " + e);
			// This is rethrown unchecked so the constructor declares no checked exception.
			throw new RuntimeException(e);
		}
	}
}
