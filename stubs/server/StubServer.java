package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Stands in for the association's REST server (api.service.example) and for the file hosts the
 * app loads from (files.service.example, the upyun and testin services). The app reaches it through
 * the JVM proxy setting, so each request is answered by its path whatever host it names. Data is
 * kept in memory, seeded from stubs/server/seed.json (or -Dstub.seed=path); every answer is
 * {"code":..,"msg":..,"data":..} built from that data and what the app sent.
 */
public class StubServer {

	static final String FILES = "http://files.service.example/files/";
	static HttpServer http;
	static int port;
	/** tables of the store: name -> rows */
	static final Map<String, List<JSONObject>> db = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();
	static final Map<String, String> captchas = new HashMap<>();
	/** token -> session {uid, cid} */
	static final Map<String, JSONObject> sessions = new HashMap<>();
	static JSONObject app;
	static int seq = 1000;
	static final List<Object[]> routes = new ArrayList<>();

	interface H {
		Object run(Req q) throws Exception;
	}

	/** A failed request: answered as {"code":code,"msg":msg}. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** An answer with its own message. */
	static class Out {
		final String msg;
		final Object data;

		Out(String msg, Object data) {
			this.msg = msg;
			this.data = data;
		}
	}

	/** An answer sent as it is, without the code/msg/data wrapper (the crash-report service's own form). */
	static class Raw extends JSONObject {
	}

	/** One request: effective method, path values, parameters, uploaded parts, signed-in member. */
	static class Req {
		String method, path, token;
		final List<String> vars = new ArrayList<>();
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> parts = new HashMap<>();
		final Map<String, String> names = new HashMap<>();
		JSONObject user, me;

		String v(int i) {
			return vars.get(i);
		}

		String p(String k) {
			String s = p.get(k);
			return s == null ? "" : s.trim();
		}

		String need(String k, String what) {
			if (p(k).isEmpty())
				throw new Fail(400, what + "不能为空");
			return p(k);
		}

		String cid() {
			return me.getString("cid");
		}

		String mid() {
			return me.getString("member_id");
		}
	}

	public static synchronized int start() {
		if (http != null)
			return port;
		try {
			load(System.getProperty("stub.seed", "stubs/server/seed.json"));
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", StubServer::handle);
			http.start();
			port = http.getAddress().getPort();
			return port;
		} catch (Exception e) {
			throw new IllegalStateException("stub server: " + e, e);
		}
	}

	public static synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
	}

	public static void main(String[] args) throws Exception {
		load(System.getProperty("stub.seed", "stubs/server/seed.json"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
		http.createContext("/", StubServer::handle);
		http.start();
		port = http.getAddress().getPort();
		System.out.println("stub server on 127.0.0.1:" + port);
	}

	/** Reads the seed file into the tables and makes the seeded pictures. */
	static void load(String seedPath) throws Exception {
		db.clear();
		files.clear();
		sessions.clear();
		routes.clear();
		JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
		for (String k : seed.keySet())
			if (seed.get(k) instanceof JSONArray)
				db.put(k, new ArrayList<>(seed.getJSONArray(k).toJavaList(JSONObject.class)));
		app = seed.getJSONObject("app");
		seq = seed.getIntValue("seq");
		for (JSONObject pic : t("pictures")) {
			if (pic.containsKey("text")) {
				files.put(pic.getString("name"), pic.getString("text").getBytes(StandardCharsets.UTF_8));
				continue;
			}
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = img.getGraphics();
			g.setColor(Color.decode(pic.getString("color")));
			g.fillRect(0, 0, 48, 48);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(img, "png", b);
			files.put(pic.getString("name"), b.toByteArray());
		}
		Accounts.routes();
		Chats.routes();
		Events.routes();
		Others.routes();
	}

	/** Adds a route: "GET /member/:id"; a leading '*' lets it run without a signed-in member. */
	static void on(String spec, H h) {
		boolean open = spec.startsWith("*");
		String[] mp = spec.substring(open ? 1 : 0).split(" ");
		routes.add(new Object[] { mp[0], mp[1].substring(1).split("/"), open, h });
	}

	static void handle(HttpExchange ex) {
		Object body;
		try {
			body = dispatch(ex);
		} catch (Fail f) {
			body = o("code", f.code, "msg", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			body = o("code", 500, "msg", "服务器错误: " + e);
		}
		try {
			byte[] out;
			String type = "application/json; charset=utf-8";
			if (body instanceof byte[]) {
				out = (byte[]) body;
				// Only paths ending in .png get image/png; any other stored file, a .jpg included,
				// goes out as application/octet-stream, unlike a real file host, which sends the
				// matching image type.
				type = ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "application/octet-stream";
			} else
				out = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ex.close();
	}

	static synchronized Object dispatch(HttpExchange ex) throws Exception {
		Req q = new Req();
		q.path = ex.getRequestURI().getPath();
		byte[] raw = ex.getRequestBody().readAllBytes();
		if (q.path.startsWith("/files/"))
			return files.get(q.path.substring(7));
		form(q, ex.getRequestURI().getRawQuery());
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/"))
			multipart(q, raw, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
		else if (ct.contains("json"))
			q.p.put("_json", new String(raw, StandardCharsets.UTF_8));
		else
			form(q, new String(raw, StandardCharsets.UTF_8));
		q.method = q.p.containsKey("_method") ? q.p.get("_method").toUpperCase() : ex.getRequestMethod();
		String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
		int at = auth.indexOf("oauth2=");
		q.token = at < 0 ? "" : auth.substring(at + 7).split(";")[0];
		JSONObject s = sessions.get(q.token);
		if (s != null) {
			q.user = one("users", "uid", s.getString("uid"));
			q.me = first(t("members"), m -> m.getString("uid").equals(s.getString("uid")) && m.getString("cid").equals(s.getString("cid")));
		}
		String[] segs = q.path.substring(1).split("/");
		for (Object[] r : routes) {
			String[] pat = (String[]) r[1];
			if (!r[0].equals(q.method) || pat.length != segs.length)
				continue;
			q.vars.clear();
			boolean match = true;
			for (int i = 0; i < pat.length && match; i++)
				if (pat[i].startsWith(":"))
					q.vars.add(URLDecoder.decode(segs[i], "UTF-8"));
				else
					match = pat[i].equals(segs[i]);
			if (!match)
				continue;
			if (!(Boolean) r[2] && q.me == null)
				throw new Fail(401, "登录已失效，请重新登录");
			Object res = ((H) r[3]).run(q);
			if (res instanceof Raw)
				return (Raw) res;
			if (res instanceof Out)
				return o("code", 200, "msg", ((Out) res).msg, "data", ((Out) res).data);
			return o("code", 200, "msg", "操作成功", "data", res == null ? "" : res);
		}
		throw new Fail(404, "未知的接口: " + q.method + " " + q.path);
	}

	static void form(Req q, String s) throws Exception {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				q.p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Splits a multipart/form-data body into text fields and file parts. */
	static void multipart(Req q, byte[] raw, String boundary) {
		String all = new String(raw, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0)
				continue;
			String head = part.substring(0, h);
			String body = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!n.find())
				continue;
			if (f.find()) {
				q.parts.put(n.group(1), body.getBytes(StandardCharsets.ISO_8859_1));
				q.names.put(n.group(1), f.group(1));
			} else
				q.p.put(n.group(1), new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	// ---- store ----

	static List<JSONObject> t(String table) {
		return db.computeIfAbsent(table, k -> new ArrayList<>());
	}

	static String id() {
		return String.valueOf(++seq);
	}

	/** Adds a row with a new id under key. */
	static JSONObject add(String table, String key, JSONObject row) {
		row.put(key, id());
		t(table).add(row);
		return row;
	}

	static JSONObject one(String table, String key, String value) {
		return first(t(table), r -> value != null && value.equals(r.getString(key)));
	}

	static JSONObject need(String table, String key, String value) {
		JSONObject r = one(table, key, value);
		if (r == null)
			throw new Fail(404, "内容不存在或已删除");
		return r;
	}

	static JSONObject first(List<JSONObject> rows, Predicate<JSONObject> f) {
		return rows.stream().filter(f).findFirst().orElse(null);
	}

	static List<JSONObject> all(String table, Predicate<JSONObject> f) {
		return t(table).stream().filter(f).collect(Collectors.toList());
	}

	static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** Copies the named keys of row (missing ones as ""). */
	static JSONObject pick(JSONObject row, String keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys.split(","))
			o.put(k, s(row, k));
		return o;
	}

	static String s(JSONObject row, String k) {
		Object v = row == null ? null : row.get(k);
		return v == null ? "" : String.valueOf(v);
	}

	/** Sets each listed parameter the app sent (non-empty) on row. */
	static void setFrom(JSONObject row, Req q, String keys) {
		for (String k : keys.split(","))
			if (!q.p(k).isEmpty())
				row.put(k, q.p(k));
	}

	static List<String> ids(String csv) {
		List<String> l = new ArrayList<>();
		for (String s : csv.split(","))
			if (!s.trim().isEmpty())
				l.add(s.trim());
		return l;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static long secs() {
		return System.currentTimeMillis() / 1000;
	}

	/** A page of rows: page/page_size (or page_num) from the request; is_end "1" on the last page. */
	static JSONObject page(List<?> rows, Req q) {
		int page = Math.max(1, num(q.p("page"), 1));
		int size = num(q.p("page_size"), num(q.p("page_num"), 20));
		int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
		return o("page", page + "", "page_size", size + "", "page_num", size + "", "total", rows.size() + "", "total_num",
				rows.size() + "", "is_end", to >= rows.size() ? "1" : "0", "list", new ArrayList<>(rows.subList(from, to)));
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static <T> List<Object> map(List<T> rows, java.util.function.Function<T, Object> f) {
		return rows.stream().map(f).collect(Collectors.toList());
	}

	/** Newest first by id. */
	static List<JSONObject> newest(List<JSONObject> rows, String key) {
		rows.sort((a, b) -> Long.compare(b.getLongValue(key), a.getLongValue(key)));
		return rows;
	}

	// ---- files and images ----

	/** Stores bytes under a new name and returns that name. */
	static String store(byte[] data, String fileName) {
		String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
		String name = id() + ext.replaceAll("[^.A-Za-z0-9]", "");
		files.put(name, data);
		return name;
	}

	/** The URL of an uploaded image id, or the value itself when it is a URL already. */
	static String imageUrl(String idOrUrl) {
		JSONObject img = one("images", "image_id", idOrUrl);
		return img != null ? img.getString("image_url") : idOrUrl.startsWith("http") ? idOrUrl : "";
	}

	static List<String> imageUrls(String csv) {
		return ids(csv).stream().map(StubServer::imageUrl).filter(u -> !u.isEmpty()).collect(Collectors.toList());
	}

	static List<Object> imageInfos(String csv) {
		return map(ids(csv), i -> o("image_id", i, "image_url", imageUrl(i)));
	}

	// ---- views in the shapes the beans read ----

	static JSONObject community(String cid) {
		return pick(one("communities", "cid", cid), "cid,name,subname,logo");
	}

	static JSONObject title(JSONObject m) {
		JSONObject t = one("titles", "title_id", s(m, "title_id"));
		int lv = num(s(t, "admin_level"), 0);
		return o("title_id", s(t, "title_id"), "title", s(t, "title"), "title_name", s(t, "title"), "admin_level", lv + "",
				"admin_level_name", lv == 0 ? "会员" : "管理员", "is_default", s(t, "is_default"));
	}

	/** A member as list items show it (contacts, sign-ups, star friends, comments, ...). */
	static JSONObject brief(JSONObject m) {
		JSONObject o = pick(m, "member_id,cid,realname,avatar,sex,company_name,job_name,mobile,spell,short_spell,member_type,add_time,expire_time");
		JSONObject t = title(m);
		o.put("job", (s(m, "company_name") + "-" + s(m, "job_name")).replaceAll("^-$", ""));
		o.put("title_name", t.get("title"));
		o.put("admin_level", t.get("admin_level"));
		o.put("community", community(s(m, "cid")));
		return o;
	}

	/** A member as PersonalInfo and MemberInfo read it. */
	static JSONObject full(JSONObject m) {
		JSONObject o = brief(m);
		o.putAll(pick(m, "uid,avatar_id,member_status,signature,email,assistant_name,assistant_mobile,contact_one,contact_two,liveplace,birthplace,tags,industry,nickname,company_info"));
		o.put("title", title(m));
		o.put("setting", m.getJSONObject("setting"));
		o.put("has_company_info", s(m, "company_info").isEmpty() && s(m, "company_images").isEmpty() ? "0" : "1");
		o.put("company_info_pictures", String.join(",", imageUrls(s(m, "company_images"))));
		return o;
	}

	static JSONObject member(String mid) {
		return one("members", "member_id", mid);
	}

	/** Active members of a community. */
	static List<JSONObject> members(String cid) {
		return all("members", m -> m.getString("cid").equals(cid) && "ok".equals(m.getString("state")));
	}

	static boolean isAdmin(JSONObject m) {
		return "1".equals(s(m, "member_type")) || num(s(title(m), "admin_level"), 0) > 0;
	}

	static void admin(Req q) {
		if (!isAdmin(q.me))
			throw new Fail(403, "没有管理权限");
	}

	/** Leaves a notice for a member (system, activity, project and info-change lists); it reaches the phone as a message of the fixed room of its list. */
	static void notice(String toMember, String kind, String msgType, String title, String content, String dataId, String logo) {
		add("notices", "notice_id", o("to", toMember, "kind", kind, "msg_type", msgType, "title", title, "content", content,
				"data_id", dataId, "logo", logo, "link_name", "查看详情", "msg_time", now()));
		JSONObject room = Chats.fixed(member(toMember).getString("cid")).get(Math.max(1, List.of("system", "change", "event", "project").indexOf(kind) + 1));
		Chats.msg(room, o("member_id", "0", "realname", "系统", "avatar", ""), msgType, "1", title).put("to", toMember);
	}
}
