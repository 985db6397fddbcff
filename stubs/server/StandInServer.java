package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * STAND-IN, not part of the app. The servers the app's code names (client.feedback.example,
 * api.anruan.com, update.example, cp.service.example) can't be had, so this small program does
 * their work on port 80 of 127.0.0.1 for tests and local runs (names are mapped to 127.0.0.1 by
 * -Djdk.net.hosts.file=stubs/hosts, never by the code):
 * <ul>
 * <li>/soft_subcomment.php (menu.FeedbackActivity through PullUtils): stores the comment with its
 * version and model, answers "发布成功" in the XML that PullUtils parses, or an error text when the
 * comment is missing;</li>
 * <li>/compack.php (FBActivity): stores the feedback it gets;</li>
 * <li>/p_info.php (VersionUpdateActivity): answers the published version and file address as
 * "&lt;version&gt;…&lt;/version&gt;&lt; file&gt;…&lt; /file&gt;"; /files/NAME serves that file;</li>
 * <li>/task.php (UserService): stores the posted "setting" under its userid, answers 200.</li>
 * </ul>
 * Everything lives in the data folder (-Dstandin.data, default target/standin-data): one line per
 * received record in soft_subcomment.log / compack.log, task.properties (userid=setting), and the
 * publication p_info.properties (version=, file=) with the file in files/. Run: see README.
 */
public final class StandInServer {

	/** JVM-wide record of the running server (shared by every class loader, e.g. Robolectric's). */
	private static final String RUNNING = "standin.server";

	public static Path dataDir() {
		return Paths.get(System.getProperty("standin.data", "target/standin-data"));
	}

	public static void main(String[] args) {
		start();
		System.out.println("stand-in server on 127.0.0.1:80, data in " + dataDir().toAbsolutePath());
	}

	/** Starts the server once per JVM; later calls reuse the running one. */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(RUNNING) != null) {
				return;
			}
			HttpServer server;
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (IOException e) {
				throw new UncheckedIOException("port 80 of 127.0.0.1 can't be had (taken, or not root?)", e);
			}
			server.createContext("/soft_subcomment.php", StandInServer::subcomment);
			server.createContext("/compack.php", ex -> {
				store("compack", query(ex));
				answer(ex, 200, "text/plain", "ok");
			});
			server.createContext("/p_info.php", StandInServer::pInfo);
			server.createContext("/files/", StandInServer::file);
			server.createContext("/task.php", StandInServer::task);
			server.start();
			System.getProperties().put(RUNNING, server);
		}
	}

	/** Stops the server (any class loader's start); start() brings it back. */
	public static void stop() {
		synchronized (System.getProperties()) {
			Object server = System.getProperties().remove(RUNNING);
			if (server != null) {
				((HttpServer) server).stop(0);
			}
		}
	}

	private static void subcomment(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String reply;
		if (q.get("comment") == null || q.get("comment").isEmpty()) {
			reply = "评论内容不能为空";
		} else {
			store("soft_subcomment", q);
			reply = "发布成功";
		}
		answer(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<feedbacks><feedback><name>" + reply + "</name></feedback></feedbacks>");
	}

	private static void pInfo(HttpExchange ex) throws IOException {
		Properties p = load("p_info.properties");
		if (p.getProperty("version") == null || p.getProperty("file") == null) {
			answer(ex, 404, "text/plain", "nothing published");
			return;
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		answer(ex, 200, "text/html; charset=utf-8", "<version>" + p.getProperty("version") + "</version>"
				+ "< file>http://" + host + "/files/" + p.getProperty("file") + "< /file>");
	}

	private static void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		Path f = dataDir().resolve("files").resolve(name).normalize();
		if (name.isEmpty() || !f.startsWith(dataDir().resolve("files")) || !Files.isRegularFile(f)) {
			answer(ex, 404, "text/plain", "no such file");
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(200, Files.size(f));
		try (OutputStream out = ex.getResponseBody()) {
			Files.copy(f, out);
		}
	}

	private static void task(HttpExchange ex) throws IOException {
		String userid = query(ex).get("userid");
		String setting = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
				.get("setting");
		if (!"POST".equals(ex.getRequestMethod()) || userid == null || setting == null) {
			answer(ex, 400, "text/plain", "need POST with userid and setting");
			return;
		}
		Properties p = load("task.properties");
		p.setProperty(userid, setting);
		Files.createDirectories(dataDir());
		try (Writer w = Files.newBufferedWriter(dataDir().resolve("task.properties"), StandardCharsets.UTF_8)) {
			p.store(w, "task.php: setting by userid");
		}
		answer(ex, 200, "text/plain", "ok");
	}

	// ---- data folder, readable back by a run ----

	/** Records stored by an endpoint ("soft_subcomment", "compack"), oldest first. */
	public static List<Map<String, String>> received(String endpoint) throws IOException {
		List<Map<String, String>> list = new ArrayList<>();
		Path log = dataDir().resolve(endpoint + ".log");
		if (Files.exists(log)) {
			for (String line : Files.readAllLines(log, StandardCharsets.UTF_8)) {
				list.add(parse(line));
			}
		}
		return list;
	}

	/** The setting task.php stored for a userid, or null. */
	public static String setting(String userid) throws IOException {
		return load("task.properties").getProperty(userid);
	}

	/** Publishes a version and its file for p_info.php. */
	public static void publish(String version, String fileName, byte[] content) throws IOException {
		Files.createDirectories(dataDir().resolve("files"));
		Files.write(dataDir().resolve("files").resolve(fileName), content);
		Properties p = new Properties();
		p.setProperty("version", version);
		p.setProperty("file", fileName);
		try (Writer w = Files.newBufferedWriter(dataDir().resolve("p_info.properties"), StandardCharsets.UTF_8)) {
			p.store(w, "p_info.php: published version and file (in files/)");
		}
	}

	private static Properties load(String name) throws IOException {
		Properties p = new Properties();
		Path f = dataDir().resolve(name);
		if (Files.exists(f)) {
			try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
				p.load(r);
			}
		}
		return p;
	}

	private static void store(String endpoint, Map<String, String> record) throws IOException {
		StringBuilder line = new StringBuilder();
		for (Map.Entry<String, String> e : record.entrySet()) {
			if (line.length() > 0) {
				line.append('&');
			}
			line.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		Files.createDirectories(dataDir());
		Files.write(dataDir().resolve(endpoint + ".log"), (line + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	// ---- HTTP helpers ----

	private static Map<String, String> query(HttpExchange ex) {
		return parse(ex.getRequestURI().getRawQuery());
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> map = new LinkedHashMap<>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static void answer(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private StandInServer() {
	}
}
