package net.selsavan.eisdigital.util;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.List;

/**
 * JSON conversion with one shared Jackson mapper. Unknown properties in the server's JSON are
 * ignored, and dates are read from epoch milliseconds or ISO text ("yyyy-MM-dd...").
 */
public class JsonUtil {
	private static final String LOG_TAG = "EISDIG_JsonUtil";
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	/**
	 * Reads a JSON array into a list (an ArrayList) of the given type. Returns null for the JSON
	 * text "null". Text that is not such an array (a server "ERROR: ..." text included) throws an
	 * IllegalArgumentException, so callers can keep their stored data when parsing fails.
	 */
	public static <T> List<T> jsonToList(String json, Class<T> clazz) {
		try {
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
		} catch (IOException | RuntimeException e) {
			throw new IllegalArgumentException("Unable to read a list of " + clazz.getSimpleName() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Reads a JSON object into the given type. Returns null when the text is null, empty or does
	 * not parse into that type.
	 */
	public static <T> T jsonToObject(String json, Class<T> clazz) {
		if (json == null || json.trim().isEmpty())
			return null;
		try {
			return MAPPER.readValue(json, clazz);
		} catch (IOException | RuntimeException e) {
			Log.e(LOG_TAG, "jsonToObject(" + clazz.getSimpleName() + "): " + e);
			return null;
		}
	}

	/**
	 * Writes an object as JSON. A value Jackson cannot write throws an IllegalArgumentException.
	 */
	public static String objectToJson(Object object) {
		try {
			return MAPPER.writeValueAsString(object);
		} catch (IOException e) {
			throw new IllegalArgumentException("Unable to write JSON: " + e.getMessage(), e);
		}
	}
}
