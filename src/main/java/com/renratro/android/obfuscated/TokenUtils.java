/*
 * Reads dot-separated tokens whose second part is base64url JSON, then stores or checks expiry and
 * identifiers through DeviceSetting. decodePayload is the shared first step. Expiry comes from
 * "exp", in seconds, scaled to milliseconds, and the identifiers come from "ext", a claim holding
 * JSON as a string. saveRenratroId reads the stored access token, so that token must be saved
 * first. Failures are logged and become false or null, except in isTokenExpired, where they count
 * as expired.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import org.json.JSONObject;

public class TokenUtils {
	public static final Logger log = LoggerFactory.getLogger(TokenUtils.class);

	public static boolean saveAccessTokenExpiration(@NonNull Context context, String tokenString) {
		JSONObject payload;
		try {
			payload = decodePayload(tokenString);
			// For example, "exp" of "100" becomes 100000 ms. An expiry already in the past is not
			// stored and returns false.
			long expirationTime = Long.valueOf(payload.getString("exp")) * 1000L;
            if (expirationTime > System.currentTimeMillis()) {
				DeviceSetting.RenratroIdAccessTokenExpiration.setValue(context, expirationTime);
				return true;
			}
		} catch (Exception e) {
			log.error("Error parsing the token and saving RenratroIdAccessTokenExpiration" + e.getMessage());
		}

		return false;
	}

	public static boolean isIdTokenValid(@NonNull Context context) {
		// The cast assumes the setting holds a Long expiry in milliseconds.
		long tokenExpired = (Long) DeviceSetting.IdTokenExpiration.getValue(context);
		return tokenExpired > System.currentTimeMillis();
	}

	public static void saveRenratroId(@NonNull Context context) {
		JSONObject payload;
		try {
			payload = decodePayload((String) DeviceSetting.RenratroIdAccessToken.getValue(context));
			// "ext" is a JSON string, so it is parsed a second time to reach its fields.
			JSONObject dataPayload = new JSONObject(payload.getString("ext"));
			DeviceSetting.RenratroId.setValue(context, dataPayload.getString("renratro_id"));
			log.debug("saving RenratroId" + dataPayload.getString("renratro_id"));
		} catch (Exception e) {
			log.error("Error parsing the token and saving RenratroId" + e.getMessage());
		}
	}

	public static boolean isTokenExpired(@NonNull String tokenString) {
		JSONObject payload;
		try {
			payload = decodePayload(tokenString);
			// Any decode or parse failure falls through to return true, so the token is treated as
			// expired.
			long expirationTime = payload.getLong("exp") * 1000L;
			return System.currentTimeMillis() > expirationTime;
		} catch (Exception ignored) {
		}

		return true;
	}

	public static boolean isAccessTokenValid(@NonNull Context context) {
		long accessTokenExpiration = (Long) DeviceSetting.RenratroIdAccessTokenExpiration.getValue(context);
		return accessTokenExpiration > System.currentTimeMillis();
	}

	public static String getPrincipalIdentifier(@NonNull String tokenString) {
		JSONObject payload = decodePayload(tokenString);
		JSONObject dataPayload;
		if (payload != null) {
			try {
				dataPayload = new JSONObject(payload.getString("ext"));
				return dataPayload.getString("principal_identifier");
			} catch (Exception e) {
				log.error("Error parsing the token to get data payload" + e.getMessage());
			}
		}
		return null;
	}

	public static JSONObject decodePayload(@NonNull String tokenString) {
		try {
			String[] split = tokenString.split("\\.");
			// Maps the base64url alphabet to standard Base64 before decoding. A token with fewer
			// than two parts throws here and yields null.
			byte[] data = Base64.decode(split[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT);
			String payload = new String(data);
			return new JSONObject(payload);
		} catch (Exception e) {
			log.error("Error parsing the token to get data payload" + e.getMessage());
			return null;
		}
	}
}
