/*
 * STAND-IN, not part of the app. This small server stands in for the forum's API server and the
 * app's own server (cover, ads, skins, update, logs, picture upload), which can't be had. JDK only
 * (com.sun.net.httpserver), bound to 127.0.0.1. It serves every path of Torvivex_lib_Global:
 *   /forum/<webtype>/hot|newreply|newthread|login|personal|userinfo|notice|replyinfo|comment
 *   /app/imageFile|cover|ad|update|log|uploadPic,  GET /files/<name> (stubs/files), /uploads/<name>
 * and answers {"status","cookie","data"} JSON computed from its in-memory state, seeded from
 * stubs/data.properties (system property torvivex.stub.data; format described in that file); files
 * come from stubs/files (system property torvivex.stub.files), both relative to the working dir.
 *
 * Alone, from /work/main:  java stubs/server/com/torvivex/stub/StubServer.java [port]  (default 8080)
 * In tests:  StubServer s = StubServer.start(0); System.setProperty("torvivex.server", s.base()); s.stop();
 * Test accessors (public, live state): users, topics (with replies; closed), notices, sessions,
 * covers, ads, images, update, logs, uploads, membersOnly (guests get loginsign "0" on the lists),
 * seccode (non-empty: replyinfo sets sechash and comment wants seccodeverify = seccode),
 * session(userName) (a logged-in cookie), threadUrl/spaceUrl/noticeUrl(id).
 * Sessions need no login for the lists; personal, userinfo, notice, replyinfo, comment and
 * uploadPic need one.
 */
package com.torvivex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	public static class User {
		public final String id;
		public String name = "", password = "", avatar = "";
		public boolean hidden, banned;
		/** profile fields by UserBean name (friendNum, groupName, ...) */
		public final Map<String, String> info = new LinkedHashMap<>();
		User(String id) { this.id = id; }
	}

	public static class Reply {
		public final String author, time, message;
		public Reply(String author, String time, String message) { this.author = author; this.time = time; this.message = message; }
	}

	public static class Topic {
		public final String id;
		public String title = "", author = "", posttime = "", topFlag = "0";
		public int views;
		public boolean closed, pic;
		public final List<Reply> replies = new CopyOnWriteArrayList<>();
		long seq;
		Topic(String id) { this.id = id; }
	}

	static final String LOGIN_HINT = "您还没有登录，请先登录";
	static final String[] PROFILE = {"friendNum", "threadNum", "groupName", "registerTm", "onlineTm", "lastVisitTm",
			"lastPostTm", "integral", "prestige", "highPraise", "devote", "money"};

	public final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<>());
	public final Map<String, Topic> topics = Collections.synchronizedMap(new LinkedHashMap<>());
	/** notice id -> title, from (user id), posttime, message */
	public final Map<String, Map<String, String>> notices = Collections.synchronizedMap(new LinkedHashMap<>());
	/** cookie -> user id */
	public final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<>());
	/** cover id -> file; the highest id is the newest */
	public final Map<String, String> covers = Collections.synchronizedMap(new TreeMap<>());
	/** place ("1", "2") -> {file, linkUrl, title} in order */
	public final Map<String, List<String[]>> ads = Collections.synchronizedMap(new TreeMap<>());
	/** "category/picname" -> file in the files dir */
	public final Map<String, String> images = Collections.synchronizedMap(new HashMap<>());
	/** versionCode, versionName, content, apk (file) of the newest version */
	public final Map<String, String> update = Collections.synchronizedMap(new HashMap<>());
	/** log name -> content received */
	public final Map<String, String> logs = Collections.synchronizedMap(new LinkedHashMap<>());
	/** stored name (served under /uploads/) -> picture bytes */
	public final Map<String, byte[]> uploads = Collections.synchronizedMap(new LinkedHashMap<>());
	public volatile boolean membersOnly;
	public volatile String seccode;

	private final Map<String, String> formhashes = Collections.synchronizedMap(new HashMap<>());
	private final SecureRandom rnd = new SecureRandom();
	private final File files = new File(System.getProperty("torvivex.stub.files", "stubs/files"));
	private HttpServer http;
	private ExecutorService pool;
	private long seq;

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).base());
	}

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.load(System.getProperty("torvivex.stub.data", "stubs/data.properties"));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.http.createContext("/", s::handle);
		s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
		s.http.setExecutor(s.pool);
		s.http.start();
		return s;
	}

	public String base() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

	public void stop() { http.stop(0); pool.shutdownNow(); }

	public String threadUrl(String id) { return base() + "/thread-" + id + ".html"; }

	public String spaceUrl(String id) { return base() + "/space-uid-" + id + ".html"; }

	public String noticeUrl(String id) { return base() + "/notice-" + id + ".html"; }

	/** Logs the named user in (as the login path does) and returns the session cookie. */
	public synchronized String session(String userName) {
		for (User u : users.values()) {
			if (u.name.equals(userName)) {
				String c = "sid" + Long.toHexString(rnd.nextLong());
				sessions.put(c, u.id);
				formhashes.put(c, Integer.toHexString(rnd.nextInt()));
				u.info.put("lastVisitTm", now());
				return c;
			}
		}
		return null;
	}

	void load(String path) throws IOException {
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(path), UTF_8)) { p.load(r); }
		for (String k : new TreeSet<>(p.stringPropertyNames())) {
			String v = p.getProperty(k).trim();
			String[] s = k.split("\\.", 3);
			if (s.length == 2 && s[0].equals("update")) update.put(s[1], v);
			else if (s.length == 2 && s[0].equals("cover")) covers.put(s[1], v);
			else if (s.length < 3) continue;
			else if (s[0].equals("user")) {
				User u = users.computeIfAbsent(s[1], User::new);
				switch (s[2]) {
				case "name": u.name = v; break;
				case "password": u.password = v; break;
				case "avatar": u.avatar = v; break;
				case "hidden": u.hidden = Boolean.parseBoolean(v); break;
				case "banned": u.banned = Boolean.parseBoolean(v); break;
				default: u.info.put(s[2], v);
				}
			} else if (s[0].equals("topic")) {
				Topic t = topics.computeIfAbsent(s[1], Topic::new);
				switch (s[2]) {
				case "title": t.title = v; break;
				case "author": t.author = v; break;
				case "posttime": t.posttime = v; break;
				case "views": t.views = Integer.parseInt(v); break;
				case "topFlag": t.topFlag = v; break;
				case "closed": t.closed = Boolean.parseBoolean(v); break;
				case "pic": t.pic = Boolean.parseBoolean(v); break;
				default:
					String[] r = v.split("\\|", 3);
					if (s[2].startsWith("reply.") && r.length == 3) t.replies.add(new Reply(r[0], r[1], r[2]));
				}
			} else if (s[0].equals("notice")) notices.computeIfAbsent(s[1], x -> new LinkedHashMap<>()).put(s[2], v);
			else if (s[0].equals("ad")) ads.computeIfAbsent(s[1], x -> new CopyOnWriteArrayList<>()).add(v.split("\\|", 3));
			else if (s[0].equals("image")) images.put(s[1] + "/" + s[2], v);
		}
		for (Topic t : topics.values()) {
			List<Reply> l = new ArrayList<>(t.replies);
			l.sort(Comparator.comparing(r -> r.time));
			t.replies.clear();
			t.replies.addAll(l);
		}
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/files/") || path.startsWith("/uploads/")) {
				String name = path.substring(path.indexOf('/', 1) + 1);
				byte[] b = null;
				if (path.startsWith("/uploads/")) b = uploads.get(name);
				else if (!name.contains("/") && !name.startsWith(".") && new File(files, name).isFile())
					b = Files.readAllBytes(new File(files, name).toPath());
				if (b == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
				else send(ex, 200, type(b), b);
				return;
			}
			String out;
			synchronized (this) { out = route(path, form(ex.getRequestURI().getRawQuery()), body); }
			if (out == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			else send(ex, 200, "application/json; charset=utf-8", out.getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
	}

	String route(String path, Map<String, String> q, byte[] body) {
		Matcher m = Pattern.compile("/(forum/[^/]+|app)/(\\w+)").matcher(path);
		if (!m.matches()) return null;
		boolean app = m.group(1).equals("app");
		String a = m.group(2);
		if (!a.equals("uploadPic")) q.putAll(form(new String(body, UTF_8)));
		String c = q.getOrDefault("cookie", "");
		User u = users.get(sessions.get(c));
		if (u == null) c = "";
		if (app) {
			switch (a) {
			case "imageFile": return imageFile(q, c);
			case "cover": return cover(c);
			case "ad": return ad(q.get("type"), c);
			case "update": return ok(c, o("versionCode", update.get("versionCode"), "versionName", update.get("versionName"),
					"content", update.get("content"), "apkUrl", base() + "/files/" + update.get("apk")));
			case "log": return log(q, c);
			case "uploadPic": return uploadPic(q.get("name"), u, c, body);
			default: return null;
			}
		}
		switch (a) {
		case "hot": case "newreply": case "newthread": return list(a, u, c);
		case "login": return login(q, c);
		case "personal": return u == null ? hint(c) : u.banned ? ok(c, o("loginsign", "2", "message", "您的账号已被禁止访问")) : profile(u, c);
		case "userinfo": return userinfo(q.get("url"), u, c);
		case "notice": return notice(q.get("url"), u, c);
		case "replyinfo": return replyinfo(q.get("url"), u, c);
		case "comment": return comment(q, u, c);
		default: return null;
		}
	}

	String list(String kind, User u, String c) {
		if (u == null && membersOnly)
			return ok(c, o("loginsign", "0", "message", "本论坛仅限会员访问，请先登录", "forumlist", new Raw("[]")));
		List<Topic> l = new ArrayList<>(topics.values());
		Comparator<Topic> by = kind.equals("hot") ? Comparator.comparingInt(t -> t.views)
				: kind.equals("newreply") ? Comparator.comparing((Topic t) -> lastpost(t)).thenComparingLong(t -> t.seq)
				: Comparator.comparing((Topic t) -> t.posttime).thenComparingInt(t -> Integer.parseInt(t.id));
		l.sort(by.reversed());
		List<String> rows = new ArrayList<>();
		for (Topic t : l.subList(0, Math.min(10, l.size()))) {
			Reply r = last(t);
			boolean pic = t.pic || t.replies.stream().anyMatch(x -> x.message.contains("[img]"));
			rows.add(o("title", t.title, "urls", threadUrl(t.id), "views", "" + t.views, "replies", "" + t.replies.size(),
					"lastposter", name(r == null ? t.author : r.author), "lastpost", lastpost(t),
					"attachment", pic ? "0" : "1", "topFlag", t.topFlag));
		}
		return ok(c, o("loginsign", "1", "message", "", "forumlist", new Raw("[" + String.join(",", rows) + "]")));
	}

	String login(Map<String, String> q, String c) {
		for (User u : users.values()) {
			if (u.name.equals(q.get("username")) && u.password.equals(q.get("password")))
				return ok(session(u.name), o("loginsign", "1", "message", "欢迎您回来，" + u.name));
		}
		return ok(c, o("loginsign", "0", "message", "用户名或密码错误"));
	}

	String profile(User u, String c) {
		List<Object> kv = new ArrayList<>(List.of("loginsign", "1", "message", "", "avtUrl", avatar(u), "userName", u.name));
		for (String k : PROFILE) {
			kv.add(k);
			if (k.equals("threadNum")) kv.add("" + topics.values().stream().filter(t -> t.author.equals(u.id)).count());
			else if (k.equals("lastPostTm")) kv.add(lastPostTm(u));
			else kv.add(u.info.getOrDefault(k, "0"));
		}
		return ok(c, o(kv.toArray()));
	}

	String userinfo(String url, User u, String c) {
		User p = users.get(id("space-uid-(\\d+)", url));
		if (p == null) return err(c, "该用户不存在");
		if (u == null) return hint(c);
		if (p.hidden && p != u) return ok(c, o("loginsign", "2", "message", "该用户设置了隐私，您不能查看其资料"));
		return profile(p, c);
	}

	String notice(String url, User u, String c) {
		Map<String, String> n = notices.get(id("notice-(\\d+)", url));
		if (n == null) return err(c, "该提醒不存在");
		if (u == null) return ok(c, o("loginsign", "0", "title", "", "userName", "", "posttime", "", "message", LOGIN_HINT, "avtUrl", ""));
		User f = users.get(n.get("from"));
		return ok(c, o("loginsign", "1", "title", n.get("title"), "userName", f == null ? "" : f.name,
				"posttime", n.get("posttime"), "message", n.get("message"), "avtUrl", f == null ? "" : avatar(f)));
	}

	String replyinfo(String url, User u, String c) {
		Topic t = topics.get(id("thread-(\\d+)", url));
		if (t == null) return err(c, "该主题不存在");
		String sign = u == null ? "0" : t.closed ? "2" : "1";
		boolean ok = sign.equals("1");
		return ok(c, o("loginsign", sign, "message", u == null ? LOGIN_HINT : t.closed ? "本主题已关闭，不允许回复" : "",
				"webcharset", "utf-8", "formhash", ok ? formhashes.get(c) : "", "posttime", ok ? "" + System.currentTimeMillis() / 1000 : "",
				"usesig", "1", "sechash", ok && seccode != null && !seccode.isEmpty() ? "S" + t.id : "",
				"postUrl", ok ? base() + "/post-reply-" + t.id + ".html" : "", "wysiwyg", "0", "noticeauthor", "",
				"noticetrimstr", "", "noticeauthormsg", "", "reppid", "", "reppost", ""));
	}

	String comment(Map<String, String> q, User u, String c) {
		Topic t = topics.get(id("post-reply-(\\d+)", q.get("url")));
		String msg = q.getOrDefault("message", "");
		String fail = t == null ? "该主题不存在" : u == null ? LOGIN_HINT
				: !Objects.equals(q.get("formhash"), formhashes.get(c)) ? "表单已过期，请重新打开回复页面"
				: t.closed ? "本主题已关闭，不允许回复"
				: seccode != null && !seccode.isEmpty() && !seccode.equalsIgnoreCase(q.get("seccodeverify")) ? "验证码填写错误"
				: msg.trim().isEmpty() ? "回复内容不能为空" : null;
		if (fail != null) return ok(c, o("success", "0", "failMsg", fail));
		t.replies.add(new Reply(u.id, now(), msg));
		t.seq = ++seq;
		return ok(c, o("success", "1", "failMsg", ""));
	}

	String imageFile(Map<String, String> q, String c) {
		String f = images.get(q.get("category") + "/" + q.get("picname"));
		return ok(c, o("url", f != null && new File(files, f).isFile() ? base() + "/files/" + f : ""));
	}

	String cover(String c) {
		String id = covers.keySet().stream().max(Comparator.comparingInt(Integer::parseInt)).orElse(null);
		return id == null ? err(c, "没有封面") : ok(c, o("id", id, "imgUrl", base() + "/files/" + covers.get(id)));
	}

	String ad(String type, String c) {
		List<String[]> l = ads.get(type);
		if (l == null) return err(c, "没有该位置的广告");
		List<String> rows = new ArrayList<>();
		for (String[] a : l) rows.add(o("imgUrl", base() + "/files/" + a[0], "linkUrl", a.length > 1 ? a[1] : "", "title", a.length > 2 ? a[2] : ""));
		return ok(c, new Raw("[" + String.join(",", rows) + "]"));
	}

	String log(Map<String, String> q, String c) {
		String n = q.getOrDefault("name", ""), t = q.getOrDefault("content", "");
		if (n.isEmpty() || t.isEmpty()) return err(c, "日志为空");
		logs.put(n, t);
		return ok(c, o());
	}

	String uploadPic(String name, User u, String c, byte[] b) {
		if (u == null) return err(c, LOGIN_HINT);
		String ext = type(b).startsWith("image/") ? "." + type(b).substring(6).replace("jpeg", "jpg") : null;
		if (ext == null) return err(c, "上传的文件不是图片");
		String stored = uploads.size() + 1 + "_" + (name == null ? "pic" : name.replaceAll("[^\\w.-]", "_"));
		if (!stored.endsWith(ext)) stored += ext;
		uploads.put(stored, b);
		return ok(c, o("imgUrl", base() + "/uploads/" + stored));
	}

	static String type(byte[] b) {
		if (b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
		if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) return "image/jpeg";
		if (b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') return "image/gif";
		return "application/octet-stream";
	}

	Reply last(Topic t) { return t.replies.isEmpty() ? null : t.replies.get(t.replies.size() - 1); }

	String lastpost(Topic t) { Reply r = last(t); return r == null ? t.posttime : r.time; }

	String lastPostTm(User u) {
		String m = "";
		for (Topic t : topics.values()) {
			if (t.author.equals(u.id) && t.posttime.compareTo(m) > 0) m = t.posttime;
			for (Reply r : t.replies) if (r.author.equals(u.id) && r.time.compareTo(m) > 0) m = r.time;
		}
		return m;
	}

	String name(String id) { User u = users.get(id); return u == null ? "" : u.name; }

	String avatar(User u) { return u.avatar.isEmpty() ? "" : base() + "/files/" + u.avatar; }

	static String id(String re, String url) {
		Matcher m = Pattern.compile(re).matcher(url == null ? "" : url);
		return m.find() ? m.group(1) : null;
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

	String hint(String c) { return ok(c, o("loginsign", "0", "message", LOGIN_HINT)); }

	static String ok(String c, Object data) { return o("status", "0", "cookie", c, "data", data instanceof Raw ? data : new Raw((String) data)); }

	static String err(String c, String msg) { return o("status", "1", "cookie", c, "message", msg); }

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
		return m;
	}

	/** Raw JSON, written as it is. */
	record Raw(String s) {
		public String toString() { return s; }
	}

	/** A JSON object of key/value pairs: Raw values as they are, anything else as a JSON string. */
	static String o(Object... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (i > 0) b.append(',');
			b.append(q(String.valueOf(kv[i]))).append(':').append(kv[i + 1] instanceof Raw ? kv[i + 1].toString() : q(kv[i + 1] == null ? "" : kv[i + 1].toString()));
		}
		return b.append('}').toString();
	}

	static String q(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			switch (ch) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default: if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch)); else b.append(ch);
			}
		}
		return b.append('"').toString();
	}
}
