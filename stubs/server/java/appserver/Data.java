// Part of the stand-in server (see AppServer): its in-memory state, seeded from seed.json.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public class Data {

	public final JsonObject state;

	Data(JsonObject seed) {
		state = seed;
	}

	public JsonArray array(String name) {
		if (!state.has(name)) {
			state.add(name, new JsonArray());
		}
		return state.getAsJsonArray(name);
	}

	public List<JsonObject> where(String name, Predicate<JsonObject> test) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : array(name)) {
			if (test.test(e.getAsJsonObject())) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	/** The first row of a table whose key has that value, or null. */
	public JsonObject find(String name, String key, String value) {
		List<JsonObject> rows = where(name, row -> row.has(key) && row.get(key).getAsString().equals(value));
		return rows.isEmpty() ? null : rows.get(0);
	}

	public JsonObject userByToken(String token) {
		return find("users", "token", token);
	}

	/** Issues a new token for the user. */
	public String login(JsonObject user) {
		String token = UUID.randomUUID().toString();
		user.addProperty("token", token);
		return token;
	}

	/** Page pageindex (from 1) of size pagesize. */
	public static <T> List<T> page(List<T> rows, long pageindex, long pagesize) {
		int from = (int) Math.max(0, (pageindex - 1) * pagesize);
		return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, (int) Math.min(rows.size(), from + pagesize));
	}

	public static JsonArray json(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		for (JsonObject row : rows) {
			array.add(row);
		}
		return array;
	}
}
