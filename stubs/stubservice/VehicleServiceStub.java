/*
 * Runs a small HTTP server on loopback whose handle method reads the path after /vehicle/ as a
 * call name: logo.png returns PNG bytes built once by solidPng, and any other name has its JSON
 * body parsed and passed to answer, whose result object is sent back under "data" next to "result"
 * "1". The accounts, tokens, codes, dictionaries, rents and devices maps hold all state in memory,
 * and answer, sentCode and devices are synchronized on the stub so requests and test reads do not
 * interleave. Calls must come in order: register and findPassword need the code that
 * sendRegisterCode stored for that mobile and purpose, and that code works only once. Every call
 * other than login, sendRegisterCode, register, findPassword and getBaseLogo needs a token that
 * login returned, or it gets "401". Tests can read sent codes through sentCode and saved devices
 * through devices, and stop shuts the server down at once.
 */
package stubservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the vehicle service, which can't be reached here: a small HTTP server on loopback
 * that answers the app's calls from data it keeps in memory. A call is a POST of a JSON object
 * to /vehicle/NAME; the answer is {"data": {"error_code", "error_message", ...}, "result": "1"},
 * with error_code "000" for success, "401" for a token it does not hold, "600" for a logo that
 * has not changed and "001" for any other refusal. It starts with the account 13800138000,
 * password 123456, the ApproveStatus and UseType dictionaries and a logo. There is no SMS
 * gateway: it prints each code that it sends.
 */
public class VehicleServiceStub implements HttpHandler {

	private static final String LOGO_UPDATE_TIME = "2026-12-01 08:00:00";

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final HttpServer server;
	/** login name to MD5 password */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** token to login name */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** mobile + "/" + purpose to the code last sent */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Map<String, String>> dictionaries = new HashMap<String, Map<String, String>>();
	private final List<JsonObject> rents = new ArrayList<JsonObject>();
	/** login name to the devices saved for it */
	private final Map<String, List<JsonObject>> devices = new HashMap<String, List<JsonObject>>();
	private final byte[] logo = solidPng(160, 48, 0x00b3e3);

	private VehicleServiceStub(int port) throws IOException {
		accounts.put("13800138000", md5("123456"));
		dictionary("ApproveStatus", "1001", "待审批", "1002", "已批准", "1003", "已驳回");
		dictionary("UseType", "2001", "公务用车", "2002", "接待用车", "2003", "销售用车");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/vehicle/", this);
		server.start();
	}

	public static VehicleServiceStub start(int port) throws IOException {
		return new VehicleServiceStub(port);
	}

	public void stop() {
		server.stop(0);
	}

	/** The code last sent to mobile for purpose, as the phone would show it. */
	public synchronized String sentCode(String mobile, String purpose) {
		return codes.get(mobile + "/" + purpose);
	}

	public synchronized List<JsonObject> devices(String loginName) {
		return devices.get(loginName);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring("/vehicle/".length());
		byte[] body;
		String type = "application/json; charset=UTF-8";
		if (method.equals("logo.png")) {
			body = logo;
			type = "image/png";
		} else {
			JsonObject request = JsonParser.parseReader(
					new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject reply = new JsonObject();
			reply.add("data", answer(method, request, exchange.getRequestHeaders().getFirst("Host")));
			reply.addProperty("result", "1");
			body = reply.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized JsonObject answer(String method, JsonObject request, String host) {
		String token = text(request, "token");
		String user = tokens.get(token);
		if (method.equals("login")) {
			String name = text(request, "login_name");
			if (!text(request, "password").equals(accounts.get(name))) {
				return result("001", "账号或密码错误");
			}
			String newToken = UUID.randomUUID().toString();
			tokens.put(newToken, name);
			JsonObject data = new JsonObject();
			data.addProperty("access_token", newToken);
			return success("登录成功", "data", data);
		} else if (method.equals("sendRegisterCode")) {
			String mobile = text(request, "mobile");
			String purpose = text(request, "purpose");
			if (purpose.equals("register") == accounts.containsKey(mobile)) {
				return result("001", purpose.equals("register") ? "该手机号已注册" : "该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile + "/" + purpose, code);
			System.out.println("SMS to " + mobile + " (" + purpose + "): " + code);
			return result("000", "验证码已发送");
		} else if (method.equals("register") || method.equals("findPassword")) {
			String mobile = text(request, "mobile");
			String purpose = method.equals("register") ? "register" : "find_password";
			String code = codes.get(mobile + "/" + purpose);
			if (code == null || !code.equals(text(request, "code"))) {
				return result("001", "验证码错误");
			}
			codes.remove(mobile + "/" + purpose);
			accounts.put(mobile, text(request, "password"));
			return result("000", method.equals("register") ? "注册成功" : "密码重置成功");
		} else if (method.equals("getBaseLogo")) {
			if (LOGO_UPDATE_TIME.equals(text(request, "update_time"))) {
				return result("600", "Logo未更新");
			}
			JsonObject logoDetail = new JsonObject();
			logoDetail.addProperty("logo_title", "业务员用车服务");
			logoDetail.addProperty("logo_path", "http://" + host + "/vehicle/logo.png");
			logoDetail.addProperty("update_time", LOGO_UPDATE_TIME);
			return success("获取成功", "logo_detail", logoDetail);
		} else if (user == null) {
			return result("401", "凭证已过期");
		} else if (method.equals("changePassword")) {
			if (!text(request, "old_password").equals(accounts.get(user))) {
				return result("001", "原密码错误");
			}
			if (!text(request, "new_password").equals(text(request, "re_password"))) {
				return result("001", "两次输入的密码不一致");
			}
			accounts.put(user, text(request, "new_password"));
			return result("000", "密码修改成功");
		} else if (method.equals("getBaseDic")) {
			JsonArray list = new JsonArray();
			Map<String, String> dictionary = dictionaries.get(text(request, "parent"));
			for (Map.Entry<String, String> item : dictionary.entrySet()) {
				JsonObject o = new JsonObject();
				o.addProperty("item_code", item.getKey());
				o.addProperty("item_name", item.getValue());
				list.add(o);
			}
			return success("获取成功", "data", list);
		} else if (method.equals("applyRent")) {
			JsonObject rent = request.deepCopy();
			rent.remove("token");
			int id = rents.size() + 1;
			rent.addProperty("vr_id", id);
			rent.addProperty("vr_code", String.format("VR%06d", id));
			rent.addProperty("status", "1001");
			rent.addProperty("owner", user);
			rent.addProperty("apply_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			rents.add(rent);
			return result("000", "申请已提交");
		} else if (method.equals("getUserRentList")) {
			String status = text(request, "vr_status");
			int size = request.get("page_size").getAsInt();
			int index = request.get("page_index").getAsInt();
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonObject rent : rents) {
				if (user.equals(text(rent, "owner")) && (status.isEmpty() || status.equals(text(rent, "status")))) {
					mine.add(rent);
				}
			}
			JsonArray page = new JsonArray();
			for (int i = (index - 1) * size; i < Math.min(index * size, mine.size()); i++) {
				JsonObject rent = mine.get(i);
				JsonObject row = new JsonObject();
				for (String key : new String[] { "vr_id", "vr_code", "start_time", "end_time", "reason", "get_on_address" }) {
					row.add(key, rent.get(key));
				}
				row.addProperty("vr_status", dictionaries.get("ApproveStatus").get(text(rent, "status")));
				page.add(row);
			}
			JsonObject r = success("获取成功", "rent_list", page);
			r.addProperty("is_finish", index * size >= mine.size());
			return r;
		} else if (method.equals("getRentDetail")) {
			int id = request.get("vr_id").getAsInt();
			if (id < 1 || id > rents.size() || !user.equals(text(rents.get(id - 1), "owner"))) {
				return result("001", "订单不存在");
			}
			JsonObject rent = rents.get(id - 1);
			JsonArray sections = new JsonArray();
			sections.add(section("申请信息",
					row("订单编号", text(rent, "vr_code"), ""),
					row("用车类型", String.valueOf(dictionaries.get("UseType").get(text(rent, "UseType"))), ""),
					row("用车时间", text(rent, "start_time") + " ~ " + text(rent, "end_time"), ""),
					row("上车时间", text(rent, "get_on_time"), ""),
					row("上车地点", text(rent, "get_on_address"), ""),
					row("乘车人数", text(rent, "person_num"), ""),
					row("申请原因", text(rent, "reason"), "")));
			sections.add(section("审批进度",
					row(dictionaries.get("ApproveStatus").get(text(rent, "status")), "", text(rent, "apply_time"))));
			return success("获取成功", "data", sections);
		} else if (method.equals("saveDevice")) {
			JsonObject device = request.deepCopy();
			device.remove("token");
			if (!devices.containsKey(user)) {
				devices.put(user, new ArrayList<JsonObject>());
			}
			devices.get(user).add(device);
			return result("000", "设备已保存");
		}
		return result("001", "未知的调用: " + method);
	}

	private void dictionary(String parent, String... codesAndNames) {
		Map<String, String> dictionary = new LinkedHashMap<String, String>();
		for (int i = 0; i < codesAndNames.length; i += 2) {
			dictionary.put(codesAndNames[i], codesAndNames[i + 1]);
		}
		dictionaries.put(parent, dictionary);
	}

	private static JsonObject section(String title, JsonObject... rows) {
		JsonObject section = new JsonObject();
		section.addProperty("title", title);
		JsonArray value = new JsonArray();
		for (JsonObject row : rows) {
			value.add(row);
		}
		section.add("value", value);
		return section;
	}

	private static JsonObject row(String title, String value, String time) {
		JsonObject row = new JsonObject();
		row.addProperty("title", title);
		row.addProperty("value", value);
		row.addProperty("time", time);
		return row;
	}

	private static JsonObject result(String code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("error_code", code);
		r.addProperty("error_message", message);
		return r;
	}

	/** A success that carries payload under key. */
	private static JsonObject success(String message, String key, JsonElement payload) {
		JsonObject r = result("000", message);
		r.add(key, payload);
		return r;
	}

	private static String text(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A PNG of one colour: signature, IHDR, one IDAT of unfiltered RGB rows, IEND. */
	private static byte[] solidPng(int width, int height, int rgb) {
		try {
			ByteArrayOutputStream rows = new ByteArrayOutputStream();
			DeflaterOutputStream deflater = new DeflaterOutputStream(rows);
			for (int y = 0; y < height; y++) {
				deflater.write(0);
				for (int x = 0; x < width; x++) {
					deflater.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
				}
			}
			deflater.close();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(width);
			h.writeInt(height);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", rows.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
