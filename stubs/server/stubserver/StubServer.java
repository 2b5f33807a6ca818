// Stand-in for the app's content server (http://content.example/...) and shop server (http://shop.example/Mall/...):
// a small in-JVM HTTP server on port 80 that keeps jokes, pictures, users, comments, favourites, the review queue and
// products in memory and computes every answer from that state. Answers are Base64 of UTF-8 JSON, as net/Portal reads
// them. Seed data: stubs/server/seed.txt and the placeholder pictures in stubs/server/img/ (paths relative to the
// working directory, the project root). The hosts file decides the address: it binds to what content.example resolves to.
package stubserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

public final class StubServer {
	private static final String HOST = "http://content.example", SHOP = "http://shop.example", DIR = "stubs/server/";
	private static final int PAGE = 10, COMMENT_PAGE = 20, REJECTIONS = 2;

	/** A text (module 1) or picture (module 2) joke; queued for review until published. */
	private static final class Joke {
		int id, module, cat, uid, up, down, shares, rejects, w, h;
		String ct, text, img = "", gif = "";
		boolean published;
	}

	private static final class User {
		final int uid;
		String name, sex, hicon, himg = "", sign = UUID.randomUUID().toString().replace("-", "");
		final Map<Integer, String[]> binds = new TreeMap<>(); // pf -> token, openid, expired
		final Set<String> favs = new LinkedHashSet<>(); // "module_jid", oldest first
		final Map<String, Integer> acts = new LinkedHashMap<>(); // "module_jid" (module 3: comment id) -> op
		final Set<Integer> judged = new HashSet<>();
		final Deque<Joke> served = new ArrayDeque<>(); // review rows served and not yet judged, in order

		User(int uid, String name, String sex, String hicon) {
			this.uid = uid; this.name = name; this.sex = sex; this.hicon = hicon;
		}
	}

	private static final class Comment {
		int id, module, jid, uid, up;
		String ct, text, commuser;
	}

	/** A refusal: answered as ret "FAIL" with the message. */
	private static final class Fail extends RuntimeException {
		Fail(String msg) { super(msg); }
	}

	private final List<Joke> jokes = new ArrayList<>();
	private final Map<Integer, User> users = new HashMap<>();
	private final List<Comment> comments = new ArrayList<>();
	private final List<String[]> products = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private int nextId, nextUid, nextCid, uploads, pt, njt;

	/** Starts the server once per JVM (the lock and flag are JVM-wide, so it holds across class loaders too). */
	public static void start() {
		synchronized ("stubserver.StubServer".intern()) {
			if (System.getProperty("stubserver.started") != null) return;
			try {
				StubServer s = new StubServer();
				s.load();
				HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("content.example"), 80), 0);
				http.createContext("/", s::serve);
				http.start();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty("stubserver.started", "true");
		}
	}

	private void load() throws IOException {
		try (DirectoryStream<Path> dir = Files.newDirectoryStream(Paths.get(DIR, "img"))) {
			for (Path f : dir) files.put("/img/" + f.getFileName(), Files.readAllBytes(f));
		}
		for (String line : Files.readAllLines(Paths.get(DIR, "seed.txt"))) {
			if (line.trim().isEmpty() || line.startsWith("#")) continue;
			String[] f = line.split("\\|");
			switch (f[0]) {
				case "config":
					pt = Integer.parseInt(f[1]); njt = Integer.parseInt(f[2]);
					break;
				case "user":
					users.put(Integer.parseInt(f[1]), new User(Integer.parseInt(f[1]), f[2], f[3], f[4]));
					break;
				case "joke": case "pic": {
					Joke j = new Joke();
					j.id = Integer.parseInt(f[1]); j.cat = Integer.parseInt(f[2]); j.uid = Integer.parseInt(f[3]); j.ct = f[4];
					j.up = Integer.parseInt(f[5]); j.down = Integer.parseInt(f[6]); j.text = f[f.length - 1];
					j.module = f[0].equals("joke") ? 1 : 2;
					j.published = true;
					if (j.module == 2) picture(j, "/img/" + f[7], f[8].equals("-") ? "" : "/img/" + f[8]);
					jokes.add(j);
					break;
				}
				case "comment": {
					Comment c = new Comment();
					c.id = Integer.parseInt(f[1]); c.module = Integer.parseInt(f[2]); c.jid = Integer.parseInt(f[3]);
					c.uid = Integer.parseInt(f[4]); c.ct = f[5]; c.up = Integer.parseInt(f[6]); c.text = f[8];
					User to = users.get(Integer.parseInt(f[7]));
					c.commuser = to == null ? "" : to.name;
					comments.add(c);
					break;
				}
				case "product":
					products.add(f);
					break;
				default:
					throw new IOException("bad seed line: " + line);
			}
		}
		nextId = jokes.stream().mapToInt(j -> j.id).max().orElse(0) + 1;
		nextUid = users.keySet().stream().mapToInt(i -> i).max().orElse(0) + 1;
		nextCid = comments.stream().mapToInt(c -> c.id).max().orElse(0) + 1;
	}

	private synchronized void serve(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "text/plain; charset=utf-8";
		byte[] out = new byte[0];
		int code = 200;
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> parts = new HashMap<>();
			params(x, p, parts);
			String low = path.toLowerCase(Locale.ROOT);
			if (files.containsKey(path)) {
				out = files.get(path);
				type = "image/" + path.substring(path.lastIndexOf('.') + 1).replace("jpg", "jpeg");
			} else if (low.equals("/mall/page")) {
				String[] f = products.stream().filter(r -> r[1].equals(p.get("id"))).findFirst().orElse(null);
				if (f == null) code = 404;
				else {
					type = "text/html; charset=utf-8";
					out = ("<html><head><meta charset=\"utf-8\"><title>" + f[2] + "</title></head><body><h1>" + f[2]
							+ "</h1><img src=\"/img/" + f[7] + "\"><p>¥" + f[4] + " <s>¥" + f[3] + "</s> " + f[5] + "折"
							+ (f[6].equals("true") ? " 包邮" : "") + "</p></body></html>").getBytes(UTF_8);
				}
			} else {
				String json;
				try {
					json = answer(low, p, parts);
				} catch (Fail e) {
					json = fail(e.getMessage());
				} catch (IllegalArgumentException e) {
					json = fail("参数错误");
				}
				if (json == null) code = 404;
				else out = Base64.getEncoder().encode(json.getBytes(UTF_8));
			}
		} catch (RuntimeException | IOException e) {
			code = 500;
			out = String.valueOf(e).getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		x.getResponseBody().write(out);
		x.close();
	}

	private String answer(String path, Map<String, String> p, Map<String, byte[]> parts) throws IOException {
		switch (path) {
			case "/jokes/datarefresh": return rows(list(1, num(p, "cat"), Integer.MAX_VALUE));
			case "/jokes/dataload": return rows(list(1, num(p, "cat"), num(p, "jid")));
			case "/imgjokes/datarefresh": return rows(list(2, num(p, "cat"), Integer.MAX_VALUE));
			case "/imgjokes/dataload": return rows(list(2, num(p, "cat"), num(p, "jid")));
			case "/jokes/info": return row(held(1, num(p, "jid")));
			case "/imgjokes/info": return row(held(2, num(p, "jid")));
			case "/comments/": return rows(comments.stream().filter(c -> c.module == num(p, "module") && c.jid == num(p, "jid"))
					.sorted((a, b) -> b.id - a.id).skip((Math.max(1, num(p, "pi")) - 1L) * COMMENT_PAGE).limit(COMMENT_PAGE)
					.map(this::row));
			case "/userbehaviour/addoperation": return operate(p);
			case "/users/userbind": return bind(p);
			case "/push/config": return obj("pt", pt, "njt", String.valueOf(njt));
			case "/push/": {
				Joke j = jokes.stream().filter(k -> k.published).max(Comparator.comparingInt(k -> k.id)).get();
				return obj("pid", j.id, "module", j.module, "jid", j.id, "content", j.text, "ct", j.ct);
			}
			case "/push/remind": {
				Map<String, Integer> since = new HashMap<>();
				Matcher m = Pattern.compile("(\\w+)\"?\\s*[:=]\\s*\"?(\\d+)").matcher(unb64(p, "data"));
				while (m.find()) since.put(m.group(1).toLowerCase(Locale.ROOT), Integer.parseInt(m.group(2)));
				return obj("joke", remind(1, since, "text"), "img", remind(2, since, "pic"));
			}
			case "/mall/items": {
				int ps = num(p, "ps") > 0 ? num(p, "ps") : PAGE, pi = Math.max(1, num(p, "pi"));
				return rows(products.stream().skip((pi - 1L) * ps).limit(ps).map(f -> obj("img", SHOP + "/img/" + f[7],
						"url", SHOP + "/Mall/Page?id=" + f[1], "title", f[2], "price", f[3], "dp", f[4], "disc", f[5], "pf", f[6])));
			}
			case "/users/unbind": {
				User u = me(p);
				int pf = num(p, "pf");
				check(u.binds.containsKey(pf), "未绑定该平台");
				check(u.binds.size() > 1, "至少保留一个绑定账号");
				u.binds.remove(pf);
				return ok("已解除绑定");
			}
			case "/users/changename": {
				User u = me(p);
				String name = unb64(p, "uname").trim();
				check(!name.isEmpty(), "昵称不能为空");
				u.name = name;
				if (Arrays.asList("1", "2").contains(p.get("sex"))) u.sex = p.get("sex");
				return ok("修改成功");
			}
			case "/users/headupload": {
				User u = me(p);
				if (p.containsKey("file")) parts.put("upload", Base64.getMimeDecoder().decode(p.get("file"))); // a form's Base64 picture
				check(parts.containsKey("upload"), "没有收到图片");
				u.himg = HOST + put("/head/" + u.uid + "_" + ++uploads, parts.get("upload"));
				return obj("ret", "OK", "retmsg", "头像已更新", "himg", u.himg);
			}
			case "/users/mycomments": {
				User u = me(p);
				int cid = num(p, "cid") > 0 ? num(p, "cid") : Integer.MAX_VALUE;
				return rows(comments.stream().filter(c -> c.uid == u.uid && c.id < cid).sorted((a, b) -> b.id - a.id)
						.limit(COMMENT_PAGE).map(this::row));
			}
			case "/userbehaviour/collected": {
				Joke j = find(num(p, "module"), num(p, "jid"));
				check(me(p).favs.add(j.module + "_" + j.id), "已经收藏过了");
				return ok("收藏成功");
			}
			case "/userbehaviour/collecteddel":
				check(me(p).favs.remove(num(p, "module") + "_" + num(p, "jid")), "没有收藏这条");
				return ok("已取消收藏");
			case "/imgjokes/mycollection": {
				List<String> keys = new ArrayList<>(me(p).favs);
				Collections.reverse(keys);
				return rows(keys.stream().map(k -> joke(k.split("_"))).filter(Objects::nonNull).map(this::row));
			}
			case "/usercollection/synchronouscollection": {
				User u = me(p);
				long added = Arrays.stream(unb64(p, "dl").split(",")).map(k -> joke(k.trim().split("_")))
						.filter(j -> j != null && u.favs.add(j.module + "_" + j.id)).count();
				return ok("已同步" + added + "条收藏");
			}
			case "/imgjokes/myjokes": {
				User u = me(p);
				String before = p.getOrDefault("ct", "99999999999999");
				return rows(jokes.stream().filter(j -> j.uid == u.uid && j.ct.replaceAll("\\D", "").compareTo(before) < 0)
						.sorted(Comparator.comparing((Joke j) -> j.ct).thenComparingInt(j -> j.id).reversed()).limit(PAGE)
						.map(this::row));
			}
			case "/userbehaviour/sharejoke": {
				// pf 1 and 2: the server posts to the Weibo with the bound token, openid and expiry the app sends back
				String[] bound = me(p).binds.get(num(p, "pf"));
				check(num(p, "pf") > 2 || bound != null && bound[0].equals(unb64(p, "accesstoken"))
						&& bound[1].equals(unb64(p, "openid")) && bound[2].equals(p.get("expired")), "授权信息无效");
				find(num(p, "module"), num(p, "jid")).shares++;
				return ok("分享成功");
			}
			case "/userbehaviour/repostjoke": {
				me(p);
				Joke j = find(num(p, "module"), num(p, "jid"));
				return obj("ret", "OK", "retmsg", "", "rurl", "http://joke.example/Share/Page?id=" + j.id + "&module="
						+ j.module, "desc", b64(j.text), "imgurl", url(j.img));
			}
			case "/userbehaviour/userbehaviourlist":
				return rows(me(p).acts.entrySet().stream().map(e -> obj("module", Integer.parseInt(e.getKey().split("_")[0]),
						"jid", Integer.parseInt(e.getKey().split("_")[1]), "act", e.getValue())));
			case "/comments/addcomment": {
				User u = me(p);
				Joke j = find(num(p, "module"), num(p, "jid"));
				Comment c = new Comment();
				c.text = unb64(p, "content").trim();
				check(!c.text.isEmpty(), "评论不能为空");
				User to = users.get(num(p, "commuserid"));
				c.id = nextCid++; c.module = j.module; c.jid = j.id; c.uid = u.uid; c.ct = now("yyyy/MM/dd HH:mm:ss", 0);
				c.commuser = to == null ? "" : to.name;
				comments.add(c);
				return ok("评论成功");
			}
			case "/imgjokes/addjokes": {
				User u = me(p);
				Joke j = new Joke();
				j.text = unb64(p, "contents").trim();
				check(!j.text.isEmpty(), "内容不能为空");
				j.id = nextId++; j.uid = u.uid; j.ct = now("yyyy/MM/dd HH:mm:ss", 0);
				if (p.containsKey("imgstr")) parts.put("upload", Base64.getDecoder().decode(p.get("imgstr"))); // a form's Base64 picture
				j.module = parts.containsKey("upload") ? 2 : 1;
				if (j.module == 2) {
					String img = put("/img/u" + j.id, parts.get("upload"));
					picture(j, img, img.endsWith(".gif") ? img : "");
				}
				jokes.add(j);
				return ok("投稿成功，等待审核");
			}
			case "/imgjokes/reviewlist": {
				User u = me(p);
				u.served.clear();
				jokes.stream().filter(j -> queued(j) && j.uid != u.uid && !u.judged.contains(j.id)).limit(PAGE)
						.forEach(u.served::add);
				return rows(u.served.stream().map(this::row));
			}
			case "/userbehaviour/reviewjoke": {
				User u = me(p);
				int rtype = num(p, "rtype");
				check(rtype >= 1 && rtype <= 6, "参数错误");
				Joke j = u.served.poll();
				check(j != null && queued(j), "没有待审核的段子");
				u.judged.add(j.id);
				if (rtype == 1) { // passed: it joins the lists as the newest of cat 3
					j.published = true; j.cat = 3; j.id = nextId++;
				} else if (rtype < 6) j.rejects++;
				return ok(rtype == 6 ? "已跳过" : "感谢审核");
			}
			default: return null;
		}
	}

	/** Like (op 1) or dislike (op 2) of a joke, or like of a comment (cid); a signed-up uid may rate each once. */
	private String operate(Map<String, String> p) {
		int op = num(p, "op"), cid = num(p, "cid");
		check(op == 1 || op == 2 && cid == 0, "参数错误");
		Comment c = comments.stream().filter(k -> k.id == cid).findFirst().orElse(null);
		check(cid == 0 || c != null, "评论不存在");
		Joke j = cid == 0 ? find(num(p, "module"), num(p, "jid")) : null;
		User u = users.get(num(p, "uid"));
		if (u != null) check(u.acts.putIfAbsent(j == null ? "3_" + cid : j.module + "_" + j.id, op) == null, "已经赞过或踩过了");
		if (c != null) c.up++;
		else if (op == 1) j.up++;
		else j.down++;
		return ok(op == 1 ? "赞+1" : "踩+1");
	}

	/** Creates or finds the user of a platform account (pf, openid), or attaches the account to the signed-in uid. */
	private String bind(Map<String, String> p) {
		int pf = num(p, "pf");
		String token = unb64(p, "accesstoken"), openid = unb64(p, "openid");
		check(pf >= 1 && pf <= 3 && !openid.isEmpty(), "登录信息不完整");
		User u = users.values().stream().filter(k -> k.binds.containsKey(pf) && k.binds.get(pf)[1].equals(openid))
				.findFirst().orElse(null);
		if (num(p, "uid") != 0) {
			User me = me(p);
			check(u == null || u == me, "该账号已绑定其他用户");
			u = me;
		} else if (u == null) {
			u = new User(nextUid, "用户" + nextUid++, "1", "headicon_01");
			users.put(u.uid, u);
		}
		long secs;
		try {
			secs = Long.parseLong(p.getOrDefault("expired", "").trim());
		} catch (NumberFormatException e) {
			secs = 30L * 24 * 3600;
		}
		long ms = secs > 10_000_000_000L ? secs - System.currentTimeMillis() : secs * 1000; // an epoch time or seconds left
		u.binds.put(pf, new String[] {token, openid, now("yyyy-MM-dd HH:mm:ss", ms)});
		User user = u;
		List<String> bls = u.binds.entrySet().stream().map(e -> obj("un", b64(user.name), "ua", e.getValue()[1], "sex",
				user.sex, "himg", user.himg, "pf", "" + e.getKey(), "expired", e.getValue()[2], "token", b64(e.getValue()[0]),
				"openid", b64(e.getValue()[1]))).collect(Collectors.toList());
		return obj("ret", "OK", "retmsg", "登录成功", "uid", u.uid, "himg", u.himg, "hicon", u.hicon, "sex", u.sex,
				"uname", b64(u.name), "sign", u.sign, "bls", b64(val(bls)));
	}

	/** Push/Remind counts: how many cat 3 rows are newer than the sent jid, and whether cats 2 and 1 have newer ones. */
	private StringBuilder remind(int module, Map<String, Integer> since, String kind) {
		return new StringBuilder(obj("new", newer(module, 3, since.getOrDefault("newjid" + kind, 0)),
				"hot", newer(module, 2, since.getOrDefault("hotjid" + kind, 0)) > 0,
				"rec", newer(module, 1, since.getOrDefault("recjid" + kind, 0)) > 0));
	}

	private long newer(int module, int cat, int jid) {
		return jokes.stream().filter(j -> j.published && j.module == module && j.cat == cat && j.id > jid).count();
	}

	/** A page of the published rows of one module and cat, newest first, older than the row id {@code before}. */
	private Stream<String> list(int module, int cat, int before) {
		return jokes.stream().filter(j -> j.published && j.module == module && j.cat == cat && j.id < before)
				.sorted((a, b) -> b.id - a.id).limit(PAGE).map(this::row);
	}

	private static boolean queued(Joke j) {
		return !j.published && j.rejects < REJECTIONS;
	}

	private Joke joke(String[] key) {
		try {
			int module = Integer.parseInt(key[0]), id = Integer.parseInt(key[1]);
			return jokes.stream().filter(j -> j.published && j.module == module && j.id == id).findFirst().orElse(null);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Joke find(int module, int id) {
		Joke j = held(module, id);
		check(j.published, "段子不存在");
		return j;
	}

	/** Any joke held, in review or published, by its module and id (the detail page of one's own post). */
	private Joke held(int module, int id) {
		Joke j = jokes.stream().filter(k -> k.module == module && k.id == id).findFirst().orElse(null);
		check(j != null, "段子不存在");
		return j;
	}

	private User me(Map<String, String> p) {
		User u = users.get(num(p, "uid"));
		check(u != null && u.sign.equals(p.get("sign")), "请先登录");
		return u;
	}

	/** One row holding every key the joke list, detail, favourites, my-posts and review parsers read. */
	private String row(Joke j) {
		User a = users.get(j.uid);
		return obj("id", j.id, "cat", j.cat, "module", j.module, "uid", j.uid, "uname", b64(a.name), "himg", a.himg,
				"hicon", a.hicon, "title", "", "ct", j.ct, "content", b64(j.text), "upcnt", j.up, "downcnt", j.down,
				"commcnt", comments.stream().filter(c -> c.module == j.module && c.jid == j.id).count(), "sharecnt", j.shares,
				"isgif", !j.gif.isEmpty(), "imgurl", url(j.img), "gifurl", url(j.gif), "imgw", j.w, "imgh", j.h);
	}

	/** One row holding every key the comment list and my-comments parsers read. */
	private String row(Comment c) {
		User a = users.get(c.uid);
		Joke j = joke(new String[] {"" + c.module, "" + c.jid});
		return obj("id", c.id, "module", c.module, "jid", c.jid, "uid", c.uid, "uname", b64(a.name), "himg", a.himg,
				"hicon", a.hicon, "content", b64(c.text), "uc", b64(c.text), "jc", b64(j == null ? "" : j.text),
				"upcnt", c.up, "ct", c.ct, "commuser", c.commuser);
	}

	private void picture(Joke j, String img, String gif) throws IOException {
		BufferedImage im = ImageIO.read(new ByteArrayInputStream(files.get(img)));
		j.img = img; j.gif = gif; j.w = im.getWidth(); j.h = im.getHeight();
	}

	/** Stores an uploaded picture under base plus its type's extension and returns the path it is served at. */
	private String put(String base, byte[] data) throws IOException {
		check(ImageIO.read(new ByteArrayInputStream(data)) != null, "图片无法识别");
		String path = base + (data[0] == 'G' ? ".gif" : data[0] == (byte) 0x89 ? ".png" : ".jpg");
		files.put(path, data);
		return path;
	}

	/** Parameters from the query, a form body, or multipart string parts (file parts go to parts). */
	private static void params(HttpExchange x, Map<String, String> p, Map<String, byte[]> parts) throws IOException {
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = x.getRequestBody().read(buf)) > 0; ) read.write(buf, 0, n);
		byte[] body = read.toByteArray();
		form(x.getRequestURI().getRawQuery(), p);
		String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		if (!type.startsWith("multipart/")) {
			form(new String(body, UTF_8), p);
			return;
		}
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head) continue;
			byte[] data = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) parts.put(name.group(1), data);
			else p.put(name.group(1), new String(data, UTF_8));
		}
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.getOrDefault(key, "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A Base64 parameter; a '+' that reached us as a space (unencoded query) is restored. */
	private static String unb64(Map<String, String> p, String key) {
		return new String(Base64.getDecoder().decode(p.getOrDefault(key, "").replace(' ', '+').replaceAll("[\r\n]", "")), UTF_8);
	}

	private static void check(boolean ok, String msg) {
		if (!ok) throw new Fail(msg);
	}

	private static String now(String format, long plusMillis) {
		return new SimpleDateFormat(format).format(new Date(System.currentTimeMillis() + plusMillis));
	}

	private static String url(String path) {
		return path.isEmpty() ? "" : HOST + path;
	}

	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
	}

	private static String ok(String msg) {
		return obj("ret", "OK", "retmsg", msg);
	}

	/** A refusal carrying empty values for every key a parser reads, so each parser reaches ret and retmsg. */
	private static String fail(String msg) {
		return obj("ret", "FAIL", "retmsg", msg, "uid", 0, "himg", "", "hicon", "", "sex", "", "uname", "", "sign", "",
				"bls", "", "rows", Collections.emptyList());
	}

	private static String rows(Stream<String> rows) {
		return obj("rows", rows.collect(Collectors.toList()));
	}

	/** A JSON object of key/value pairs: strings are quoted, lists hold JSON texts, anything else is written as is. */
	private static String obj(Object... kv) {
		StringJoiner s = new StringJoiner(",", "{", "}");
		for (int i = 0; i < kv.length; i += 2) s.add(val(kv[i]) + ":" + val(kv[i + 1]));
		return s.toString();
	}

	private static String val(Object v) {
		if (v instanceof List) return ((List<?>) v).stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]"));
		if (!(v instanceof String)) return String.valueOf(v);
		String s = (String) v;
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
		return b.append('"').toString();
	}
}
