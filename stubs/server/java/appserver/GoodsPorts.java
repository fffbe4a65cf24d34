// Part of the stand-in server (see AppServer): the goods detail with its reviews and type, freight
// by the goods' template, following goods, adding to the cart, and buying one goods now (the bill,
// then an unpaid order).
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

class GoodsPorts {

	static final int REVIEW_PAGE_SIZE = 10;

	static void register(AppServer server) {
		Data data = server.data;
		// The goods with its shop's name, seller, address and phone, and its review counts (all, good).
		server.port("app", "detail", r -> {
			JsonObject goods = goods(data, r).deepCopy();
			JsonObject shop = data.find("shops", "shopId", goods.get("shopId").getAsString());
			goods.add("shopName", shop.get("shopName"));
			goods.add("shopusername", shop.get("shopUserName"));
			goods.add("shopAddress", shop.get("shopAddress"));
			goods.add("shopMobile", shop.get("shopMobile"));
			List<JsonObject> reviews = reviews(data, goods);
			goods.addProperty("pjCount", reviews.size());
			goods.addProperty("goodsPjCount", reviews.stream().filter(e -> type(e, 0)).count());
			return goods;
		});
		// One page of the goods' reviews, newest first: all (no evaluatetype), good 0, middle 1, bad 2,
		// or 4 those with pictures; with the counts of each.
		server.port("app", "evallist", r -> {
			List<JsonObject> all = reviews(data, goods(data, r));
			long wanted = r.num("evaluatetype", 9);
			List<JsonObject> rows = all.stream().filter(e -> wanted == 9 || type(e, wanted)).collect(Collectors.toList());
			rows.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
			JsonObject reply = new JsonObject();
			for (long t : new long[] {0, 1, 2, 4}) {
				reply.addProperty("evaluatetype" + t + "count", all.stream().filter(e -> type(e, t)).count());
			}
			reply.addProperty("page", r.num("page", 1));
			reply.add("data", Data.json(Data.page(rows, r.num("page", 1), REVIEW_PAGE_SIZE)));
			return reply;
		});
		// The name of the goods' category.
		server.port("app", "getgoodstype", r -> {
			String subtype = goods(data, r).get("subtypeid").getAsString();
			JsonObject type = new JsonObject();
			for (JsonElement category : data.array("categories")) {
				for (JsonElement sub : category.getAsJsonObject().getAsJsonArray("one")) {
					if (sub.getAsJsonObject().get("typeid").getAsString().equals(subtype)) {
						type.add("typename", sub.getAsJsonObject().get("typename"));
					}
				}
			}
			return type;
		});
		// Freight in yuan for amount of the goods sent to cityid.
		server.port("app", "getfreight.json", r -> String.format("%.2f",
				freight(data, goods(data, r), r.num("amount", 1), r.num("cityid", 0)) / 100.0));
		// Follows the goods for the user, or unfollows it when followed already (success 1 / 2).
		server.port("app", "addattention", r -> {
			if (r.user == null) {
				return result(0, "请先登录");
			}
			JsonObject goods = goods(data, r);
			List<JsonObject> found = data.where("attentions", a -> a.get("userid").equals(r.user.get("userid"))
					&& a.get("goodsId").equals(goods.get("goodsId")));
			if (!found.isEmpty()) {
				data.array("attentions").remove(found.get(0));
				return result(2, "已取消关注");
			}
			JsonObject attention = new JsonObject();
			attention.add("userid", r.user.get("userid"));
			attention.add("goodsId", goods.get("goodsId"));
			data.array("attentions").add(attention);
			return result(1, "关注成功");
		});
		// Adds amount of the chosen sell to the user's cart line for it (a new line if none), within stock.
		server.port("app", "addshopcar", r -> {
			if (r.user == null) {
				return result(0, "请先登录");
			}
			JsonObject goods = goods(data, r);
			String value = value(r);
			List<JsonObject> found = data.where("cart", l -> l.get("userid").equals(r.user.get("userid"))
					&& l.get("goodsId").equals(goods.get("goodsId")) && l.get("goodssellvalue").getAsString().equals(value));
			long amount = r.num("amount", 1) + (found.isEmpty() ? 0 : found.get(0).get("amount").getAsLong());
			if (goods.get("goodsSellStatus").getAsInt() == 0) {
				return result(0, "该商品已下架");
			}
			if (amount > stock(goods, value)) {
				return result(0, "库存不足，加入购物车失败！");
			}
			JsonObject line = found.isEmpty() ? new JsonObject() : found.get(0);
			if (found.isEmpty()) {
				line.addProperty("shopCarId", nextId(data, "cart", "shopCarId"));
				line.add("userid", r.user.get("userid"));
				line.add("goodsId", goods.get("goodsId"));
				line.addProperty("goodssellvalue", value);
				data.array("cart").add(line);
			}
			line.addProperty("amount", amount);
			return result(1, "加入购物车成功！");
		});
		// The bill for buying amount of the chosen sell now.
		server.port("app", "orderinfoconfirm", r -> {
			JsonObject goods = goods(data, r);
			String value = value(r);
			JsonObject shop = data.find("shops", "shopId", goods.get("shopId").getAsString());
			long amount = r.num("amount", 1);
			JsonObject bill = new JsonObject();
			bill.add("goodsid", goods.get("goodsId"));
			bill.add("goodstitle", goods.get("goodsTitle"));
			bill.addProperty("mainimage", server.url() + "/" + goods.get("goodsMainImage").getAsString());
			bill.addProperty("goodssellvalue", value);
			bill.add("skus", skus(goods, value));
			bill.addProperty("oneprice", price(goods, value));
			bill.addProperty("amount", amount);
			bill.addProperty("price", price(goods, value) * amount);
			bill.addProperty("stock", stock(goods, value));
			bill.add("shopid", goods.get("shopId"));
			bill.add("shopname", shop.get("shopName"));
			bill.add("shopusername", shop.get("shopUserName"));
			bill.add("sellerphone", shop.get("shopMobile"));
			bill.add("templateid", goods.get("templateid"));
			bill.add("volume", goods.get("volume"));
			bill.add("weight", goods.get("weight"));
			return bill;
		});
		// An unpaid order (status 0) of the chosen sell to one of the user's addresses: goods, freight
		// for the address's city, message; the stock goes down by the amount.
		server.port("app", "addorder", r -> {
			if (r.user == null) {
				return result(0, "请先登录");
			}
			JsonObject goods = goods(data, r);
			String value = value(r);
			long amount = r.num("amount", 1);
			List<JsonObject> addresses = data.where("addresses", a -> a.get("userid").equals(r.user.get("userid"))
					&& a.get("id").getAsLong() == r.num("useraddressid", 0));
			if (goods.get("goodsSellStatus").getAsInt() == 0) {
				return result(0, "该商品已下架");
			}
			if (addresses.isEmpty()) {
				return result(0, "亲，请选择收货地址！");
			}
			JsonObject address = addresses.get(0);
			if (!data.where("deliveryLimits", l -> l.get("shopId").equals(goods.get("shopId"))
					&& l.get("area1").equals(address.get("area1"))).isEmpty()) {
				return result(0, "当前地址不在配送范围内，请重新选择！");
			}
			if (amount < 1 || amount > stock(goods, value)) {
				return result(0, "库存不足！");
			}
			JsonObject detail = new JsonObject();
			detail.add("goodsId", goods.get("goodsId"));
			detail.addProperty("amount", amount);
			detail.addProperty("price", price(goods, value));
			detail.add("skus", skus(goods, value));
			JsonArray details = new JsonArray();
			details.add(detail);
			// Kept as the orders' port (OrderPorts) reads them; the total is goods plus deliveryprice.
			JsonObject order = new JsonObject();
			long orderId = nextId(data, "orders", "orderId");
			order.addProperty("orderId", orderId);
			order.add("userid", r.user.get("userid"));
			order.add("shopId", goods.get("shopId"));
			order.addProperty("status", 0);
			order.addProperty("deliveryprice", freight(data, goods, amount, address.get("area2").getAsLong()));
			order.addProperty("message", r.str("message") == null ? "" : r.str("message"));
			order.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			order.add("consignee", address.get("consignee"));
			order.add("mobile", address.get("mobile"));
			order.addProperty("address", CartPorts.area(address) + address.get("address").getAsString());
			order.add("useraddressid", address.get("id"));
			order.add("details", details);
			data.array("orders").add(order);
			JsonObject sell = sell(goods, value);
			(sell != null ? sell : goods).addProperty(sell != null ? "stock" : "goodsStock", stock(goods, value) - amount);
			JsonObject reply = result(1, "下单成功");
			reply.addProperty("orderid", orderId);
			return reply;
		});
	}

	/** The goods the call names (goodsid); a call for no such goods fails. */
	private static JsonObject goods(Data data, AppServer.Request r) {
		JsonObject goods = data.find("goods", "goodsId", "" + r.num("goodsid", 0));
		if (goods == null) {
			throw new IllegalArgumentException("no goods " + r.str("goodsid"));
		}
		return goods;
	}

	/** The chosen sell, value ids joined by "_" in the goods' name order ("" for goods without). */
	private static String value(AppServer.Request r) {
		return r.str("goodssellvalue") == null ? "" : r.str("goodssellvalue");
	}

	private static JsonObject sell(JsonObject goods, String value) {
		for (JsonElement sell : goods.getAsJsonArray("goodsSells")) {
			if (sell.getAsJsonObject().get("sellvalue").getAsString().equals(value)) {
				return sell.getAsJsonObject();
			}
		}
		return null;
	}

	/** Price and stock of the chosen sell, or the goods' own when it has no such sell. */
	private static long price(JsonObject goods, String value) {
		JsonObject sell = sell(goods, value);
		return (sell != null ? sell.get("price") : goods.get("goodsPrice")).getAsLong();
	}

	private static long stock(JsonObject goods, String value) {
		JsonObject sell = sell(goods, value);
		return (sell != null ? sell.get("stock") : goods.get("goodsStock")).getAsLong();
	}

	/** The chosen values as name and value, in the goods' name order. */
	private static JsonArray skus(JsonObject goods, String value) {
		List<String> ids = Arrays.asList(value.split("_"));
		JsonArray skus = new JsonArray();
		for (JsonElement name : goods.getAsJsonArray("goodsSkuNames")) {
			for (JsonElement v : name.getAsJsonObject().getAsJsonArray("values")) {
				if (ids.contains(v.getAsJsonObject().get("valueid").getAsString())) {
					JsonObject sku = new JsonObject();
					sku.add("orderSkuName", name.getAsJsonObject().get("name"));
					sku.add("orderSkuValue", v.getAsJsonObject().get("value"));
					skus.add(sku);
				}
			}
		}
		return skus;
	}

	/**
	 * Freight in fen by the goods' template (table freightTemplates): the first unit of weight or
	 * volume (as the template is "by") costs first, each further unit or part of one next, at the
	 * rates of the city's province where the template lists it. Goods without a template pay their
	 * flat goodsFreightMoney.
	 */
	static long freight(Data data, JsonObject goods, long amount, long cityid) {
		JsonElement id = goods.get("templateid");
		JsonObject template = id == null || id.isJsonNull() ? null : data.find("freightTemplates", "templateid", id.getAsString());
		if (template == null) {
			return goods.get("goodsFreightMoney").getAsLong();
		}
		JsonObject rates = template;
		for (JsonElement area : template.getAsJsonArray("areas")) {
			if (area.getAsJsonObject().get("area1").getAsLong() == cityid / 100) {
				rates = area.getAsJsonObject();
			}
		}
		long size = goods.get(template.get("by").getAsString()).getAsLong() * amount;
		long further = Math.max(0, (size - 1) / template.get("unit").getAsLong());
		return rates.get("first").getAsLong() + further * rates.get("next").getAsLong();
	}

	private static List<JsonObject> reviews(Data data, JsonObject goods) {
		return data.where("evaluations", e -> e.get("goodsId").equals(goods.get("goodsId")));
	}

	/** Whether the review is of the type: 0 good, 1 middle, 2 bad by its rating, 4 with pictures. */
	private static boolean type(JsonObject review, long type) {
		return type == 4 ? review.getAsJsonArray("imagelist").size() > 0 : review.get("evaluatetype").getAsLong() == type;
	}

	private static long nextId(Data data, String table, String key) {
		long max = 0;
		for (JsonElement row : data.array(table)) {
			max = Math.max(max, row.getAsJsonObject().get(key).getAsLong());
		}
		return max + 1;
	}

	private static JsonObject result(int success, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", success);
		reply.addProperty("msg", msg);
		return reply;
	}
}
