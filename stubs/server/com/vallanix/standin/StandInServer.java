// Stand-in for the app's cloud-storage server: keeps everything in memory, for the tests and the README's start command.
package com.vallanix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Speaks the protocol that com.vallanix.web.WebService sends: every request goes to PATH, the action is
 * named by "act", query and body parameters are merged (the last value of a repeated name wins),
 * and every action answers HTTP 200 with {"responsestatus":"SUCCESS"|"ERROR","result":...}.
 * files_download and thumb_get answer raw bytes instead; they are the GET links handed out in
 * thumb_link and download_link.
 */
public class StandInServer {
	static final String PATH = "/android/1.0.3/action.php";
	static final int PLAN_MB = 2048;
	static final long MB = 1024 * 1024;
	static final List<String> SETTINGS = List.of("Phone", "Email", "Notes");
	static final List<String> COUNTRIES = List.of("Australia", "Brazil", "Canada", "China", "France", "Germany", "India",
			"Italy", "Japan", "Mexico", "Netherlands", "South Africa", "Spain", "United Kingdom", "United States");
	static final Map<String, String> KINDS = new LinkedHashMap<>();
	static {
		for (String e : "jpg jpeg png gif bmp webp".split(" ")) KINDS.put(e, "image");
		for (String e : "mp3 wav ogg m4a aac amr flac wma mid 3ga".split(" ")) KINDS.put(e, "audio");
		for (String e : "mp4 3gp avi mkv mov webm flv wmv m4v mpg mpeg".split(" ")) KINDS.put(e, "video");
	}
	static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
	static StandInServer instance;

	static class User {
		String token, email, password, first, last, referral;
		int verified, plan = PLAN_MB;
		Node bag;
		byte[] picture;
		final Map<String, String> details = new LinkedHashMap<>();
		final List<Contact> contacts = new ArrayList<>();
		final List<String> feedback = new ArrayList<>();
	}

	/** A device root (parent null), a folder or a file. */
	static class Node {
		String token, kind, name, localPath = "", devId, fromWhere = "android", modDate, modTime;
		User owner;
		Node parent;
		byte[] data = new byte[0];
		boolean sync;
	}

	static class Playlist {
		String token, name, type;
		User owner;
		final List<String> items = new ArrayList<>();
	}

	/** group is Private, Public or Member; item is a node token (content_type file) or a playlist token. */
	static class Share {
		String token, hash, item, contentType, group, email;
		User owner;
	}

	static class Contact {
		String token, name;
		Map<String, List<String>> fields;
	}

	static class Fail extends RuntimeException {
		final String sys;

		Fail(String user, String sys) {
			super(user);
			this.sys = sys;
		}
	}

	static class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		byte[] file;
		String fileName, range;
	}

	static class Reply {
		int status;
		String type;
		byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();
	}

	final HttpServer http;
	final SecureRandom random = new SecureRandom();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Node> nodes = new LinkedHashMap<>();
	final Map<String, Playlist> playlists = new LinkedHashMap<>();
	final List<Share> shares = new ArrayList<>();
	final Map<String, ByteArrayOutputStream> uploads = new LinkedHashMap<>();

	// ---------------------------------------------------------------- API for tests

	/** Starts the server once per JVM on the loopback address and a free port; later calls return it. */
	public static synchronized StandInServer start() {
		if (instance == null) {
			try {
				instance = new StandInServer();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return instance;
	}

	StandInServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** The value for the app's global_url preference, e.g. http://127.0.0.1:40123 */
	public String url() {
		return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
	}

	/** Creates an account the app could not create itself, e.g. an unverified one. */
	public synchronized void createUser(String email, String password, String first, String last, boolean verified) {
		if (byEmail(email) != null)
			throw new IllegalArgumentException("e-mail taken: " + email);
		newUser(email, password, first, last, verified ? 1 : 2);
	}

	/** Stores a file in the user's My Data Bag, as an upload would; returns its file token. */
	public synchronized String addFile(String email, String name, byte[] data) {
		User u = byEmail(email);
		Node n = node(u, u.bag, "file", name);
		n.localPath = name;
		n.data = data.clone();
		return n.token;
	}

	/** Stores a file, or a folder when data is null, in a folder of the user's (parent null: My Data Bag); returns its token. */
	public synchronized String addItem(String email, String parent, String name, byte[] data) {
		User u = byEmail(email);
		Node in = parent == null ? u.bag : own(u, parent), n = node(u, in, data == null ? "folder" : "file", name);
		n.localPath = in.localPath + name + (data == null ? "/" : "");
		n.data = data == null ? new byte[0] : data.clone();
		return n.token;
	}

	/** Gives the user a storage plan of this many MB instead of the default. */
	public synchronized void setPlan(String email, int mb) {
		byEmail(email).plan = mb;
	}

	/** Names of all files the user has stored, in the order they were created. */
	public synchronized List<String> fileNames(String email) {
		List<String> names = new ArrayList<>();
		for (Node n : nodes.values())
			if (n.owner != null && n.owner.email.equalsIgnoreCase(email) && n.kind.equals("file"))
				names.add(n.name);
		return names;
	}

	/** The feedback the user has sent, each as "ratings | comment". */
	public synchronized List<String> feedback(String email) {
		return new ArrayList<>(byEmail(email).feedback);
	}

	/** Stores a contact as contact_create would; fields maps a setting (Phone, Email, Notes) to its values. */
	public synchronized String addContact(String email, String name, Map<String, List<String>> fields) {
		return addContact(byEmail(email), name, new LinkedHashMap<>(fields)).token;
	}

	/** The user's contacts, name to fields, in the order they were stored. */
	public synchronized Map<String, Map<String, List<String>>> contacts(String email) {
		Map<String, Map<String, List<String>>> all = new LinkedHashMap<>();
		for (Contact c : byEmail(email).contacts)
			all.put(c.name, c.fields);
		return all;
	}

	// ---------------------------------------------------------------- HTTP

	void exchange(HttpExchange ex) throws IOException {
		Reply r;
		try {
			if (!PATH.equals(ex.getRequestURI().getPath()))
				r = raw(404, "text/plain", "Not found".getBytes(UTF_8));
			else {
				Req q = read(ex);
				synchronized (this) {
					r = handle(q);
				}
			}
		} catch (RuntimeException | Error e) {
			r = error("Unexpected server error", e.toString());
		}
		r.headers.forEach(ex.getResponseHeaders()::set);
		ex.getResponseHeaders().set("Content-Type", r.type);
		boolean body = r.body.length > 0 && !ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(r.status, body ? r.body.length : -1);
		if (body) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(r.body);
			}
		}
		ex.close();
	}

	static Req read(HttpExchange ex) throws IOException {
		Req q = new Req();
		q.range = ex.getRequestHeaders().getFirst("Range");
		form(ex.getRequestURI().getRawQuery(), q.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher m = BOUNDARY.matcher(type);
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/") && m.find())
			multipart(body, m.group(1), q);
		else
			form(new String(body, UTF_8), q.p);
		return q;
	}

	static void form(String s, Map<String, String> p) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
	}

	/** Text parts become parameters; the first part with a filename is the uploaded file. */
	static void multipart(byte[] body, String boundary, Req q) {
		byte[] delim = ("--" + boundary).getBytes(UTF_8);
		Pattern name = Pattern.compile("\\bname=\"([^\"]*)\""), fileName = Pattern.compile("filename=\"([^\"]*)\"");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;
			int next = indexOf(body, delim, start), headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), start);
			if (next < 0 || headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher n = name.matcher(head), f = fileName.matcher(head);
			if (f.find()) {
				if (q.file == null) {
					q.file = content;
					q.fileName = f.group(1).substring(f.group(1).lastIndexOf('/') + 1);
				}
			} else if (n.find())
				q.p.put(n.group(1), new String(content, UTF_8));
			pos = next;
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static Reply raw(int status, String type, byte[] body) {
		Reply r = new Reply();
		r.status = status;
		r.type = type == null ? "application/octet-stream" : type;
		r.body = body;
		return r;
	}

	static Reply json(String status, Object result) {
		return raw(200, "application/json; charset=utf-8", o("responsestatus", status, "result", result).toString().getBytes(UTF_8));
	}

	static Reply error(String user, String sys) {
		return json("ERROR", o("user_message", user, "sys_message", sys));
	}

	// ---------------------------------------------------------------- JSON helpers

	static JSONObject o(Object... kv) {
		JSONObject j = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2)
				j.put((String) kv[i], kv[i + 1]);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return j;
	}

	/** The generic success reply: {"message":{"user_message","sys_message"}}. */
	static JSONObject msg(String text) {
		return o("message", o("user_message", text, "sys_message", "success"));
	}

	/** [ [items], [meta] ], or [ {"message":{..}} ] when there are no items. */
	static JSONArray list(JSONArray items, JSONObject meta, String none) {
		if (items.length() == 0)
			return new JSONArray().put(msg(none));
		return new JSONArray().put(items).put(new JSONArray().put(meta));
	}

	static List<String> split(String s) {
		List<String> out = new ArrayList<>();
		for (String t : (s == null ? "" : s).split(","))
			if (!t.trim().isEmpty())
				out.add(t.trim());
		return out;
	}

	static String need(Map<String, String> p, String key, String userMessage) {
		String v = p.get(key);
		if (v == null || v.trim().isEmpty())
			throw new Fail(userMessage, "missing_" + key);
		return v.trim();
	}

	/** The second token of the app's 4-arg form, under any of its accepted names. */
	static String ftoken(Map<String, String> p) {
		for (String k : new String[] {"file_token", "parent_token", "folder_token", "pid"})
			if (p.get(k) != null && !p.get(k).isEmpty())
				return p.get(k);
		return null;
	}

	static String kind(String name) {
		return KINDS.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
	}

	String token() {
		byte[] b = new byte[8];
		random.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	String link(String act, User viewer, String token) {
		return url() + PATH + "?act=" + act + "&user_token=" + viewer.token + "&file_token=" + token;
	}

	String thumbLink(User viewer, String token, Map<String, String> p) {
		return link("thumb_get", viewer, token) + "&wid=" + p.getOrDefault("wid", "45") + "&ht=" + p.getOrDefault("ht", "45")
				+ "&resize=" + p.getOrDefault("resize", "1");
	}

	// ---------------------------------------------------------------- model

	User byEmail(String email) {
		for (User u : users.values())
			if (u.email.equalsIgnoreCase(email == null ? "" : email.trim()))
				return u;
		return null;
	}

	User user(Map<String, String> p) {
		User u = users.get(p.get("user_token"));
		if (u == null)
			throw new Fail("Your session has expired, please log in again", "invalid_user_token");
		return u;
	}

	User newUser(String email, String password, String first, String last, int verified) {
		User u = new User();
		u.token = token();
		u.email = email.trim();
		u.password = password;
		u.first = first;
		u.last = last;
		u.verified = verified;
		u.referral = token();
		u.bag = node(u, null, "device", "My Data Bag");
		u.bag.devId = "mydatabag";
		u.bag.fromWhere = "web";
		users.put(u.token, u);
		return u;
	}

	Node node(User owner, Node parent, String kind, String name) {
		Node n = new Node();
		n.token = token();
		n.owner = owner;
		n.parent = parent;
		n.kind = kind;
		n.name = name;
		stamp(n);
		nodes.put(n.token, n);
		return n;
	}

	static void stamp(Node n) {
		LocalDateTime t = LocalDateTime.now();
		n.modDate = t.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		n.modTime = t.format(DateTimeFormatter.ofPattern("HHmmss"));
	}

	/** The user's device with this hardware id, created when create is set (login, sync). */
	Node device(User u, String devId, String from, boolean create) {
		if (devId == null || devId.isEmpty())
			return null;
		for (Node n : nodes.values())
			if (n.owner == u && n.parent == null && devId.equals(n.devId))
				return n;
		if (!create)
			return null;
		Node n = node(u, null, "device", "Android " + devId);
		n.devId = devId;
		if (from != null && !from.isEmpty())
			n.fromWhere = from;
		return n;
	}

	Node own(User u, String token) {
		Node n = token == null ? null : nodes.get(token);
		if (n == null || n.owner != u)
			throw new Fail("The item was not found", "no_such_item");
		return n;
	}

	static Node root(Node n) {
		while (n.parent != null)
			n = n.parent;
		return n;
	}

	List<Node> children(Node parent) {
		List<Node> out = new ArrayList<>();
		for (Node n : nodes.values())
			if (n.parent == parent)
				out.add(n);
		out.sort(Comparator.comparing((Node n) -> n.kind.equals("file")).thenComparing(n -> n.name.toLowerCase(Locale.ROOT)));
		return out;
	}

	Node child(Node parent, String name) {
		for (Node n : children(parent))
			if (n.name.equals(name))
				return n;
		return null;
	}

	/** The node below this device with exactly this local path. */
	Node byPath(Node dev, String path) {
		if (dev == null || path == null)
			return null;
		for (Node n : nodes.values())
			if (n != dev && root(n) == dev && n.localPath.equals(path))
				return n;
		return null;
	}

	long size(Node n) {
		long s = n.data.length;
		for (Node c : children(n))
			s += size(c);
		return s;
	}

	long used(User u) {
		long s = 0;
		for (Node n : nodes.values())
			if (n.owner == u)
				s += n.data.length;
		return s;
	}

	String consumed(User u) {
		long b = used(u);
		return b == 0 ? "0" : String.format(Locale.ROOT, "%.2f", b / (double) MB);
	}

	void remove(Node n) {
		for (Node c : children(n))
			remove(c);
		nodes.remove(n.token);
		shares.removeIf(s -> s.item.equals(n.token));
		for (Playlist l : playlists.values())
			l.items.remove(n.token);
	}

	boolean sharedWith(User u, String item) {
		for (Share s : shares)
			if (s.group.equals("Member") && s.item.equals(item) && s.email.equalsIgnoreCase(u.email))
				return true;
		return false;
	}

	/** The owner, or a member the node, one of its folders or a playlist holding it was shared with. */
	boolean readable(User u, Node n) {
		if (u == null)
			return false;
		if (n.owner == u)
			return true;
		for (Node a = n; a != null; a = a.parent)
			if (sharedWith(u, a.token))
				return true;
		for (Playlist l : playlists.values())
			if (l.items.contains(n.token) && sharedWith(u, l.token))
				return true;
		return false;
	}

	Playlist playlist(User u, String token) {
		Playlist l = token == null ? null : playlists.get(token);
		if (l == null || l.owner != u)
			throw new Fail("The playlist was not found", "no_such_playlist");
		return l;
	}

	Contact contact(User u, String token) {
		for (Contact c : u.contacts)
			if (c.token.equals(token))
				return c;
		throw new Fail("The contact was not found", "no_such_contact");
	}

	/** The user's contact with these very details (name, ignoring case, and fields), if any. */
	Contact contactLike(User u, String name, Map<String, List<String>> fields) {
		for (Contact c : u.contacts)
			if (c.name.equalsIgnoreCase(name) && c.fields.equals(fields))
				return c;
		return null;
	}

	// ---------------------------------------------------------------- dispatch

	Reply handle(Req q) {
		String act = q.p.getOrDefault("act", "");
		if (act.equals("files_download") || act.equals("thumb_get")) {
			try {
				return act.equals("thumb_get") ? thumb(q) : download(q);
			} catch (RuntimeException | IOException e) {
				return raw(404, "text/plain", e.toString().getBytes(UTF_8));
			}
		}
		try {
			return json("SUCCESS", action(act, q));
		} catch (Fail f) {
			return error(f.getMessage(), f.sys);
		} catch (Exception e) {
			return error("Unexpected server error", e.toString());
		}
	}

	Object action(String act, Req q) throws Exception {
		Map<String, String> p = q.p;
		switch (act) {
			case "app_details":
				return o("user_action", "none", "user_default_plan", o("plan_size", PLAN_MB));
			case "user_new_account":
				return signup(p);
			case "user_login":
				return login(p);
			case "user_fblogin":
				return fbLogin(p);
			case "user_forgotpass": {
				User f = byEmail(p.get("txt_email"));
				if (f == null)
					throw new Fail("No account was found for this e-mail address", "unknown_email");
				return msg("Password reset instructions have been sent to " + f.email);
			}
			default:
				break;
		}
		User u = user(p);
		switch (act) {
			case "user_sendverificationemail":
				return msg(u.verified == 1 ? "Your account is already verified" : "A verification e-mail has been sent to " + u.email);
			case "user_changepass":
				if (!String.valueOf(u.password).equals(p.get("old_password")))
					throw new Fail("The old password is not correct", "wrong_password");
				u.password = need(p, "new_password", "Invalid new password");
				return msg("Your password has been changed");
			case "user_detail": {
				JSONObject d = o("first_name", u.first, "last_name", u.last, "email", u.email);
				for (String k : List.of("company", "designation", "phone", "address", "country", "state", "city", "zip_code"))
					d.put(k, u.details.getOrDefault(k, ""));
				return d;
			}
			case "user_updatedetail":
				u.first = p.getOrDefault("first_name", u.first);
				u.last = p.getOrDefault("last_name", u.last);
				for (String k : List.of("company", "designation", "phone", "address", "country", "state", "city", "zip_code"))
					if (p.containsKey(k))
						u.details.put(k, p.get(k));
				if (q.file != null) {
					// the picture comes in chunks, as an upload does, and is stored with the last one
					byte[] picture = chunk(u.token + "|" + p.get("utoken1") + "|picture", Integer.parseInt(p.getOrDefault("chunknum1", "1")),
							Integer.parseInt(p.getOrDefault("maxchunk1", "1")), q.file);
					if (picture != null)
						u.picture = picture;
				}
				return msg("Your profile has been updated");
			case "user_feedback":
				u.feedback.add(p.getOrDefault("feed_ans_g2", "") + " | " + p.getOrDefault("feed_comment", ""));
				return msg("Thank you for your feedback");
			case "userinfo_getuserspace":
				return o("allotted", "" + u.plan, "consumed", consumed(u), "is_verified", "" + u.verified);
			case "referral_getlink":
				return o("referral_link", url() + "/?ref=" + u.referral);
			case "listing_getcountries": {
				JSONArray a = new JSONArray();
				for (int i = 0; i < COUNTRIES.size(); i++)
					a.put(o("country_id", "" + (i + 1), "country_name", COUNTRIES.get(i)));
				return list(a, new JSONObject(), "No countries");
			}
			case "listing_getdevices":
				return listing(u, p);
			case "files_rename": {
				Node n = own(u, ftoken(p));
				String name = need(p, "file_name", "Please enter a name");
				if (name.length() > 255 || name.contains("/"))
					throw new Fail("Invalid name", "bad_name");
				n.name = name;
				return o("message", "Name changed to " + name);
			}
			case "files_delete":
				return delete(u, p);
			case "files_getfiletoken": {
				Node n = byPath(device(u, p.get("device_id"), null, false), p.get("local_path"));
				if (n == null)
					throw new Fail("The folder was not found on the web", "no_such_path");
				return o("file_token", n.token);
			}
			case "files_folder_create":
				return folderCreate(u, p);
			case "listing_getdirectorystruct": {
				Node dev = device(u, p.get("device_id"), p.get("txt_from_where"), true);
				JSONArray files = new JSONArray(), folders = new JSONArray();
				for (Node n : nodes.values())
					if (n.sync && root(n) == dev) {
						if (n.kind.equals("file"))
							files.put(o("local_path", n.localPath, "file_size", "" + n.data.length));
						else
							folders.put(o("local_path", n.localPath));
					}
				return o("file", files, "folder", folders);
			}
			case "files_upload":
				return upload(u, q);
			case "files_getfiledownloadlinkfordevice": {
				Node n = nodes.get(String.valueOf(ftoken(p)));
				if (n == null || !readable(u, n))
					throw new Fail("The file was not found", "no_such_item");
				return o("file_name", n.name, "download_link", link("files_download", u, n.token));
			}
			case "files_getsearchresult":
				return search(u, p);
			case "playlist_get":
			case "playlist_getitem_newplaylist":
			case "playlist_getitem_addmore":
			case "playlist_create":
			case "playlist_additems":
			case "playlist_edit":
			case "playlist_delete":
			case "playlist_deleteitems":
			case "playlist_getitems":
				return playlists(act, u, p);
			case "share_getlink": {
				String item = ftoken(p);
				itemName(u, p.getOrDefault("content_type", "file"), item);
				for (Share s : shares)
					if (s.owner == u && s.item.equals(item) && s.group.equals("Public"))
						return o("url", url() + PATH + "?act=files_download&hash_token=" + s.hash);
				return o("url", url() + PATH + "?act=files_download&hash_token=" + addShare(u, item, p, "Public", "").hash);
			}
			case "share_byemail":
				return share(u, p, "Private", "emails");
			case "share_withmember":
				return share(u, p, "Member", "users");
			case "share_getshared":
				return shared(u, p);
			case "share_unshare": {
				List<String> tokens = split(p.get("share_token"));
				int before = shares.size();
				shares.removeIf(s -> tokens.contains(s.token) && (s.owner == u || (s.group.equals("Member") && s.email.equalsIgnoreCase(u.email))));
				int n = before - shares.size();
				if (n == 0)
					throw new Fail("The share was not found", "no_such_share");
				return msg(n == 1 ? "Sharing removed" : n + " shares removed");
			}
			case "contact_getcontactemail": {
				Set<String> emails = new LinkedHashSet<>();
				for (Contact c : u.contacts)
					emails.addAll(c.fields.getOrDefault("Email", List.of()));
				return emails.isEmpty() ? msg("No e-mail addresses in your contacts") : o("email", new JSONArray(emails));
			}
			default:
				return contacts(act, u, p);
		}
	}

	// ---------------------------------------------------------------- accounts

	JSONObject signup(Map<String, String> p) {
		String email = need(p, "txt_username", "Invalid e-mail address");
		String password = need(p, "txt_password", "Invalid password");
		if (byEmail(email) != null)
			throw new Fail("An account with " + email + " already exists", "email_taken");
		User u = newUser(email, password, p.getOrDefault("txt_first_name", ""), p.getOrDefault("txt_last_name", ""), 1);
		return session(u, p, "Your account has been created");
	}

	JSONObject login(Map<String, String> p) {
		User u = byEmail(p.get("txt_username"));
		if (u == null)
			throw new Fail("No account was found for this e-mail address", "unknown_email");
		if (u.password == null || !u.password.equals(p.get("txt_password")))
			throw new Fail("The password is not correct", "wrong_password");
		return session(u, p, "Welcome " + u.first);
	}

	JSONObject fbLogin(Map<String, String> p) {
		String email = need(p, "txt_username", "Invalid e-mail address");
		User u = byEmail(email);
		if (u != null)
			return session(u, p, "Welcome " + u.first);
		u = newUser(email, null, p.getOrDefault("txt_first_name", ""), p.getOrDefault("txt_last_name", ""), 1);
		return session(u, p, "Your account has been created");
	}

	/** The login reply; also finds or creates the device the app logs in from. */
	JSONObject session(User u, Map<String, String> p, String message) {
		Node dev = device(u, p.get("device_id"), p.get("txt_from_where"), true);
		if (dev != null)
			stamp(dev);
		return o("user_token", u.token, "verified", "" + u.verified, "firstname", u.first, "lastname", u.last,
				"spaceallotted", "" + u.plan, "spaceconsumed", consumed(u), "my_backupdevice_token", u.bag.token,
				"device_token", dev == null ? "" : dev.token, "message", message);
	}

	// ---------------------------------------------------------------- devices, folders, files

	JSONObject item(User viewer, Node n, Map<String, String> p) {
		String ext = n.kind.equals("file") && n.name.contains(".") ? n.name.substring(n.name.lastIndexOf('.') + 1) : "";
		return o("file_token", n.token, "file_name", n.name, "mod_date", n.modDate, "mod_time", n.modTime,
				"file_size", "" + size(n), "local_path", n.localPath, "file_type", n.kind, "file_extension", ext,
				"from_where", root(n).fromWhere, "thumb_link", thumbLink(viewer, n.token, p),
				"download_link", link("files_download", viewer, n.token));
	}

	/** No token: the user's devices; otherwise the children of that device or folder. */
	JSONArray listing(User u, Map<String, String> p) {
		String t = ftoken(p);
		List<Node> list = new ArrayList<>();
		if (t == null) {
			for (Node n : nodes.values())
				if (n.owner == u && n.parent == null)
					list.add(n);
		} else
			list = children(own(u, t));
		JSONArray items = new JSONArray();
		for (Node n : list)
			items.put(item(u, n, p));
		return list(items, new JSONObject(), t == null ? "No devices found" : "No files or folders here");
	}

	JSONObject delete(User u, Map<String, String> p) {
		List<Node> doomed = new ArrayList<>();
		for (String t : split(p.get("selected_file_tokens")))
			doomed.add(own(u, t));
		Node dev = device(u, p.get("device_id"), null, false);
		for (int i = 1; p.containsKey("local_path" + i); i++) {
			Node n = byPath(dev, p.get("local_path" + i));
			if (n != null)
				doomed.add(n);
		}
		if (doomed.isEmpty())
			throw new Fail("Nothing was found to delete", "no_such_item");
		for (Node n : doomed)
			if (n.parent == null)
				throw new Fail("A device can't be deleted", "device");
		for (Node n : doomed)
			remove(n);
		return msg(doomed.size() == 1 ? doomed.get(0).name + " has been deleted" : doomed.size() + " items have been deleted");
	}

	/**
	 * Three callers: new sync roots (file_token = device, local_pathN = the folder's own path),
	 * sync of sub-folders (no token, local_pathN = the parent's path) and "New folder" in the cloud
	 * browser (file_token = the folder, no local path). One entry per dir_nameN, in order.
	 */
	JSONArray folderCreate(User u, Map<String, String> p) {
		Node given = ftoken(p) == null ? null : own(u, ftoken(p));
		if (given != null && given.kind.equals("file"))
			throw new Fail("Folders can't be created inside a file", "not_a_folder");
		Node dev = given != null ? root(given) : device(u, p.get("device_id"), p.get("txt_from_where"), true);
		if (dev == null)
			throw new Fail("Unknown device", "no_device");
		JSONArray out = new JSONArray();
		for (int i = 1; p.containsKey("dir_name" + i); i++) {
			String name = p.get("dir_name" + i).trim(), lp = p.get("local_path" + i);
			if (name.isEmpty() || name.contains("/")) {
				out.put(o("message", "Invalid folder name", "is_created", 0));
				continue;
			}
			String full = lp == null ? (given != null ? given : dev).localPath + name + "/" : lp.endsWith(name + "/") ? lp : lp + name + "/";
			Node parent = given;
			if (parent == null) {
				parent = byPath(dev, full.substring(0, full.lastIndexOf('/', full.length() - 2) + 1));
				if (parent == null || parent.kind.equals("file"))
					parent = dev;
			}
			if (child(parent, name) != null || byPath(dev, full) != null) {
				out.put(o("message", "Folder " + name + " already present", "is_created", 0));
				continue;
			}
			Node n = node(u, parent, "folder", name);
			n.localPath = full;
			n.sync = "1".equals(p.get("is_sync"));
			out.put(o("message", "Folder " + name + " created", "is_created", 1));
		}
		if (out.length() == 0)
			throw new Fail("Please enter a folder name", "missing_dir_name");
		return out;
	}

	/** Adds chunk num of max to the file kept under key; returns the whole file with the last chunk, else null. */
	byte[] chunk(String key, int num, int max, byte[] data) {
		if (num <= 1)
			uploads.put(key, new ByteArrayOutputStream());
		ByteArrayOutputStream buf = uploads.get(key);
		if (buf == null)
			throw new Fail("The upload was interrupted, please try again", "no_first_chunk");
		buf.writeBytes(data);
		if (num < max)
			return null;
		uploads.remove(key);
		return buf.toByteArray();
	}

	/** One chunk per request, appended in order; the file is stored when chunk maxchunk1 arrives. */
	JSONObject upload(User u, Req q) {
		Map<String, String> p = q.p;
		if (q.file == null)
			throw new Fail("No file was received", "no_file");
		int num = Integer.parseInt(p.getOrDefault("chunknum1", "1")), max = Integer.parseInt(p.getOrDefault("maxchunk1", "1"));
		String ft = ftoken(p), lp = p.get("local_path1"), name = q.fileName == null || q.fileName.isEmpty() ? "file" : q.fileName;
		String key = u.token + "|" + p.get("utoken1") + "|" + (ft != null ? ft : lp) + "|" + name;
		if (num <= 1) {
			long size = q.file.length;
			try {
				size = Long.parseLong(p.getOrDefault("filesize1", "").trim());
			} catch (NumberFormatException e) {
				// keeps the size of this chunk
			}
			if (used(u) + size > u.plan * MB)
				throw new Fail("Not enough space left in your account", "quota");
		}
		byte[] data = chunk(key, num, max, q.file);
		if (data == null)
			return msg("Chunk " + num + " of " + max + " received");
		Node parent;
		if (ft != null) {
			parent = own(u, ft);
			if (parent.kind.equals("file"))
				throw new Fail("Files can't be uploaded into a file", "not_a_folder");
		} else {
			Node dev = device(u, p.get("device_id"), p.get("txt_from_where"), true);
			parent = byPath(dev, lp);
			if (parent == null || parent.kind.equals("file"))
				parent = dev != null ? dev : u.bag;
		}
		Node n = child(parent, name);
		if (n != null && !n.kind.equals("file"))
			throw new Fail("A folder named " + name + " already exists", "name_taken");
		if (n == null)
			n = node(u, parent, "file", name);
		n.data = data;
		n.localPath = (lp != null ? lp : parent.localPath) + name;
		n.sync = ft == null && lp != null;
		n.modDate = p.getOrDefault("mod_date", n.modDate);
		String time = p.getOrDefault("mod_time", "").replaceAll("\\..*", "");
		if (!time.isEmpty())
			n.modTime = time;
		return msg(name + " uploaded successfully");
	}

	JSONArray search(User u, Map<String, String> p) {
		String cat = p.getOrDefault("search_category", "file"), text = p.getOrDefault("search_content", "").trim().toLowerCase(Locale.ROOT);
		JSONArray hits = new JSONArray();
		if (cat.equals("contact")) {
			for (Contact c : sortedContacts(u, "ASC"))
				if (c.name.toLowerCase(Locale.ROOT).contains(text))
					hits.put(o("contact_token", c.token, "contact_name", c.name));
			return list(hits, new JSONObject(), "No contacts found");
		}
		if (cat.equals("other")) {
			Playlist l = p.containsKey("playlist_token") ? playlist(u, p.get("playlist_token")) : null;
			for (Node n : nodes.values())
				if (n.owner == u && n.kind.equals("file") && kind(n.name) != null && (l == null || l.items.contains(n.token))
						&& n.name.toLowerCase(Locale.ROOT).contains(text))
					hits.put(o("file_token", n.token, "thumb_link", thumbLink(u, n.token, p), "file_name", n.name,
							"download_link", link("files_download", u, n.token)));
			return list(hits, new JSONObject(), "No media found");
		}
		String pc = p.getOrDefault("device_id", "");
		JSONArray devices = new JSONArray();
		for (Node n : nodes.values()) {
			if (n.owner != u)
				continue;
			if (n.parent == null)
				devices.put(o("display_name", n.name, "pc_name", n.devId));
			else if (n.name.toLowerCase(Locale.ROOT).contains(text) && (pc.isEmpty() || pc.equals(root(n).devId)))
				hits.put(o("file_name", n.name, "file_token", n.token, "file_type", n.kind, "download_link",
						link("files_download", u, n.token), "is_sync", n.sync ? "1" : "0", "thumb_link", thumbLink(u, n.token, p)));
		}
		if (hits.length() == 0)
			hits.put(msg("No files found"));
		return new JSONArray().put(hits).put(devices);
	}

	// ---------------------------------------------------------------- downloads and thumbnails

	Reply download(Req q) throws IOException {
		Map<String, String> p = q.p;
		User u = users.get(p.get("user_token"));
		String t = ftoken(p);
		if (p.containsKey("hash_token")) {
			t = null;
			for (Share s : shares)
				if (s.group.equals("Public") && s.hash.equals(p.get("hash_token"))) {
					t = s.item;
					u = s.owner;
				}
		}
		Node n = t == null ? null : nodes.get(t);
		Playlist l = t == null ? null : playlists.get(t);
		Map<String, byte[]> entries = new LinkedHashMap<>();
		String name;
		if (n != null && readable(u, n)) {
			if (n.kind.equals("file"))
				return ranged(q, n.name, n.data);
			collect(n, "", entries);
			name = n.name;
		} else if (l != null && u != null && (l.owner == u || sharedWith(u, l.token))) {
			for (String i : l.items)
				entries.put(nodes.get(i).name, nodes.get(i).data);
			name = l.name;
		} else
			return raw(404, "text/plain", "Not found".getBytes(UTF_8));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> e : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(e.getKey()));
				zip.write(e.getValue());
				zip.closeEntry();
			}
		}
		return ranged(q, name + ".zip", bytes.toByteArray());
	}

	void collect(Node folder, String prefix, Map<String, byte[]> entries) {
		for (Node c : children(folder)) {
			if (c.kind.equals("file"))
				entries.put(prefix + c.name, c.data);
			else
				collect(c, prefix + c.name + "/", entries);
		}
	}

	/** The whole body, or the part a Range header asks for (206), as media players stream. */
	static Reply ranged(Req q, String name, byte[] data) {
		Reply r = raw(200, URLConnection.guessContentTypeFromName(name), data);
		r.headers.put("Accept-Ranges", "bytes");
		r.headers.put("Content-Disposition", "inline; filename=\"" + name.replace("\"", "") + "\"");
		Matcher m = RANGE.matcher(q.range == null ? "" : q.range.trim());
		if (m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			long len = data.length;
			long s = m.group(1).isEmpty() ? Math.max(0, len - Long.parseLong(m.group(2))) : Long.parseLong(m.group(1));
			long e = m.group(1).isEmpty() || m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
			if (s > e) {
				r.status = 416;
				r.body = new byte[0];
				r.headers.put("Content-Range", "bytes */" + len);
			} else {
				r.status = 206;
				r.body = Arrays.copyOfRange(data, (int) s, (int) e + 1);
				r.headers.put("Content-Range", "bytes " + s + "-" + e + "/" + len);
			}
		}
		return r;
	}

	/** No file token: the user's profile picture (empty when none). Images: their bytes; else a small PNG. */
	Reply thumb(Req q) throws IOException {
		Map<String, String> p = q.p;
		User u = user(p);
		String t = ftoken(p);
		if (t == null)
			return raw(200, "image/jpeg", u.picture == null ? new byte[0] : u.picture);
		Node n = nodes.get(t);
		Playlist l = playlists.get(t);
		String type;
		if (n != null && readable(u, n)) {
			type = n.kind.equals("file") ? String.valueOf(kind(n.name)) : "folder";
			if (type.equals("image") && n.data.length > 0)
				return raw(200, URLConnection.guessContentTypeFromName(n.name), n.data);
		} else if (l != null && (l.owner == u || sharedWith(u, l.token)))
			type = l.type;
		else
			return raw(404, "text/plain", "Not found".getBytes(UTF_8));
		int w = Math.min(400, Math.max(1, Integer.parseInt(p.getOrDefault("wid", "45"))));
		int h = Math.min(400, Math.max(1, Integer.parseInt(p.getOrDefault("ht", "45"))));
		Color c = Map.of("folder", new Color(0xE8B33A), "audio", new Color(0x3A7BE8), "video", new Color(0xD9443A), "image",
				new Color(0x3AB86B)).getOrDefault(type, Color.GRAY);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(c);
		g.fillRect(w / 8, h / 8, w - w / 4, h - h / 4);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		return raw(200, "image/png", png.toByteArray());
	}

	// ---------------------------------------------------------------- playlists

	/** Test setup: a playlist (type image, audio or video) of the user's files; returns its token. */
	public synchronized String addPlaylist(String email, String name, String type, String... fileTokens) {
		Playlist l = new Playlist();
		l.token = token();
		l.owner = byEmail(email);
		l.name = name;
		l.type = type;
		l.items.addAll(List.of(fileTokens));
		playlists.put(l.token, l);
		return l.token;
	}

	JSONObject mediaItem(User u, Node n, Map<String, String> p) {
		return o("item_token", n.token, "display_name", n.name, "thumb_link", thumbLink(u, n.token, p),
				"download_link", link("files_download", u, n.token));
	}

	/** The user's files of a media kind (image, audio or video), by name. */
	List<Node> media(User u, String type) {
		List<Node> out = new ArrayList<>();
		for (Node n : nodes.values())
			if (n.owner == u && n.kind.equals("file") && type.equals(kind(n.name)))
				out.add(n);
		out.sort(Comparator.comparing(n -> n.name.toLowerCase(Locale.ROOT)));
		return out;
	}

	/** The given comma list, kept to the user's own files of the playlist's kind. */
	List<String> files(User u, String list, String type) {
		List<String> out = new ArrayList<>();
		for (String t : split(list)) {
			Node n = nodes.get(t);
			if (n != null && n.owner == u && n.kind.equals("file") && type.equals(kind(n.name)) && !out.contains(t))
				out.add(t);
		}
		return out;
	}

	String playlistName(User u, Map<String, String> p, Playlist self, String type) {
		String name = need(p, "playlist_name", "Please enter a playlist name");
		for (Playlist l : playlists.values())
			if (l != self && l.owner == u && l.type.equals(type) && l.name.equalsIgnoreCase(name))
				throw new Fail("A playlist named " + name + " already exists", "playlist_exists");
		return name;
	}

	Object playlists(String act, User u, Map<String, String> p) {
		JSONArray items = new JSONArray();
		String type = p.getOrDefault("content_type", "");
		switch (act) {
			case "playlist_get":
				for (Playlist l : playlists.values())
					if (l.owner == u && l.type.equals(type))
						items.put(o("playlist_token", l.token, "display_name", l.name, "item_token", String.join(",", l.items)));
				return list(items, new JSONObject(), "No Playlist Created");
			case "playlist_getitem_newplaylist":
				for (Node n : media(u, type))
					items.put(mediaItem(u, n, p));
				return list(items, new JSONObject(), "No " + type + " files found");
			case "playlist_create": {
				if (!List.of("image", "audio", "video").contains(type))
					throw new Fail("Unknown playlist type", "bad_content_type");
				Playlist l = new Playlist();
				l.name = playlistName(u, p, null, type);
				l.token = token();
				l.owner = u;
				l.type = type;
				l.items.addAll(files(u, p.get("item_token"), type));
				playlists.put(l.token, l);
				return msg("Playlist " + l.name + " created");
			}
			default:
				break;
		}
		Playlist l = playlist(u, p.get("playlist_token"));
		switch (act) {
			case "playlist_getitem_addmore":
				for (Node n : media(u, l.type))
					if (!l.items.contains(n.token))
						items.put(mediaItem(u, n, p));
				return list(items, new JSONObject(), "No more " + l.type + " files to add");
			case "playlist_additems": {
				int n = 0;
				for (String t : files(u, p.get("item_token"), l.type))
					if (!l.items.contains(t) && l.items.add(t))
						n++;
				return msg(n + " item(s) added to " + l.name);
			}
			case "playlist_edit":
				l.name = playlistName(u, p, l, l.type);
				return msg("Playlist renamed to " + l.name);
			case "playlist_delete":
				playlists.remove(l.token);
				shares.removeIf(s -> s.item.equals(l.token));
				return msg("Playlist " + l.name + " deleted");
			case "playlist_deleteitems": {
				List<String> gone = split(p.get("item_token"));
				if (!l.items.removeAll(gone))
					throw new Fail("The item is not in this playlist", "no_such_item");
				return msg(gone.size() + " item(s) removed from " + l.name);
			}
			default: {
				List<Node> list = new ArrayList<>();
				for (String t : l.items)
					list.add(nodes.get(t));
				if ("name".equals(p.get("sort")))
					list.sort(Comparator.comparing(n -> n.name.toLowerCase(Locale.ROOT)));
				if (p.getOrDefault("ord", "").toUpperCase(Locale.ROOT).startsWith("DESC"))
					Collections.reverse(list);
				int pages = 1;
				if (p.containsKey("maxrecs")) {
					int per = Math.max(1, Integer.parseInt(p.get("maxrecs"))), page = Integer.parseInt(p.getOrDefault("pagenum", "0"));
					pages = (list.size() + per - 1) / per;
					list = list.subList(Math.min(list.size(), Math.max(0, page) * per), Math.min(list.size(), (Math.max(0, page) + 1) * per));
				}
				for (Node n : list)
					items.put(mediaItem(u, n, p));
				return list(items, o("maxpages", pages), "No items in this playlist");
			}
		}
	}

	// ---------------------------------------------------------------- sharing

	/** Test setup: shares the user's file or playlist as the share actions do; group Private, Public (to "") or Member. */
	public synchronized void share(String email, String item, String group, String to) {
		addShare(byEmail(email), item, Map.of("content_type", playlists.containsKey(item) ? "other" : "file"), group, to);
	}

	/** The user's shares, each as "group item-name e-mail". */
	public synchronized List<String> shares(String email) {
		List<String> out = new ArrayList<>();
		for (Share s : shares)
			if (s.owner == byEmail(email))
				out.add((s.group + " " + (nodes.containsKey(s.item) ? nodes.get(s.item).name : playlists.get(s.item).name) + " " + s.email).trim());
		return out;
	}

	/** The name of the shared item: a file or folder, or a playlist when content_type is not "file". */
	String itemName(User u, String contentType, String token) {
		return contentType.equals("file") ? own(u, token).name : playlist(u, token).name;
	}

	Share addShare(User u, String item, Map<String, String> p, String group, String email) {
		Share s = new Share();
		s.token = token();
		s.hash = token();
		s.owner = u;
		s.item = item;
		s.contentType = p.getOrDefault("content_type", "file");
		s.group = group;
		s.email = email;
		shares.add(s);
		return s;
	}

	JSONObject share(User u, Map<String, String> p, String group, String key) {
		String item = ftoken(p), name = itemName(u, p.getOrDefault("content_type", "file"), item);
		List<String> emails = split(p.get(key));
		if (emails.isEmpty())
			throw new Fail("Please enter an e-mail address", "missing_" + key);
		for (String e : emails) {
			if (!e.matches("[^@\\s]+@[^@\\s]+"))
				throw new Fail("Invalid e-mail address " + e, "bad_email");
			if (group.equals("Member") && (byEmail(e) == null || byEmail(e) == u))
				throw new Fail(e + " is not a member", "not_a_member");
		}
		for (String e : emails) {
			boolean present = false;
			for (Share s : shares)
				present |= s.owner == u && s.item.equals(item) && s.group.equals(group) && s.email.equalsIgnoreCase(e);
			if (!present)
				addShare(u, item, p, group, e);
		}
		return msg(name + " shared with " + String.join(", ", emails));
	}

	/** byme: what the user shared, grouped per item; withme: what members shared with the user. */
	JSONArray shared(User u, Map<String, String> p) throws JSONException {
		boolean byMe = !"withme".equals(p.get("share_type")), files = "file".equals(p.getOrDefault("content_type", "file"));
		Map<String, JSONObject> rows = new LinkedHashMap<>();
		for (Share s : shares) {
			if (files != s.contentType.equals("file"))
				continue;
			if (byMe ? s.owner != u : !(s.group.equals("Member") && s.email.equalsIgnoreCase(u.email)))
				continue;
			JSONObject row = rows.get(s.item);
			if (row == null) {
				String name = nodes.containsKey(s.item) ? nodes.get(s.item).name : playlists.get(s.item).name;
				row = o("display_name", name, "file_token", s.item, "thumb_link", thumbLink(u, s.item, p),
						"Private", new JSONArray(), "Public", new JSONArray(), "Member", new JSONArray());
				rows.put(s.item, row);
			}
			row.getJSONArray(s.group).put(o("email_id", s.email, "hash_token", s.hash, "share_token", s.token));
		}
		return list(new JSONArray(rows.values()), new JSONObject(), "No shared items");
	}

	// ---------------------------------------------------------------- contacts

	/** Values sent as <prefix>txt<Setting><j> with <prefix>txt<Setting>_max, blanks dropped. */
	static Map<String, List<String>> fields(Map<String, String> p, String prefix) {
		Map<String, List<String>> f = new LinkedHashMap<>();
		Pattern max = Pattern.compile(Pattern.quote(prefix + "txt") + "(.+)_max");
		for (String k : p.keySet()) {
			Matcher m = max.matcher(k);
			if (!m.matches())
				continue;
			List<String> values = new ArrayList<>();
			for (int j = 0; j < Integer.parseInt(p.get(k).trim()); j++) {
				String v = p.get(prefix + "txt" + m.group(1) + j);
				if (v != null && !v.trim().isEmpty())
					values.add(v.trim());
			}
			f.put(m.group(1), values);
		}
		return f;
	}

	static JSONObject details(Contact c) {
		List<Object> kv = new ArrayList<>(List.of("contact_name", c.name, "contactsettings", new JSONArray(SETTINGS)));
		for (String s : SETTINGS)
			Collections.addAll(kv, s, new JSONArray(c.fields.getOrDefault(s, List.of())));
		return o(kv.toArray());
	}

	List<Contact> sortedContacts(User u, String ord) {
		List<Contact> list = new ArrayList<>(u.contacts);
		list.sort(Comparator.comparing(c -> c.name.toLowerCase(Locale.ROOT)));
		if (ord != null && ord.toUpperCase(Locale.ROOT).startsWith("DESC"))
			Collections.reverse(list);
		return list;
	}

	Contact addContact(User u, String name, Map<String, List<String>> fields) {
		Contact c = new Contact();
		c.token = token();
		c.name = name;
		c.fields = fields;
		u.contacts.add(c);
		return c;
	}

	Object contacts(String act, User u, Map<String, String> p) {
		switch (act) {
			case "contact_getsetting":
				return new JSONArray(SETTINGS);
			case "contact_create": {
				String name = need(p, "contact_name", "Please enter a contact name");
				Map<String, List<String>> fields = fields(p, "");
				if (contactLike(u, name, fields) != null)
					throw new Fail("Contact " + name + " already present", "contact_exists");
				addContact(u, name, fields);
				return msg("Contact " + name + " created");
			}
			case "contact_edit": {
				Contact c = contact(u, p.get("contact_token"));
				String name = need(p, "contact_name", "Please enter a contact name");
				Map<String, List<String>> fields = fields(p, "");
				Contact other = contactLike(u, name, fields);
				if (other != null && other != c)
					throw new Fail("Contact " + name + " already present", "contact_exists");
				c.name = name;
				c.fields = fields;
				return msg("Contact " + name + " updated");
			}
			case "contact_get": {
				JSONArray items = new JSONArray();
				for (Contact c : sortedContacts(u, p.get("ord")))
					items.put(o("contact_token", c.token, "contact_name", c.name));
				return list(items, new JSONObject(), "No contacts found");
			}
			case "contact_getdetails":
				return details(contact(u, p.get("contact_token")));
			case "contact_delete": {
				Contact c = contact(u, p.get("contact_token"));
				u.contacts.remove(c);
				return msg("Contact " + c.name + " deleted");
			}
			case "contact_import": {
				int added = 0, present = 0;
				for (int i = 1; i <= Integer.parseInt(p.getOrDefault("total_contact", "0").trim()); i++) {
					String name = p.getOrDefault(i + "_contact_name", "").trim();
					if (name.isEmpty())
						continue;
					Map<String, List<String>> fields = fields(p, i + "_");
					if (contactLike(u, name, fields) != null)
						present++;
					else {
						addContact(u, name, fields);
						added++;
					}
				}
				return msg(added + " contact(s) imported" + (present > 0 ? ", " + present + " already present" : ""));
			}
			case "contact_export": {
				JSONArray all = new JSONArray();
				for (Contact c : sortedContacts(u, "ASC"))
					all.put(details(c));
				return all.length() > 0 ? all : new JSONArray().put(msg("No contacts to export"));
			}
			default:
				throw new Fail("Unknown request", "unknown_act_" + act);
		}
	}
}
