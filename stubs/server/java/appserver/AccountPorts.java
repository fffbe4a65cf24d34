// Part of the stand-in server (see AppServer): the account ports (log in, register, SMS codes,
// password reset) and the update download.
// No SMS leaves the machine: each code the server issues is kept in the table "sms" (mobile, type,
// code), which stands in for the user's phone.
package appserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

class AccountPorts {

	static void register(AppServer server) {
		Data data = server.data;
		Random random = new Random();
		server.port("app", "login", r -> {
			JsonObject reply = new JsonObject();
			JsonObject user = data.find("users", "username", r.str("username"));
			if (user == null) {
				reply.addProperty("result", -11);
			} else if (!user.get("password").getAsString().equals(r.str("password"))) {
				reply.addProperty("result", -12);
			} else {
				reply.addProperty("result", 1);
				reply.add("userid", user.get("userid"));
				reply.add("disname", user.get("disname"));
				reply.add("usertype", user.get("usertype"));
				reply.add("username", user.get("username"));
				reply.addProperty("userpic", server.url() + "/" + user.get("userpic").getAsString());
				reply.addProperty("token", data.login(user));
				reply.addProperty("deviceid", r.str("deviceid"));
			}
			return reply;
		});
		server.port("app", "isname", r -> data.find("users", "username", r.str("username")) == null
				? result("1", "用户名可用") : result("0", "用户名已存在"));
		// Type 1 (register) needs a new number, type 2 (reset) a registered one. The reply is the
		// result as a JSON string literal.
		server.port("app", "sendmobilever", r -> {
			String mobile = r.str("mobile");
			String type = r.str("type");
			boolean known = data.find("users", "mobile", mobile) != null;
			JsonObject reply;
			if ("1".equals(type) && known) {
				reply = result("false", "该手机号已注册");
			} else if ("2".equals(type) && !known) {
				reply = result("false", "该手机号未注册");
			} else {
				data.array("sms").remove(sms(data, mobile, type));
				JsonObject sms = new JsonObject();
				sms.addProperty("mobile", mobile);
				sms.addProperty("type", type);
				sms.addProperty("code", String.format("%06d", random.nextInt(1000000)));
				data.array("sms").add(sms);
				reply = result("true", "验证码已发送");
			}
			return server.gson.toJson(reply.toString());
		});
		server.port("app", "reg", r -> {
			JsonObject sms = sms(data, r.str("mobile"), "1");
			if (data.find("users", "username", r.str("username")) != null) {
				return result("-11", "用户名已存在");
			}
			if (sms == null || !sms.get("code").getAsString().equals(r.str("mobilever"))) {
				return result("-2", "验证码错误");
			}
			if (data.find("users", "mobile", r.str("mobile")) != null) {
				return result("-1", "该手机号已注册");
			}
			long id = 0;
			for (JsonObject u : data.where("users", u -> true)) {
				id = Math.max(id, u.get("userid").getAsLong());
			}
			JsonObject user = new JsonObject();
			user.addProperty("userid", id + 1);
			for (String key : new String[] {"username", "password", "paypassword", "mobile", "usertype"}) {
				user.addProperty(key, r.str(key));
			}
			user.addProperty("disname", r.str("username"));
			user.addProperty("userpic", "img/user_new.png");
			user.addProperty("itsay", "");
			data.array("users").add(user);
			data.array("sms").remove(sms);
			return result("1", "注册成功");
		});
		server.port("app", "validationmessage", r -> {
			JsonObject sms = sms(data, r.str("mobile"), r.str("type"));
			if (sms == null || !sms.get("code").getAsString().equals(r.str("val"))) {
				return result("0", "验证码错误");
			}
			sms.addProperty("checked", true);
			return result("1", "验证成功");
		});
		// The client sends no code here: the number must have passed validationmessage.
		server.port("app", "changepwdbymsg", r -> {
			JsonObject sms = sms(data, r.str("mobile"), "2");
			JsonObject user = data.find("users", "mobile", r.str("mobile"));
			if (sms == null || !sms.has("checked") || user == null) {
				return result("0", "请先验证手机号");
			}
			user.addProperty("password", r.str("pwd"));
			data.array("sms").remove(sms);
			return result("1", "密码修改成功");
		});
		// The installer of the version CheckUpdate announces.
		server.port("app", "upload", r -> {
			JsonObject reply = new JsonObject();
			reply.addProperty("url", server.url() + "/app/download/shopapp.apk");
			return reply;
		});
		server.port("app", "download/shopapp.apk", r -> "installer of version "
				+ data.state.getAsJsonObject("version").get("versionname").getAsString());
	}

	/** The code last issued to the number for that type, or null. */
	static JsonObject sms(Data data, String mobile, String type) {
		List<JsonObject> rows = data.where("sms", s -> s.get("mobile").getAsString().equals(mobile)
				&& s.get("type").getAsString().equals(type));
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	static JsonObject result(String success, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("success", success);
		reply.addProperty("msg", msg);
		return reply;
	}
}
