// Part of the stand-in server (see AppServer): the cart per user, settling it (freight and totals for
// the destination city, addresses in or out of delivery range), turning cart lines into orders,
// and paying orders.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CartPorts {

	static void register(AppServer server) {
		Data data = server.data;
		// The user's cart, one group per shop.
		server.port("app", "car", r -> {
			Map<Long, List<JsonObject>> shops = byShop(data, lines(data, r, null));
			JsonArray reply = new JsonArray();
			for (Map.Entry<Long, List<JsonObject>> shop : shops.entrySet()) {
				JsonObject group = new JsonObject();
				group.addProperty("shopId", shop.getKey());
				group.addProperty("shopName", data.find("shops", "shopId", "" + shop.getKey()).get("shopName").getAsString());
				group.addProperty("freightMoney", freight(data, shop.getKey(), shop.getValue(), 0));
				JsonArray goodses = new JsonArray();
				for (JsonObject line : shop.getValue()) {
					JsonObject goods = goods(data, line);
					JsonObject info = new JsonObject();
					info.add("shopCarId", line.get("shopCarId"));
					info.add("goodsId", line.get("goodsId"));
					info.addProperty("price", price(goods, line));
					info.add("amount", line.get("amount"));
					info.add("goodsSellStatus", goods.get("goodsSellStatus"));
					info.add("goodsTitle", goods.get("goodsTitle"));
					info.add("goodsMainImage", goods.get("goodsMainImage"));
					info.add("goodsSellSkus", skus(goods, line));
					info.addProperty("goodsStock", stock(goods, line));
					goodses.add(info);
				}
				group.add("shopGoodses", goodses);
				reply.add(group);
			}
			return reply;
		});
		// New amounts [{shopCarId, amount}]: "1" when every one is within 1..stock of a listed goods.
		server.port("app", "setcar", r -> {
			JsonArray changes = JsonParser.parseString(r.str("shopCarList")).getAsJsonArray();
			List<Long> ids = new ArrayList<Long>();
			for (JsonElement change : changes) {
				ids.add(change.getAsJsonObject().get("shopCarId").getAsLong());
			}
			List<JsonObject> lines = lines(data, r, ids);
			for (JsonElement change : changes) {
				JsonObject c = change.getAsJsonObject();
				JsonObject line = line(lines, c.get("shopCarId").getAsLong());
				JsonObject goods = line == null ? null : goods(data, line);
				long amount = c.get("amount").getAsLong();
				if (goods == null || goods.get("goodsSellStatus").getAsInt() == 0 || amount < 1 || amount > stock(goods, line)) {
					return "0";
				}
			}
			for (JsonElement change : changes) {
				JsonObject c = change.getAsJsonObject();
				line(lines, c.get("shopCarId").getAsLong()).add("amount", c.get("amount"));
			}
			return "1";
		});
		server.port("app", "deleteshopcar", r -> {
			List<JsonObject> lines = lines(data, r, ids(r.str("shopCarIdList")));
			for (JsonObject line : lines) {
				data.array("cart").remove(line);
			}
			return lines.isEmpty() ? "0" : "1";
		});
		// The bill for the chosen lines; tocityid 0 means the city of the user's default address.
		server.port("app", "carconfirm", r -> {
			List<JsonObject> lines = lines(data, r, ids(r.str("shopcarids")));
			JsonObject address = defaultAddress(data, r.user);
			long city = r.num("tocityid", 0);
			if (city == 0 && address != null) {
				city = address.get("area2").getAsLong();
			}
			JsonArray shops = new JsonArray();
			long total = 0;
			StringBuilder shopcarids = new StringBuilder();
			for (Map.Entry<Long, List<JsonObject>> entry : byShop(data, lines).entrySet()) {
				JsonObject shop = data.find("shops", "shopId", "" + entry.getKey());
				long goodsTotal = 0;
				JsonArray goodses = new JsonArray();
				for (JsonObject line : entry.getValue()) {
					JsonObject goods = goods(data, line);
					long price = price(goods, line);
					long sum = price * line.get("amount").getAsLong();
					goodsTotal += sum;
					JsonObject g = new JsonObject();
					g.add("goodsId", goods.get("goodsId"));
					g.add("goodsTitle", goods.get("goodsTitle"));
					g.add("goodsMainImage", goods.get("goodsMainImage"));
					g.addProperty("price", price);
					g.add("amount", line.get("amount"));
					g.add("goodsSellValue", line.get("goodssellvalue"));
					g.add("goodsSellSkus", skus(goods, line));
					g.add("shopCarId", line.get("shopCarId"));
					g.add("shopId", goods.get("shopId"));
					g.addProperty("totalPrice", sum);
					g.add("goodsSellStatus", goods.get("goodsSellStatus"));
					goodses.add(g);
					shopcarids.append(shopcarids.length() == 0 ? "" : ",").append(line.get("shopCarId").getAsLong());
				}
				long freight = freight(data, entry.getKey(), entry.getValue(), city);
				JsonObject s = new JsonObject();
				s.addProperty("shopId", entry.getKey());
				s.add("shopName", shop.get("shopName"));
				s.add("shopusername", shop.get("shopUserName"));
				s.add("mobile", shop.get("shopMobile"));
				s.add("shopGoodses", goodses);
				s.addProperty("deliveryprice", freight);
				s.addProperty("shopTotalPrice", goodsTotal);
				s.addProperty("shopTotal", goodsTotal + freight);
				shops.add(s);
				total += goodsTotal + freight;
			}
			JsonObject reply = new JsonObject();
			reply.add("data", shops);
			reply.addProperty("totalmoney", String.format("%.2f", total / 100.0));
			reply.addProperty("shopcarids", shopcarids.toString());
			if (address != null) {
				reply.add("useraddressid", address.get("id"));
			}
			return reply;
		});
		// The user's addresses, each out of range when a shop of the goods doesn't deliver there.
		server.port("app", "caruseraddress", r -> {
			List<Long> shopIds = new ArrayList<Long>();
			for (long goodsId : ids(r.str("goodsids"))) {
				shopIds.add(data.find("goods", "goodsId", "" + goodsId).get("shopId").getAsLong());
			}
			JsonArray reply = new JsonArray();
			for (JsonObject address : addresses(data, r.user)) {
				JsonObject model = address.deepCopy();
				model.remove("userid");
				JsonObject a = new JsonObject();
				a.addProperty("isLimit", !data.where("deliveryLimits", l -> shopIds.contains(l.get("shopId").getAsLong())
						&& l.get("area1").getAsLong() == address.get("area1").getAsLong()).isEmpty());
				a.addProperty("area", area(address));
				a.add("model", model);
				reply.add(a);
			}
			return reply;
		});
		// One unpaid order per shop from the chosen lines; "-1" when a goods is delisted or short.
		server.port("app", "setshopcartoorder", r -> {
			List<JsonObject> lines = lines(data, r, ids(r.str("shopCarIdList")));
			long addressId = r.num("useraddressid", 0);
			JsonObject address = null;
			for (JsonObject a : addresses(data, r.user)) {
				if (a.get("id").getAsLong() == addressId) {
					address = a;
				}
			}
			if (lines.isEmpty() || address == null) {
				return "";
			}
			Map<String, Long> wanted = new HashMap<String, Long>();
			for (JsonObject line : lines) {
				String key = line.get("goodsId").getAsLong() + "/" + line.get("goodssellvalue").getAsString();
				long amount = wanted.getOrDefault(key, 0L) + line.get("amount").getAsLong();
				JsonObject goods = goods(data, line);
				if (goods.get("goodsSellStatus").getAsInt() == 0 || amount > stock(goods, line)) {
					return "-1";
				}
				wanted.put(key, amount);
			}
			Map<Long, String> messages = new HashMap<Long, String>();
			for (JsonElement m : JsonParser.parseString(r.str("shopList")).getAsJsonArray()) {
				messages.put(m.getAsJsonObject().get("shopid").getAsLong(), m.getAsJsonObject().get("msg").getAsString());
			}
			List<String> orderIds = new ArrayList<String>();
			for (Map.Entry<Long, List<JsonObject>> entry : byShop(data, lines).entrySet()) {
				JsonArray details = new JsonArray();
				for (JsonObject line : entry.getValue()) {
					JsonObject goods = goods(data, line);
					JsonArray skus = new JsonArray();
					for (JsonElement sku : skus(goods, line)) {
						JsonObject s = new JsonObject();
						s.add("orderSkuName", sku.getAsJsonObject().get("skuname"));
						s.add("orderSkuValue", sku.getAsJsonObject().get("skuvalue"));
						skus.add(s);
					}
					JsonObject detail = new JsonObject();
					detail.add("goodsId", goods.get("goodsId"));
					detail.add("amount", line.get("amount"));
					detail.addProperty("price", price(goods, line));
					detail.add("skus", skus);
					details.add(detail);
					JsonObject sell = sell(goods, line);
					(sell != null ? sell : goods).addProperty(sell != null ? "stock" : "goodsStock",
							stock(goods, line) - line.get("amount").getAsInt());
					data.array("cart").remove(line);
				}
				// Kept as the orders' port (OrderPorts) reads them; payTotal is goods plus deliveryprice.
				long orderId = nextId(data, "orders", "orderId");
				JsonObject order = new JsonObject();
				order.addProperty("orderId", orderId);
				order.add("userid", r.user.get("userid"));
				order.addProperty("shopId", entry.getKey());
				order.addProperty("status", 0);
				order.addProperty("deliveryprice", freight(data, entry.getKey(), entry.getValue(), address.get("area2").getAsLong()));
				order.addProperty("message", messages.getOrDefault(entry.getKey(), ""));
				order.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				order.add("consignee", address.get("consignee"));
				order.add("mobile", address.get("mobile"));
				order.addProperty("address", area(address) + address.get("address").getAsString());
				order.add("useraddressid", address.get("id"));
				order.add("details", details);
				data.array("orders").add(order);
				orderIds.add("" + orderId);
			}
			return String.join(",", orderIds);
		});
		// A payment for unpaid orders of the user; its id, or 0 when an order can't be paid.
		server.port("app", "pay", r -> payment(data, r, r.str("orderid")));
		server.port("app", "paymore", r -> payment(data, r, r.str("orderids")));
		// Called once the payment went through: its orders become paid (status 1).
		server.port("app", "modifyOrderStatus", r -> {
			JsonObject payment = data.find("payments", "payid", r.str("payid"));
			JsonObject reply = new JsonObject();
			if (payment == null || r.user == null || !payment.get("userid").equals(r.user.get("userid"))) {
				reply.addProperty("success", 0);
				reply.addProperty("msg", "付款记录不存在");
				return reply;
			}
			for (JsonElement id : payment.getAsJsonArray("orderids")) {
				JsonObject order = data.find("orders", "orderId", id.getAsString());
				if (order.get("status").getAsInt() == 0) {
					order.addProperty("status", 1);
					order.addProperty("paytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				}
			}
			payment.addProperty("paid", true);
			reply.addProperty("success", 1);
			reply.addProperty("msg", "付款成功");
			return reply;
		});
	}

	private static String payment(Data data, AppServer.Request r, String orderids) {
		JsonArray ids = new JsonArray();
		for (long id : ids(orderids)) {
			JsonObject order = data.find("orders", "orderId", "" + id);
			if (order == null || r.user == null || !order.get("userid").equals(r.user.get("userid"))
					|| order.get("status").getAsInt() != 0) {
				return "0";
			}
			ids.add(id);
		}
		if (ids.size() == 0) {
			return "0";
		}
		long payid = nextId(data, "payments", "payid");
		JsonObject payment = new JsonObject();
		payment.addProperty("payid", payid);
		payment.add("userid", r.user.get("userid"));
		payment.add("orderids", ids);
		payment.addProperty("paychannel", r.num("paychannel", 0));
		payment.addProperty("paid", false);
		data.array("payments").add(payment);
		return "" + payid;
	}

	/** The logged-in user's cart lines (only those with the given ids, unless null), by id. */
	private static List<JsonObject> lines(Data data, AppServer.Request r, List<Long> ids) {
		if (r.user == null) {
			throw new IllegalStateException("not logged in");
		}
		List<JsonObject> lines = data.where("cart", l -> l.get("userid").equals(r.user.get("userid"))
				&& (ids == null || ids.contains(l.get("shopCarId").getAsLong())));
		lines.sort((a, b) -> Long.compare(a.get("shopCarId").getAsLong(), b.get("shopCarId").getAsLong()));
		return lines;
	}

	private static JsonObject line(List<JsonObject> lines, long shopCarId) {
		for (JsonObject line : lines) {
			if (line.get("shopCarId").getAsLong() == shopCarId) {
				return line;
			}
		}
		return null;
	}

	private static Map<Long, List<JsonObject>> byShop(Data data, List<JsonObject> lines) {
		Map<Long, List<JsonObject>> shops = new LinkedHashMap<Long, List<JsonObject>>();
		for (JsonObject line : lines) {
			shops.computeIfAbsent(goods(data, line).get("shopId").getAsLong(), k -> new ArrayList<JsonObject>()).add(line);
		}
		return shops;
	}

	/** Ids from "[1,2]" or "1,2," (empty parts skipped). */
	static List<Long> ids(String text) {
		List<Long> ids = new ArrayList<Long>();
		for (String part : text == null ? new String[0] : text.replaceAll("[\\[\\]\\s]", "").split("[,，]")) {
			if (!part.isEmpty()) {
				ids.add(Long.parseLong(part));
			}
		}
		return ids;
	}

	private static long nextId(Data data, String table, String key) {
		long max = 0;
		for (JsonElement row : data.array(table)) {
			max = Math.max(max, row.getAsJsonObject().get(key).getAsLong());
		}
		return max + 1;
	}

	private static JsonObject goods(Data data, JsonObject line) {
		return data.find("goods", "goodsId", line.get("goodsId").getAsString());
	}

	/** The goods' sell the line chose, or null when it has none. */
	private static JsonObject sell(JsonObject goods, JsonObject line) {
		String value = line.get("goodssellvalue").getAsString();
		for (JsonElement sell : goods.getAsJsonArray("goodsSells")) {
			if (sell.getAsJsonObject().get("sellvalue").getAsString().equals(value)) {
				return sell.getAsJsonObject();
			}
		}
		return null;
	}

	private static long price(JsonObject goods, JsonObject line) {
		JsonObject sell = sell(goods, line);
		return (sell != null ? sell.get("price") : goods.get("goodsPrice")).getAsLong();
	}

	private static int stock(JsonObject goods, JsonObject line) {
		JsonObject sell = sell(goods, line);
		return (sell != null ? sell.get("stock") : goods.get("goodsStock")).getAsInt();
	}

	/** The chosen values of the line's sell ("11_21"), named as the goods names them. */
	private static JsonArray skus(JsonObject goods, JsonObject line) {
		List<String> valueIds = Arrays.asList(line.get("goodssellvalue").getAsString().split("_"));
		JsonArray skus = new JsonArray();
		for (JsonElement name : goods.getAsJsonArray("goodsSkuNames")) {
			for (JsonElement value : name.getAsJsonObject().getAsJsonArray("values")) {
				JsonObject v = value.getAsJsonObject();
				if (valueIds.contains(v.get("valueid").getAsString())) {
					JsonObject sku = new JsonObject();
					sku.add("skuname", name.getAsJsonObject().get("name"));
					sku.add("skuvalueid", v.get("valueid"));
					sku.add("skuvalue", v.get("value"));
					sku.add("imagepath", v.get("imgpath"));
					skus.add(sku);
				}
			}
		}
		return skus;
	}

	/** A shop's freight in fen: free within its own city, else the highest freight of its goods. */
	private static long freight(Data data, long shopId, List<JsonObject> lines, long city) {
		if (data.find("shops", "shopId", "" + shopId).get("city").getAsLong() == city) {
			return 0;
		}
		long freight = 0;
		for (JsonObject line : lines) {
			freight = Math.max(freight, goods(data, line).get("goodsFreightMoney").getAsLong());
		}
		return freight;
	}

	private static List<JsonObject> addresses(Data data, JsonObject user) {
		if (user == null) {
			throw new IllegalStateException("not logged in");
		}
		return data.where("addresses", a -> a.get("userid").equals(user.get("userid")));
	}

	private static JsonObject defaultAddress(Data data, JsonObject user) {
		for (JsonObject address : addresses(data, user)) {
			if (address.get("defaultaddress").getAsBoolean()) {
				return address;
			}
		}
		return null;
	}

	private static Map<String, String> regions;

	/** The address's province, city and district names, from the region table the app ships (c.xml). */
	static synchronized String area(JsonObject address) throws Exception {
		if (regions == null) {
			regions = new HashMap<String, String>();
			String xml = new String(Files.readAllBytes(Paths.get("src/main/assets/c.xml")), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("<id>(\\d+)</id>.*?<name>([^<]*)</name>").matcher(xml);
			while (m.find()) {
				regions.put(m.group(1), m.group(2));
			}
		}
		StringBuilder area = new StringBuilder();
		for (String key : new String[] {"area1", "area2", "area3"}) {
			JsonElement id = address.get(key);
			if (id != null && !id.isJsonNull() && regions.containsKey(id.getAsString())) {
				area.append(regions.get(id.getAsString()));
			}
		}
		return area.toString();
	}
}
