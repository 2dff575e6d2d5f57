// 应用服务器（/gdsf/appServlet）的替身，为本项目编写：按 SERVER.md 的协议，用 seed.json 的数据在内存里应答。
package cn.gov.quanenex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's requests from the JSON seed held in memory: app() merges query and POST-body
 * parameters, serves the webInfo HTML pages directly, and passes every other method to handle()
 * with the user found from a JSESSIONID cookie or session parameter. handle() runs under the
 * object's lock and changes the seed in place (read and reply flags on messages, vote counts),
 * while sessions, cast votes and feedback live in maps, so all of it is lost when the process
 * ends. Each "{files}" in a reply becomes this host's /gdsf/files/ URL, which file() serves from
 * bundled resources.
 */
public class StubServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final int PAGE_SIZE = 10;
	private static final String[] NOTI_TEXT = { "senderId", "senderName", "issueDate", "title", "id", "statusName",
			"content", "accepterIds", "accepterNames", "acceptOrgIds", "acceptOrgNames", "appId", "sendType",
			"sendOrgId", "appName", "connectedWebInfoTitile", "receiptLabel", "receipt", "connectedWebInfoId",
			"replyContent", "showReceipt", "showReplyContent" };

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final JsonObject seed;
	private final Map<String, String> sessions = new HashMap<>(); // sessionid -> loginName
	private final Map<String, String> voted = new HashMap<>(); // loginName/voteId -> replyContent
	private final List<Map<String, String>> feedback = new ArrayList<>();

	private StubServer(int port) throws IOException {
		try (Reader r = new InputStreamReader(StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
			seed = JsonParser.parseReader(r).getAsJsonObject();
		}
		for (JsonObject m : list("messages")) {
			for (String f : NOTI_TEXT)
				if (!m.has(f))
					m.addProperty(f, "");
			JsonObject u = find("users", "loginName", str(m, "to"));
			m.addProperty("accepterIds", str(u, "id"));
			m.addProperty("accepterNames", str(u, "name"));
			if (str(m, "sendType").isEmpty())
				m.addProperty("sendType", "1");
			m.addProperty("status", 0);
			m.addProperty("replyStatus", 0);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/gdsf/appServlet", this::app);
		http.createContext("/gdsf/files/", this::file);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts the server on 127.0.0.1:port. */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The feedback entries received so far, each with its parameters. */
	public synchronized List<Map<String, String>> feedback() {
		return Collections.unmodifiableList(new ArrayList<>(feedback));
	}

	public static void main(String[] args) {
		int port = 18080;
		String domain = System.getProperty("quanenex.domain");
		if (args.length > 0)
			port = Integer.parseInt(args[0]);
		else if (domain != null && URI.create(domain).getPort() > 0)
			port = URI.create(domain).getPort();
		start(port);
		System.out.println("StubServer: http://127.0.0.1:" + port + "/gdsf/appServlet");
	}

	// ---- HTTP ----

	private void app(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			String host = ex.getRequestHeaders().getFirst("Host");
			String files = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/gdsf/files/";
			String method = p.getOrDefault("method", "");
			if (method.equals("webInfo")) {
				JsonObject pages = seed.getAsJsonObject("pages");
				String id = p.getOrDefault("id", "");
				boolean found = pages.has(id);
				send(ex, found ? 200 : 404, "text/html; charset=utf-8", found ? str(pages, id).replace("{files}", files) : "<p>页面不存在</p>");
				return;
			}
			JsonObject answer = handle(method, p, user(ex, p));
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).replace("{files}", files));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		}
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/gdsf/files/".length());
		InputStream in = name.matches("[\\w.-]+") && !name.startsWith(".") ? StubServer.class.getResourceAsStream("files/" + name) : null;
		if (in == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		byte[] data;
		try (InputStream i = in) {
			data = i.readAllBytes();
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
		if (!type.startsWith("image/"))
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
		send(ex, 200, type, data);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The logged-in user: the first live session among the cookie JSESSIONID and the parameters. */
	private synchronized String user(HttpExchange ex, Map<String, String> p) {
		List<String> ids = new ArrayList<>();
		for (String cookies : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
			for (String c : cookies.split(";"))
				if (c.trim().startsWith("JSESSIONID="))
					ids.add(c.trim().substring("JSESSIONID=".length()));
		ids.add(p.get("sessionId"));
		ids.add(p.get("ssessionId"));
		ids.add(p.get("sessionid"));
		for (String id : ids)
			if (id != null && sessions.containsKey(id))
				return sessions.get(id);
		return null;
	}

	// ---- methods ----

	private synchronized JsonObject handle(String method, Map<String, String> p, String user) {
		if (user == null && method.matches("listNoti|viewNoti|replyNoti|listWebInvestExam|viewWebInvestExam|submitWebInvestExam"))
			return answer(2, "登录已过期，请重新登录", new JsonObject());
		String id = p.getOrDefault("id", "");
		switch (method) {
		case "listWebColumns": {
			List<JsonObject> all = new ArrayList<>();
			for (JsonObject c : list("columns"))
				if (str(c, "type").equals(p.get("type")))
					all.add(c);
			return ok("", page(all, p, "id", "name", "type"));
		}
		case "listWebInfosSingle": {
			List<JsonObject> all = new ArrayList<>();
			for (JsonObject a : list("articles"))
				if (str(a, "col").equals(p.get("webColumnId")))
					all.add(a);
			return ok("", page(all, p, "id", "title", "publishUser", "publishTime", "isNew", "focusPicUrl"));
		}
		case "viewWebInfo": {
			JsonObject a = find("articles", "id", p.get("webInfoId"));
			if (a == null)
				return answer(1, "信息不存在", new JsonObject());
			if (a.has("invalid") && a.get("invalid").getAsBoolean())
				return answer(4, "该信息已失效", new JsonObject());
			JsonObject info = new JsonObject();
			info.addProperty("title", str(a, "title"));
			info.addProperty("createTime", str(a, "publishTime"));
			info.addProperty("createUser", str(a, "publishUser"));
			info.addProperty("content", str(a, "content"));
			return ok("", with("info", info));
		}
		case "listLawyer": {
			List<JsonObject> all = new ArrayList<>();
			for (JsonObject l : list("lawyers")) {
				JsonObject full = lawyer(l);
				if (has(full, "name", p.get("name")) && has(full, "city", p.get("city")) && has(full, "lawOfficeName", p.get("lawOfficeName")))
					all.add(full);
			}
			return ok("", page(all, p, "id", "name"));
		}
		case "viewLawyer": {
			JsonObject l = find("lawyers", "id", id);
			return l == null ? answer(1, "律师不存在", new JsonObject()) : ok("", with("lawyer", lawyer(l)));
		}
		case "listLawOffice": {
			List<JsonObject> all = new ArrayList<>();
			for (JsonObject o : list("offices"))
				if (has(o, "lawOfficeName", p.get("lawOfficeName")) && has(o, "city", p.get("city"))
						&& has(o, "lawOfficeName", p.get("name")))
					all.add(o);
			return ok("", page(all, p, "id", "lawOfficeName"));
		}
		case "viewLawOffice": {
			JsonObject o = find("offices", "id", id);
			return o == null ? answer(1, "律师事务所不存在", new JsonObject()) : ok("", with("lawOffice", o.deepCopy()));
		}
		case "login": {
			JsonObject u = find("users", "loginName", p.get("loginName"));
			String pw = u == null ? "" : str(u, "password"), given = p.getOrDefault("password", "");
			if (u == null || given.isEmpty() || !given.equalsIgnoreCase(pw.matches("[0-9a-fA-F]{32}") ? pw : md5(pw)))
				return answer(1, "用户名或密码错误", new JsonObject());
			String sid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sessions.put(sid, str(u, "loginName"));
			JsonObject r = new JsonObject();
			r.addProperty("sessionid", sid);
			r.addProperty("loginName", str(u, "loginName"));
			r.addProperty("userName", str(u, "name"));
			return ok("登录成功", r);
		}
		case "logout":
			for (String k : new String[] { p.get("sessionid"), p.get("sessionId") })
				if (k != null)
					sessions.remove(k);
			return ok("已退出登录", new JsonObject());
		case "listNoti": {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject m : list("messages"))
				if (str(m, "to").equals(user))
					mine.add(m);
			return ok("", page(mine, p, "id", "senderName", "issueDate", "title", "replyStatus", "status"));
		}
		case "viewNoti": {
			JsonObject m = message(user, id);
			if (m == null)
				return answer(1, "消息不存在", new JsonObject());
			m.addProperty("status", 1);
			JsonObject noti = m.deepCopy();
			noti.remove("to");
			return ok("", with("noti", noti));
		}
		case "replyNoti": {
			JsonObject m = message(user, p.get("notiId"));
			if (m == null)
				return answer(1, "消息不存在", new JsonObject());
			String receipt = p.getOrDefault("receipt", "");
			m.addProperty("replyContent", p.getOrDefault("replyContent", ""));
			m.addProperty("receipt", receipt.matches("[YN]") ? receipt : "");
			m.addProperty("replyStatus", 1);
			m.addProperty("status", 1);
			if (receipt.equals("Y"))
				m.addProperty("receiptLabel", "已回执");
			return ok("回复成功", new JsonObject());
		}
		case "listWebInvestExam":
			return ok("", page(list("votes"), p, "id", "title", "validFromDate", "validToDate"));
		case "viewWebInvestExam":
		case "statistWebInvestExam": {
			JsonObject v = find("votes", "id", id);
			if (v == null)
				return answer(1, "投票不存在", new JsonObject());
			JsonObject e = v.deepCopy();
			e.addProperty("id", str(v, "id"));
			e.addProperty("voteCount", str(v, "voteCount"));
			for (String f : new String[] { "description", "createUserName", "connectedWebInfoId", "connectedWebInfoTitile" })
				if (!e.has(f))
					e.addProperty(f, "");
			String key = user + "/" + str(v, "id");
			e.addProperty("allowToVote", user != null && !voted.containsKey(key) ? "Y" : "N");
			e.addProperty("allowToViewResult", "Y");
			e.addProperty("showReplyContent", "Y");
			e.addProperty("replyContent", voted.getOrDefault(key, ""));
			return ok("", with("investExam", e));
		}
		case "submitWebInvestExam":
			return vote(user, p);
		case "feedback": {
			Map<String, String> f = new LinkedHashMap<>();
			for (String k : new String[] { "deviceId", "deviceName", "osVersion", "appVersion", "title", "content" })
				f.put(k, p.getOrDefault(k, ""));
			feedback.add(Collections.unmodifiableMap(f));
			return ok("感谢您的反馈", new JsonObject());
		}
		default:
			return answer(1, "未知的方法：" + method, new JsonObject());
		}
	}

	private JsonObject vote(String user, Map<String, String> p) {
		JsonObject v = find("votes", "id", p.get("webInvestExamId"));
		if (v == null)
			return answer(1, "投票不存在", new JsonObject());
		String key = user + "/" + str(v, "id");
		if (voted.containsKey(key))
			return answer(1, "您已经投过票了", new JsonObject());
		JsonArray questions = v.getAsJsonArray("questionList");
		Set<String> answered = new HashSet<>();
		List<JsonObject> chosen = new ArrayList<>();
		for (String part : p.getOrDefault("questionAndAnswer", "").split(";")) {
			if (part.trim().isEmpty())
				continue;
			String[] qa = part.split("-", 2);
			JsonObject q = qa.length == 2 ? byId(questions, qa[0].trim()) : null;
			if (q == null || !answered.add(str(q, "id")))
				return answer(1, "问题不属于该投票或重复：" + part, new JsonObject());
			int n = 0;
			for (String a : qa[1].split(",")) {
				JsonObject ans = byId(q.getAsJsonArray("answerList"), a.trim());
				if (ans == null || chosen.contains(ans))
					return answer(1, "答案不属于该问题或重复：" + part, new JsonObject());
				chosen.add(ans);
				n++;
			}
			if (q.get("optional").getAsInt() == 0 && n != 1)
				return answer(1, "单选题只能选择一个答案：" + str(q, "stem"), new JsonObject());
		}
		if (answered.size() != questions.size())
			return answer(1, "请回答全部问题", new JsonObject());
		for (JsonObject ans : chosen)
			ans.addProperty("voteCount", ans.get("voteCount").getAsInt() + 1);
		v.addProperty("voteCount", v.get("voteCount").getAsInt() + 1);
		voted.put(key, p.getOrDefault("replyContent", ""));
		return ok("投票成功", new JsonObject());
	}

	// ---- helpers ----

	private JsonObject lawyer(JsonObject l) {
		JsonObject full = l.deepCopy(), office = find("offices", "id", str(l, "lawOfficeId"));
		full.addProperty("lawOfficeName", str(office, "lawOfficeName"));
		full.addProperty("city", str(office, "city"));
		for (String[] d : new String[][] { { "nationName", "中国" }, { "stautsName", "正常执业" }, { "censorFlag", "0" } })
			if (!full.has(d[0]))
				full.addProperty(d[0], d[1]);
		return full;
	}

	private JsonObject message(String user, String id) {
		JsonObject m = find("messages", "id", id);
		return m != null && str(m, "to").equals(user) ? m : null;
	}

	private JsonObject page(List<JsonObject> all, Map<String, String> p, String... fields) {
		int no = 1;
		try {
			no = Math.max(1, Integer.parseInt(p.getOrDefault("pageNO", "1").trim()));
		} catch (NumberFormatException ignored) {
		}
		JsonArray items = new JsonArray();
		for (int i = (no - 1) * PAGE_SIZE; i < Math.min(all.size(), no * PAGE_SIZE); i++) {
			JsonObject item = new JsonObject();
			for (String f : fields)
				item.add(f, all.get(i).has(f) ? all.get(i).get(f).deepCopy() : GSON.toJsonTree(""));
			items.add(item);
		}
		JsonObject r = new JsonObject();
		r.add("items", items);
		r.addProperty("pageNO", no);
		r.addProperty("pageSize", PAGE_SIZE);
		r.addProperty("pageCount", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		r.addProperty("rowCount", all.size());
		return r;
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(name))
			l.add(e.getAsJsonObject());
		return l;
	}

	private JsonObject find(String list, String field, String value) {
		for (JsonObject o : list(list))
			if (value != null && str(o, field).equals(value.trim()))
				return o;
		return null;
	}

	private static JsonObject byId(JsonArray a, String id) {
		for (JsonElement e : a)
			if (str(e.getAsJsonObject(), "id").equals(id))
				return e.getAsJsonObject();
		return null;
	}

	private static boolean has(JsonObject o, String field, String q) {
		return q == null || q.trim().isEmpty() || str(o, field).contains(q.trim());
	}

	private static String str(JsonObject o, String field) {
		return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
	}

	private static JsonObject with(String name, JsonObject value) {
		JsonObject r = new JsonObject();
		r.add(name, value);
		return r;
	}

	private static JsonObject ok(String msg, JsonObject result) {
		return answer(0, msg, result);
	}

	private static JsonObject answer(int code, String msg, JsonObject result) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		r.add("result", result);
		return r;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
