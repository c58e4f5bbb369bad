/*
 * Stands in for the bureau's server (the planning bureau's mobile back end at <host>/ghj/).
 * It listens on loopback only, keeps its records in memory, seeded at start from the data file
 * stubs/server/bureau-data.json (or the file named by the system property ghj.data), and answers
 * the app's calls from those records: every answer is a JSON object, except file downloads and
 * the guide pages shown in a WebView.
 */
package ghjserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BureauServer {

	private final HttpServer http;
	private final ExecutorService pool;
	private final Bureau bureau;

	private BureauServer(HttpServer http, ExecutorService pool, Bureau bureau) {
		this.http = http;
		this.pool = pool;
		this.bureau = bureau;
	}

	/** Starts on 127.0.0.1 at the given port (0 = a free one), seeded from the data file. */
	public static BureauServer start(int port) {
		try {
			Bureau bureau = new Bureau(dataFile());
			HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "bureau-server");
				t.setDaemon(true);
				return t;
			});
			BureauServer server = new BureauServer(http, pool, bureau);
			http.createContext("/", server::handle);
			http.setExecutor(pool);
			http.start();
			bureau.base = server.baseUrl();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/ghj/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		BureauServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.baseUrl());
		Thread.currentThread().join();
	}

	private static Path dataFile() {
		String p = System.getProperty("ghj.data");
		return Paths.get(p != null && !p.isEmpty() ? p : "stubs/server/bureau-data.json");
	}

	/** One call of the app: its path below /ghj/, its parameters and its file parts. */
	static final class Req {
		String path;
		final Map<String, String> params = new HashMap<>();
		final List<Part> files = new ArrayList<>();

		String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	static final class Part {
		String name;
		String filename;
		String type;
		byte[] data;
	}

	/** A JSON answer with an HTTP status other than 200. */
	record Reply(int status, JSONObject body) {
	}

	/** A page for the WebView. */
	record Html(String text) {
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Object out;
			try {
				out = bureau.answer(read(ex));
				if (out == null) {
					out = new Reply(500, error("10002", "请求的地址不存在：" + ex.getRequestURI().getPath()));
				}
			} catch (RuntimeException e) {
				out = new Reply(500, error("10001", "服务器内部错误：" + e));
			}
			if (out instanceof Bureau.FileData f) {
				ex.getResponseHeaders().set("Content-Type", f.type);
				ex.getResponseHeaders().set("Content-Disposition", "attachment;filename=" + f.headerName());
				send(ex, 200, f.data);
			} else if (out instanceof Html h) {
				ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
				send(ex, 200, h.text().getBytes(StandardCharsets.UTF_8));
			} else {
				int status = 200;
				JSONObject body;
				if (out instanceof Reply r) {
					status = r.status();
					body = r.body();
				} else {
					body = (JSONObject) out;
				}
				ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
				send(ex, status, JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static JSONObject error(String code, String msg) {
		JSONObject o = new JSONObject();
		o.put("code", Integer.valueOf(code));
		o.put("errorCode", code);
		o.put("errorMsg", msg);
		o.put("desc", msg);
		return o;
	}

	private static void send(HttpExchange ex, int status, byte[] data) throws IOException {
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		String path = ex.getRequestURI().getPath();
		r.path = path.startsWith("/ghj/") ? path.substring(5) : path;
		form(ex.getRequestURI().getRawQuery(), r);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) {
				multipart(body, m.group(1), r);
			}
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r);
		}
		return r;
	}

	private static void form(String s, Req r) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	private static final Pattern TYPE = Pattern.compile("(?im)^content-type:\\s*([^;\\r\\n]+)");

	/** Splits a multipart/form-data body into text parameters and file parts. */
	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write('\r');
		all.write('\n');
		all.writeBytes(body);
		byte[] b = all.toByteArray();
		int at = indexOf(b, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(b, delim, start);
			int headEnd = indexOf(b, crlf2, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(b, headEnd + 4, next);
			Matcher name = NAME.matcher(head);
			if (name.find()) {
				Matcher file = FILENAME.matcher(head);
				if (file.find()) {
					Part part = new Part();
					part.name = name.group(1);
					part.filename = file.group(1);
					Matcher type = TYPE.matcher(head);
					part.type = type.find() ? type.group(1).trim() : "application/octet-stream";
					part.data = data;
					r.files.add(part);
				} else {
					r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
