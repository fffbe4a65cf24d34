// Part of the stand-in server (see AppServer): the store page and collecting a store, the shops near
// a point (by distance) or in a province, and the user's saved addresses with the streets of a
// district.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class StorePorts {

	static final int PAGE_SIZE = 10;

	static void register(AppServer server) {
		Data data = server.data;
		// A shop with its listed goods; "" (parsed as null by the app) when there is no such shop.
		server.port("app", "shop", r -> {
			JsonObject shop = data.find("shops", "shopId", "" + r.num("shopid", 0));
			if (shop == null) {
				return "";
			}
			JsonObject reply = new JsonObject();
			for (String key : new String[] {"pfid", "shopId", "followNum", "shopUserName", "shopName", "shopScore", "shopMobile", "shopAddress"}) {
				reply.add(key, shop.get(key));
			}
			reply.addProperty("shopLogo", server.url() + "/" + shop.get("shopLogo").getAsString());
			reply.addProperty("shopFacade", server.url() + "/" + shop.get("shopFacade").getAsString());
			JsonArray goodses = new JsonArray();
			for (JsonObject g : data.where("goods", g -> g.get("shopId").equals(shop.get("shopId"))
					&& g.get("goodsSellStatus").getAsInt() != 0)) {
				JsonObject item = new JsonObject();
				item.add("goodsId", g.get("goodsId"));
				item.add("goodsTitle", g.get("goodsTitle"));
				item.addProperty("goodsMainImage", server.url() + "/" + g.get("goodsMainImage").getAsString());
				item.add("price", g.get("goodsPrice"));
				item.add("sales", g.get("sales"));
				goodses.add(item);
			}
			reply.add("shopGoodses", goodses);
			return reply;
		});
		// Collecting a shop once: success 1 and one more follower; 0 when already collected.
		server.port("app", "addshopattention", r -> {
			JsonObject shop = data.find("shops", "shopId", "" + r.num("shopid", 0));
			if (r.user == null || shop == null) {
				return result("0", r.user == null ? "请先登录" : "店铺不存在");
			}
			if (!data.where("shopattentions", a -> a.get("userid").equals(r.user.get("userid"))
					&& a.get("shopId").equals(shop.get("shopId"))).isEmpty()) {
				return result("0", "您已收藏过该店铺");
			}
			JsonObject attention = new JsonObject();
			attention.add("userid", r.user.get("userid"));
			attention.add("shopId", shop.get("shopId"));
			data.array("shopattentions").add(attention);
			shop.addProperty("followNum", shop.get("followNum").getAsInt() + 1);
			return result("1", "收藏成功");
		});
		// Shops nearest to (x = longitude, y = latitude) first, distance in metres, paged.
		server.port("app", "nearshop", r -> {
			double x = Double.parseDouble(r.str("x"));
			double y = Double.parseDouble(r.str("y"));
			List<JsonObject> shops = new ArrayList<JsonObject>();
			for (JsonElement e : data.array("shops")) {
				JsonObject shop = e.getAsJsonObject();
				shops.add(nearby(server, shop, distance(x, y, shop.get("x").getAsDouble(), shop.get("y").getAsDouble())));
			}
			shops.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
			return Data.json(Data.page(shops, r.num("pageindex", 1), PAGE_SIZE));
		});
		// The shops of one province, paged.
		server.port("app", "nearshopbyprovince", r -> {
			List<JsonObject> shops = new ArrayList<JsonObject>();
			for (JsonObject shop : data.where("shops", s -> s.get("province").getAsLong() == r.num("provinceId", 0))) {
				shops.add(nearby(server, shop, 0));
			}
			return Data.json(Data.page(shops, r.num("pageindex", 1), PAGE_SIZE));
		});
		// The user's addresses; with a goodsid, those its shop doesn't deliver to are limited.
		server.port("app", "useraddress", r -> {
			JsonArray reply = new JsonArray();
			if (r.user == null) {
				return reply;
			}
			JsonObject goods = data.find("goods", "goodsId", "" + r.num("goodsid", 0));
			for (JsonObject address : data.where("addresses", a -> a.get("userid").equals(r.user.get("userid")))) {
				JsonObject model = address.deepCopy();
				model.remove("userid");
				JsonObject a = new JsonObject();
				a.addProperty("isLimit", goods != null && !data.where("deliveryLimits", l -> l.get("shopId").equals(goods.get("shopId"))
						&& l.get("area1").getAsLong() == address.get("area1").getAsLong()).isEmpty());
				a.addProperty("area", area(data, address));
				a.add("model", model);
				reply.add(a);
			}
			return reply;
		});
		// Saves an address: a new one without id (or id 0), else the user's address with that id.
		// area is "province,city,district,street" ids, empty parts meaning none.
		server.port("app", "insertaddress.json", r -> {
			if (r.user == null) {
				return result("false", "请先登录");
			}
			long id = r.num("id", 0);
			JsonObject address = id == 0 ? new JsonObject() : own(data, r.user, id);
			if (address == null) {
				return result("false", "地址不存在");
			}
			String[] area = (r.str("area") + ",,,").split(",", -1);
			if (area[0].isEmpty() || area[1].isEmpty()) {
				return result("false", "请选择所在地区");
			}
			boolean isDefault = r.num("defaultaddress", 0) == 1;
			if (isDefault) {
				for (JsonObject a : data.where("addresses", a -> a.get("userid").equals(r.user.get("userid")))) {
					a.addProperty("defaultaddress", false);
				}
			}
			if (id == 0) {
				long max = 0;
				for (JsonElement a : data.array("addresses")) {
					max = Math.max(max, a.getAsJsonObject().get("id").getAsLong());
				}
				address.addProperty("id", max + 1);
				address.add("userid", r.user.get("userid"));
				data.array("addresses").add(address);
			}
			address.addProperty("consignee", r.str("consignee"));
			address.addProperty("mobile", r.str("mobile"));
			address.addProperty("address", r.str("address"));
			for (int i = 0; i < 4; i++) {
				address.addProperty("area" + (i + 1), area[i].isEmpty() || area[i].equals("null") ? null : Integer.valueOf(area[i]));
			}
			address.addProperty("code", r.num("code", 0));
			address.addProperty("defaultaddress", isDefault);
			return result("true", "保存成功");
		});
		server.port("app", "deleteaddress.json", r -> {
			JsonObject address = r.user == null ? null : own(data, r.user, r.num("id", 0));
			if (address == null) {
				return result("false", "地址不存在");
			}
			data.array("addresses").remove(address);
			return result("true", "删除成功");
		});
		// The streets of a district.
		server.port("app", "city", r -> {
			JsonArray reply = new JsonArray();
			for (JsonObject street : data.where("streets", s -> s.get("pid").getAsLong() == r.num("pid", 0))) {
				JsonObject s = new JsonObject();
				s.add("id", street.get("id"));
				s.add("name", street.get("name"));
				reply.add(s);
			}
			return reply;
		});
	}

	/** Great-circle distance in metres between two longitude/latitude points. */
	static double distance(double x1, double y1, double x2, double y2) {
		double dLat = Math.toRadians(y2 - y1);
		double dLng = Math.toRadians(x2 - x1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(y1)) * Math.cos(Math.toRadians(y2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static JsonObject nearby(AppServer server, JsonObject shop, double distance) {
		JsonObject n = new JsonObject();
		n.add("shopid", shop.get("shopId"));
		n.addProperty("shopmainimage", server.url() + "/" + shop.get("shopLogo").getAsString());
		n.add("shopname", shop.get("shopName"));
		n.add("shopaddress", shop.get("shopAddress"));
		n.add("shopscore", shop.get("shopScore"));
		n.addProperty("distance", Math.round(distance));
		n.add("x", shop.get("x"));
		n.add("y", shop.get("y"));
		return n;
	}

	private static JsonObject own(Data data, JsonObject user, long id) {
		List<JsonObject> found = data.where("addresses", a -> a.get("userid").equals(user.get("userid")) && a.get("id").getAsLong() == id);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Province, city and district names, then the street's. */
	private static String area(Data data, JsonObject address) throws Exception {
		String area = CartPorts.area(address);
		JsonElement street = address.get("area4");
		JsonObject s = street == null || street.isJsonNull() ? null : data.find("streets", "id", street.getAsString());
		return s == null ? area : area + s.get("name").getAsString();
	}

	private static JsonObject result(String success, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", success);
		reply.addProperty("msg", msg);
		return reply;
	}
}
