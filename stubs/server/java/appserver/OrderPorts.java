// Part of the stand-in server (see AppServer): orders and refunds, kept per user. Order statuses:
// -1 closed, 0 unpaid, 1 paid, 2 shipped, 3/4 done. Refund statuses: 0 refused, 1 applied (with
// return), 2 agreed (return the goods), 3 refunded, 4 return sent, 5 cancelled, 6 applied (refund
// only). Money in fen, except the refunds' yuan fields.
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

class OrderPorts {

	/** Orders per page of orderlist (the app sends no page size). */
	static final int PAGE_SIZE = 10;
	/** Refunds one order may have; allowapply refuses more. */
	static final int REFUND_LIMIT = 3;

	static void register(AppServer server) {
		Data data = server.data;
		// One page of the user's orders, newest first; status 9 (sent as none) = all.
		server.port("app", "orderlist", r -> {
			long status = r.num("status", 9);
			JsonArray rows = new JsonArray();
			for (JsonObject o : Data.page(orders(data, r.user, o -> status == 9 || status(o) == status),
					r.num("pageindex", 1), PAGE_SIZE)) {
				rows.add(row(data, o, null));
			}
			return rows;
		});
		server.port("app", "getorderstatus", r -> {
			JsonObject reply = new JsonObject();
			reply.addProperty("waitpaynum", orders(data, r.user, o -> status(o) == 0).size());
			reply.addProperty("waitshipnum", orders(data, r.user, o -> status(o) == 1).size());
			reply.addProperty("waitreceivenum", orders(data, r.user, o -> status(o) == 2).size());
			reply.addProperty("waitevaluatenum", orders(data, r.user, o -> status(o) == 4).size());
			reply.addProperty("weitordernum", orders(data, r.user, o -> true).size());
			return reply;
		});
		server.port("app", "order", r -> {
			JsonObject o = own(data, r);
			return o == null ? "null" : details(data, o);
		});
		server.port("app", "reminddelivery", r -> {
			JsonObject o = own(data, r);
			if (o == null || status(o) != 1) {
				return msg(0, "该订单无需提醒发货");
			}
			if (o.has("reminded")) {
				return msg(0, "您已提醒过卖家，请耐心等待");
			}
			o.addProperty("reminded", now());
			return msg(1, "已提醒卖家尽快发货");
		});
		server.port("app", "confirmgoods", r -> {
			JsonObject o = own(data, r);
			if (o == null || status(o) != 2) {
				return msg(0, "该订单不能确认收货");
			}
			if (!r.user.get("paypassword").getAsString().equals(r.str("paypassword"))) {
				return msg(0, "支付密码错误");
			}
			o.addProperty("status", 4);
			o.addProperty("confirmtime", now());
			return msg(1, "确认收货成功");
		});
		// Closed, unpaid and finished orders may be deleted; they leave every list.
		server.port("app", "delectorder", r -> {
			JsonObject o = own(data, r);
			if (o == null || status(o) == 1 || status(o) == 2) {
				return msg(0, "该订单不能删除");
			}
			o.addProperty("deleted", true);
			return msg(1, "删除成功");
		});
		// Tracking by order id alone (the app sends no user); no shipment → no "orderdelivery".
		server.port("app", "orderdelivery", r -> {
			JsonObject o = data.find("orders", "orderId", String.valueOf(r.num("orderid", 0)));
			JsonObject reply = new JsonObject();
			if (o == null) {
				return reply;
			}
			reply.add("orderdetailList", row(data, o, null).get("details"));
			JsonObject d = o.getAsJsonObject("delivery");
			if (d != null) {
				JsonObject info = new JsonObject();
				info.addProperty("name", d.get("company").getAsString());
				reply.add("deliveryinfo", info);
				JsonObject model = new JsonObject();
				model.addProperty("status", d.get("status").getAsInt());
				model.addProperty("deliveryCode", d.get("code").getAsString());
				JsonObject delivery = new JsonObject();
				delivery.add("model", model);
				delivery.add("deliveryinfos", d.get("infos"));
				reply.add("orderdelivery", delivery);
			}
			return reply;
		});
		server.port("app", "allowapply", r -> {
			JsonObject reply = new JsonObject();
			reply.addProperty("status", allow(data, r.num("orderid", 0)));
			return reply;
		});
		server.port("app", "addrefund", r -> {
			JsonObject o = own(data, r);
			if (o == null || status(o) < 1) {
				return refundReply(false, "该订单不能退款");
			}
			int allow = allow(data, o.get("orderId").getAsLong());
			if (allow != 0) {
				return refundReply(false, allow == 1 ? "已在申请中" : "申请次数超限，无法再次申请");
			}
			double money = r.str("refundmoney") == null ? 0 : Double.parseDouble(r.str("refundmoney"));
			if (money <= 0 || money > payTotal(o) / 100.0) {
				return refundReply(false, "退款金额不能超过实付款");
			}
			long type = r.num("refundtype", 1);
			JsonObject refund = new JsonObject();
			long id = 0;
			for (JsonObject f : data.where("refunds", f -> true)) {
				id = Math.max(id, f.get("refundid").getAsLong());
			}
			refund.addProperty("refundid", id + 1);
			refund.addProperty("orderid", o.get("orderId").getAsLong());
			refund.addProperty("userid", r.user.get("userid").getAsLong());
			refund.addProperty("refundtype", type);
			refund.addProperty("refundmoney", money);
			refund.addProperty("refundstatus", type == 2 ? 1 : 6);
			refund.addProperty("refundreason", r.str("refundreason"));
			refund.addProperty("refundexplain", r.str("refundexplain"));
			refund.addProperty("refundphotos", "");
			refund.addProperty("applytime", now());
			refund.addProperty("psendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
					new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000)));
			refund.addProperty("isDel", 0);
			data.array("refunds").add(refund);
			return refundReply(true, "申请成功");
		});
		// The user's refunds, newest first, each as its order with the refund's fields.
		server.port("app", "refundlist", r -> {
			List<JsonObject> refunds = data.where("refunds", f -> r.user != null
					&& f.get("userid").getAsLong() == r.user.get("userid").getAsLong());
			refunds.sort(Comparator.comparingLong((JsonObject f) -> f.get("refundid").getAsLong()).reversed());
			JsonArray rows = new JsonArray();
			for (JsonObject f : Data.page(refunds, r.num("pageindex", 1), r.num("pagesize", PAGE_SIZE))) {
				rows.add(row(data, data.find("orders", "orderId", f.get("orderid").getAsString()), f));
			}
			return rows;
		});
		server.port("app", "refundmodel", r -> {
			JsonObject f = data.find("refunds", "refundid", String.valueOf(r.num("refundid", 0)));
			if (f == null) {
				return "null";
			}
			JsonObject o = data.find("orders", "orderId", f.get("orderid").getAsString());
			JsonObject reply = f.deepCopy();
			reply.addProperty("paidmoney", payTotal(o) / 100.0);
			reply.addProperty("sellerid", seller(data, o));
			reply.addProperty("uid", f.get("userid").getAsLong());
			return reply;
		});
		// The buyer may only cancel (5) a refund the seller has not finished with.
		server.port("app", "updatestatus", r -> {
			JsonObject f = data.find("refunds", "refundid", String.valueOf(r.num("refundid", 0)));
			if (f == null || r.num("refundstatus", -1) != 5 || !pending(f) || refundStatus(f) == 4) {
				return refundReply(false, "该退款不能撤销");
			}
			f.addProperty("refundstatus", 5);
			return refundReply(true, "撤销成功");
		});
		// The return shipment of an agreed refund: tracking number and photos ("\;"-separated).
		server.port("app", "updatereturn", r -> {
			JsonObject f = data.find("refunds", "refundid", String.valueOf(r.num("refundid", 0)));
			String delivery = r.str("returndelivery");
			if (f == null || (refundStatus(f) != 2 && refundStatus(f) != 4) || delivery == null || delivery.isEmpty()) {
				return refundReply(false, "提交失败");
			}
			String photos = r.str("returndphotos") == null ? "" : r.str("returndphotos").replace("\\;", ";");
			f.addProperty("returndelivery", delivery);
			f.addProperty("returnphotos", photos.endsWith(";") ? photos.substring(0, photos.length() - 1) : photos);
			f.addProperty("returnstarttime", now());
			f.addProperty("refundstatus", 4);
			return refundReply(true, "提交成功");
		});
		// A photo (Base64 JPEG) kept under a path relative to the picture base.
		server.port("upload", "uploadandroid", r -> {
			byte[] jpeg = Base64.getMimeDecoder().decode(r.str("imgStr"));
			JsonObject photo = new JsonObject();
			photo.addProperty("path", "/refund/" + r.str("imgFilePath") + ".jpg");
			photo.addProperty("userid", r.num("userid", 0));
			photo.addProperty("size", jpeg.length);
			photo.addProperty("data", Base64.getEncoder().encodeToString(jpeg));
			data.array("uploads").add(photo);
			JsonObject reply = new JsonObject();
			reply.addProperty("path", photo.get("path").getAsString());
			return reply;
		});
	}

	/** The user's orders that match, newest first (none without a user). */
	static List<JsonObject> orders(Data data, JsonObject user, Predicate<JsonObject> test) {
		List<JsonObject> found = data.where("orders", o -> user != null && !o.has("deleted")
				&& o.get("userid").getAsLong() == user.get("userid").getAsLong() && test.test(o));
		found.sort(Comparator.comparing((JsonObject o) -> o.get("addtime").getAsString()).reversed());
		return found;
	}

	/** The request's order if it is the user's. */
	static JsonObject own(Data data, AppServer.Request r) {
		List<JsonObject> found = orders(data, r.user, o -> o.get("orderId").getAsLong() == r.num("orderid", 0));
		return found.isEmpty() ? null : found.get(0);
	}

	static int status(JsonObject o) {
		return o.get("status").getAsInt();
	}

	static int refundStatus(JsonObject f) {
		return f.get("refundstatus").getAsInt();
	}

	/** Applied, agreed, return sent or refund-only applied: the seller still has to act. */
	static boolean pending(JsonObject f) {
		int s = refundStatus(f);
		return s == 1 || s == 2 || s == 4 || s == 6;
	}

	/** 0 may apply, 1 a refund is pending, 2 the order has had REFUND_LIMIT refunds. */
	static int allow(Data data, long orderid) {
		List<JsonObject> refunds = data.where("refunds", f -> f.get("orderid").getAsLong() == orderid);
		if (refunds.stream().anyMatch(OrderPorts::pending)) {
			return 1;
		}
		return refunds.size() >= REFUND_LIMIT ? 2 : 0;
	}

	static long payTotal(JsonObject o) {
		long total = o.get("deliveryprice").getAsLong();
		for (JsonElement d : o.getAsJsonArray("details")) {
			total += d.getAsJsonObject().get("price").getAsLong() * d.getAsJsonObject().get("amount").getAsLong();
		}
		return total;
	}

	/** The user id of the shop's owner. */
	static long seller(Data data, JsonObject o) {
		JsonObject shop = data.find("shops", "shopId", o.get("shopId").getAsString());
		return data.find("users", "username", shop.get("shopUserName").getAsString()).get("userid").getAsLong();
	}

	/** An order as the lists show it ("order"), with a refund's fields when one is given. */
	static JsonObject row(Data data, JsonObject o, JsonObject refund) {
		JsonObject row = new JsonObject();
		row.addProperty("orderId", o.get("orderId").getAsLong());
		row.addProperty("shopId", o.get("shopId").getAsLong());
		row.addProperty("shopName", data.find("shops", "shopId", o.get("shopId").getAsString()).get("shopName").getAsString());
		row.addProperty("status", status(o));
		int amount = 0;
		JsonArray details = new JsonArray();
		for (JsonElement e : o.getAsJsonArray("details")) {
			JsonObject d = e.getAsJsonObject();
			JsonObject goods = data.find("goods", "goodsId", d.get("goodsId").getAsString());
			JsonObject detail = new JsonObject();
			detail.addProperty("goodsId", d.get("goodsId").getAsLong());
			detail.addProperty("goodsTitle", goods.get("goodsTitle").getAsString());
			detail.addProperty("amount", d.get("amount").getAsInt());
			detail.addProperty("price", d.get("price").getAsLong());
			detail.addProperty("goodsMainImage", goods.get("goodsMainImage").getAsString());
			details.add(detail);
			amount += d.get("amount").getAsInt();
		}
		row.addProperty("amount", amount);
		row.addProperty("payTotal", payTotal(o));
		row.add("details", details);
		if (refund != null) {
			row.addProperty("refundstatus", refundStatus(refund));
			row.addProperty("refundid", refund.get("refundid").getAsInt());
			row.addProperty("paidmoney", payTotal(o) / 100.0);
			row.addProperty("refundmoney", refund.get("refundmoney").getAsDouble());
		}
		return row;
	}

	/** The order details ("orderobject"). */
	static JsonObject details(Data data, JsonObject o) {
		JsonObject row = row(data, o, null);
		JsonObject shop = data.find("shops", "shopId", o.get("shopId").getAsString());
		JsonObject model = new JsonObject();
		for (String key : new String[] {"orderId", "shopId", "status", "amount", "payTotal"}) {
			model.add(key, row.get(key));
		}
		model.addProperty("userShopId", seller(data, o));
		model.add("deliveryprice", o.get("deliveryprice"));
		for (String key : new String[] {"message", "addtime", "confirmtime"}) {
			if (o.has(key)) {
				model.add(key, o.get(key));
			}
		}
		JsonObject address = new JsonObject();
		for (String key : new String[] {"address", "mobile", "consignee"}) {
			address.add(key, o.get(key));
		}
		JsonArray details = new JsonArray();
		for (int i = 0; i < row.getAsJsonArray("details").size(); i++) {
			JsonObject d = o.getAsJsonArray("details").get(i).getAsJsonObject();
			JsonArray skus = new JsonArray();
			for (JsonElement s : d.getAsJsonArray("skus")) {
				JsonObject sku = s.getAsJsonObject().deepCopy();
				sku.add("orderId", o.get("orderId"));
				skus.add(sku);
			}
			JsonObject detail = new JsonObject();
			detail.add("model", row.getAsJsonArray("details").get(i));
			detail.add("skus", skus);
			details.add(detail);
		}
		JsonObject reply = new JsonObject();
		reply.add("shopUserName", shop.get("shopUserName"));
		reply.add("id", o.get("orderId"));
		reply.add("useraddress", address);
		reply.add("model", model);
		reply.add("details", details);
		reply.add("orderlogs", new JsonArray());
		reply.add("shopName", shop.get("shopName"));
		reply.add("detailAddress", o.get("address"));
		reply.add("phone", shop.get("shopMobile"));
		JsonObject d = o.getAsJsonObject("delivery");
		if (d != null) {
			JsonObject logistics = new JsonObject();
			logistics.add("status", d.get("status"));
			logistics.add("deliveryCode", d.get("code"));
			reply.add("orderlogistics", logistics);
		}
		return reply;
	}

	static JsonObject msg(int success, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", success);
		reply.addProperty("msg", msg);
		return reply;
	}

	/** Refund replies carry success as "true"/"false". */
	static JsonObject refundReply(boolean success, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", String.valueOf(success));
		reply.addProperty("msg", msg);
		return reply;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
