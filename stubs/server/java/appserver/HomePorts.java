// Part of the stand-in server (see AppServer): the home feeds and the update check.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

class HomePorts {

	static void register(AppServer server) {
		Data data = server.data;
		// Banners of one platform (pfid 1 home, 2 NLST, 3 JCH).
		server.port("app", "advindeximage", r -> absolute(server, Data.json(data.where("banners",
				b -> b.get("pfid").getAsLong() == r.num("pfid", 1))).deepCopy(), "imgurl"));
		server.port("app", "advbuylimit", r -> absolute(server, data.array("buylimits").deepCopy(), "imgurl"));
		// The floors of each platform, on its own base, paged.
		for (String[] base : new String[][] {{"app", "1"}, {"nlst", "2"}, {"jch", "3"}}) {
			server.port(base[0], "advfloorwt", r -> {
				List<JsonObject> floors = Data.page(data.where("floors", f -> f.get("pfid").getAsString().equals(base[1])),
						r.num("pageindex", 1), r.num("pagesize", 3));
				JsonArray result = new JsonArray();
				for (JsonObject floor : floors) {
					JsonObject copy = floor.deepCopy();
					absolute(server, copy.getAsJsonArray("value"), "imageUrl");
					copy.getAsJsonObject("homeSort").addProperty("imgurl",
							server.url() + "/" + copy.getAsJsonObject("homeSort").get("imgurl").getAsString());
					result.add(copy);
				}
				JsonObject reply = new JsonObject();
				reply.add("result", result);
				return reply;
			});
		}
		server.port("app", "CheckUpdate", r -> {
			JsonObject reply = new JsonObject();
			reply.add("VersionModel", data.state.get("version"));
			return reply;
		});
	}

	/** Turns the relative image path under key into an absolute URL on this server, in each row. */
	static JsonArray absolute(AppServer server, JsonArray rows, String key) {
		for (JsonElement row : rows) {
			JsonObject o = row.getAsJsonObject();
			o.addProperty(key, server.url() + "/" + o.get(key).getAsString());
		}
		return rows;
	}
}
