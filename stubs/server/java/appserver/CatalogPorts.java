// Part of the stand-in server (see AppServer): the category tree and the goods and shop searches.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class CatalogPorts {

	static void register(AppServer server) {
		Data data = server.data;
		// The children of typeid (0 = the top level), each with its own children under "one".
		server.port("app", "classify", r -> {
			long typeid = r.num("typeid", 0);
			JsonArray result = new JsonArray();
			if (typeid == 0) {
				for (JsonObject top : data.where("categories", c -> true)) {
					result.add(type(top, top.getAsJsonArray("one")));
				}
			}
			for (JsonObject top : data.where("categories", c -> c.get("typeid").getAsLong() == typeid)) {
				for (JsonElement second : top.getAsJsonArray("one")) {
					result.add(type(second.getAsJsonObject(), Data.json(leaves(data, second.getAsJsonObject().get("typeid").getAsLong()))));
				}
			}
			for (JsonObject leaf : leaves(data, typeid)) {
				result.add(type(leaf, new JsonArray()));
			}
			JsonObject reply = new JsonObject();
			reply.add("result", result);
			return reply;
		});
		// Listed goods matching the filters, sorted and paged; prices in yuan as text.
		server.port("search", "search", r -> {
			String keyword = r.str("keyword");
			String city = r.str("city");
			long typeid = r.num("typeid", 0), shopid = r.num("shopid", 0), pfid = r.num("pfid", 0);
			long min = r.num("minprice", -1), max = r.num("maxprice", -1);
			List<JsonObject> goods = data.where("goods", g -> g.get("goodsSellStatus").getAsInt() != 0
					&& (keyword == null || g.get("goodsTitle").getAsString().contains(keyword))
					&& (typeid == 0 || inType(data, g, typeid))
					&& (shopid == 0 || g.get("shopId").getAsLong() == shopid)
					&& (pfid == 0 || g.get("pfid").getAsLong() == pfid)
					&& (min < 0 || g.get("goodsPrice").getAsLong() >= min * 100)
					&& (max < 0 || g.get("goodsPrice").getAsLong() <= max * 100)
					&& (city == null || g.get("city").getAsString().startsWith(city)));
			String sort = String.valueOf(r.str("sort"));
			Comparator<JsonObject> order = Comparator.comparingLong(g -> g.get("goodsId").getAsLong());
			if (sort.equals("sales")) {
				order = Comparator.comparingLong((JsonObject g) -> g.get("sales").getAsLong()).reversed();
			} else if (sort.equals("addtime")) {
				order = Comparator.comparing((JsonObject g) -> g.get("addtime").getAsString()).reversed();
			} else if (sort.equals("priceasc")) {
				order = Comparator.comparingLong(g -> g.get("goodsPrice").getAsLong());
			} else if (sort.equals("pricedesc")) {
				order = Comparator.comparingLong((JsonObject g) -> g.get("goodsPrice").getAsLong()).reversed();
			}
			goods.sort(order);
			JsonArray reply = new JsonArray();
			for (JsonObject g : Data.page(goods, r.num("pageindex", 1), r.num("pagesize", 10))) {
				JsonObject row = new JsonObject();
				row.add("goodsid", g.get("goodsId"));
				row.add("title", g.get("goodsTitle"));
				row.addProperty("price", yuan(g.get("goodsPrice").getAsLong()));
				row.add("sales", g.get("sales"));
				long freight = g.get("goodsFreightMoney").getAsLong();
				row.addProperty("freightMoney", freight == 0 ? "包邮" : "运费" + yuan(freight));
				row.add("shopName", shop(data, g).get("shopName"));
				JsonObject cityName = data.find("cityNames", "id", g.get("city").getAsString());
				row.addProperty("goodscity", cityName == null ? "" : cityName.get("name").getAsString());
				row.add("goodsMainImage", g.get("goodsMainImage"));
				reply.add(row);
			}
			return reply;
		});
		// Shops matching by name, main category or a listed goods title, with up to 3 of their goods.
		server.port("search", "searchshop", r -> {
			String keyword = r.str("keyword") == null ? "" : r.str("keyword");
			String city = r.str("city");
			long pfid = r.num("pfid", 0);
			List<JsonObject> shops = new ArrayList<JsonObject>();
			for (JsonObject s : data.where("shops", s -> (pfid == 0 || s.get("pfid").getAsLong() == pfid)
					&& (city == null || s.get("city").getAsString().startsWith(city)))) {
				List<JsonObject> goods = listed(data, s.get("shopId").getAsLong());
				if (s.get("shopName").getAsString().contains(keyword) || s.get("mainCategory").getAsString().contains(keyword)
						|| goods.stream().anyMatch(g -> g.get("goodsTitle").getAsString().contains(keyword))) {
					JsonObject row = new JsonObject();
					row.add("shopid", s.get("shopId"));
					row.add("shopName", s.get("shopName"));
					row.add("enterpriseName", s.get("enterpriseName"));
					row.add("mainCategory", s.get("mainCategory"));
					row.add("ShopSigns", s.get("shopLogo"));
					row.add("address", s.get("shopAddress"));
					row.addProperty("salesCount", goods.stream().mapToLong(g -> g.get("sales").getAsLong()).sum());
					row.add("collectCount", s.get("collectCount"));
					row.add("goodcomment", s.get("goodcomment"));
					JsonObject type = data.find("shopTypes", "shopId", s.get("shopId").getAsString());
					row.addProperty("stid", type == null ? 4 : type.get("stid").getAsInt());
					goods.sort(Comparator.comparingLong((JsonObject g) -> g.get("sales").getAsLong()).reversed());
					JsonArray recommend = new JsonArray();
					for (JsonObject g : goods.subList(0, Math.min(3, goods.size()))) {
						JsonObject item = new JsonObject();
						item.add("goodsId", g.get("goodsId"));
						item.add("goodsImage", g.get("goodsMainImage"));
						item.add("price", g.get("goodsPrice"));
						recommend.add(item);
					}
					row.add("recommendGoodsList", recommend);
					shops.add(row);
				}
			}
			String sort = String.valueOf(r.str("sort"));
			String key = sort.equals("sales") ? "salesCount" : sort.equals("collect") ? "collectCount"
					: sort.equals("goodcomment") ? "goodcomment" : null;
			if (key == null) {
				shops.sort(Comparator.comparingLong(s -> s.get("shopid").getAsLong()));
			} else {
				shops.sort(Comparator.comparingLong((JsonObject s) -> s.get(key).getAsLong()).reversed());
			}
			return Data.json(Data.page(shops, r.num("pageindex", 1), r.num("pagesize", 10)));
		});
	}

	private static JsonObject type(JsonObject source, JsonArray children) {
		JsonObject type = new JsonObject();
		type.add("typeid", source.get("typeid"));
		type.add("typename", source.get("typename"));
		JsonArray one = new JsonArray();
		for (JsonElement child : children) {
			JsonObject c = new JsonObject();
			c.add("typeid", child.getAsJsonObject().get("typeid"));
			c.add("typename", child.getAsJsonObject().get("typename"));
			one.add(c);
		}
		type.add("one", one);
		return type;
	}

	private static List<JsonObject> leaves(Data data, long parent) {
		return data.where("categoryLeaves", l -> l.get("parent").getAsLong() == parent);
	}

	/** Goods belong to their top and second level, and to each third-level type that lists them. */
	private static boolean inType(Data data, JsonObject goods, long typeid) {
		if (goods.get("typeid").getAsLong() == typeid || goods.get("subtypeid").getAsLong() == typeid) {
			return true;
		}
		JsonObject leaf = data.find("categoryLeaves", "typeid", String.valueOf(typeid));
		return leaf != null && leaf.getAsJsonArray("goods").contains(goods.get("goodsId"));
	}

	private static List<JsonObject> listed(Data data, long shopId) {
		return data.where("goods", g -> g.get("shopId").getAsLong() == shopId && g.get("goodsSellStatus").getAsInt() != 0);
	}

	private static JsonObject shop(Data data, JsonObject goods) {
		return data.find("shops", "shopId", goods.get("shopId").getAsString());
	}

	private static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}
}
