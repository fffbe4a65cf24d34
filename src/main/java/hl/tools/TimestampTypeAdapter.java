/*
 * Converts java.sql.Timestamp to and from JSON for Gson. Timestamps are written as local-time text
 * and read from that text or from epoch milliseconds. One shared SimpleDateFormat serves both
 * directions.
 */
package hl.tools;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Gson 的 java.sql.Timestamp 适配器，格式为 "yyyy-MM-dd HH:mm:ss"。
 */
public class TimestampTypeAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {

	/**
	 * SimpleDateFormat is not thread-safe, so every use below locks on it. The default time zone
	 * and locale apply.
	 */
	private final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
		synchronized (format) {
			return new JsonPrimitive(format.format(new Date(src.getTime())));
		}
	}

	@Override
	public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// Objects and arrays are rejected with a JsonParseException.
		if (!json.isJsonPrimitive()) {
			throw new JsonParseException("The date should be a string value");
		}
		JsonPrimitive primitive = json.getAsJsonPrimitive();
		// 毫秒数也接受
		if (primitive.isNumber()) {
			// For example, 0 gives the epoch start. Numeric strings such as "0" are not JSON
			// numbers, so they go to the text parser and fail there.
			return new Timestamp(primitive.getAsLong());
		}
		try {
			synchronized (format) {
				return new Timestamp(format.parse(primitive.getAsString()).getTime());
			}
		} catch (ParseException e) {
			// Wrapping the error keeps the ParseException as its cause, so text in any other
			// layout fails with that error attached.
			throw new JsonParseException(e);
		}
	}
}
