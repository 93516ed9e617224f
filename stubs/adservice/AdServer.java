/*
 * Stands in for the ad service's server (www.adservice.example, an outside service that is not
 * rebuilt here). An HTTPS server on 127.0.0.1:443 that answers the ApiEndpoint paths the ad SDK
 * calls with the fields its callbacks read, from what it holds and learns: the registered apps and
 * the ads running for some of them, the installs and analysis actions each udid reports, and the
 * login sessions (a cookie) of each network. -Djdk.net.hosts.file points the name at this machine;
 * the certificate is the one the build makes for that name (-Dadserver.keystore, also the JVM's
 * trust store). Each request is logged (requests()) and printed.
 */
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class AdServer {
	private static final String SUCCESS = "100000000";
	private static final String NOT_FOUND = "202400001";
	private static final String LOGIN_FAILED = "202403001";
	private static final String PARAMETER_ERROR = "202400400";
	/** Seconds a client may keep a banner status. */
	private static final int BANNER_EXPIRE = 300;

	private static HttpsServer server;
	private static final List<String> log = new ArrayList<>();
	/** appli_id -> {default_package, category_id}. */
	private static final Map<String, String[]> apps = Collections.synchronizedMap(new LinkedHashMap<>());
	/** ad_id -> appli_id of the advertised app. */
	private static final Map<String, String> ads = Collections.synchronizedMap(new LinkedHashMap<>());
	/** udid -> appli_ids installed on it. */
	private static final Map<String, Set<String>> installs = new HashMap<>();
	/** udid -> "action_type user_id" of each analysis action it sent. */
	private static final Map<String, List<String>> actions = new HashMap<>();
	/** session cookie -> {network path prefix, udid, user_id}. */
	private static final Map<String, String[]> sessions = new HashMap<>();

	static {
		reset();
	}

	private AdServer() {
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		String keystore = System.getProperty("adserver.keystore");
		try {
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(serverTls(keystore)));
			https.createContext("/", AdServer::handle);
			https.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "adserver");
				t.setDaemon(true);
				return t;
			}));
			// Started from a daemon thread, so the dispatcher thread it makes is a daemon too and the
			// server never keeps the JVM alive.
			Thread starter = new Thread(https::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = https;
			System.out.println("adserver: listening on https://127.0.0.1:443 with " + keystore);
		} catch (Exception e) {
			throw new IllegalStateException("ad server could not start on 127.0.0.1:443 (keystore " + keystore + ")", e);
		}
	}

	/** A server's TLS context with the key and certificate of the keystore (password changeit). */
	public static SSLContext serverTls(String keystore) throws Exception {
		try (InputStream in = new FileInputStream(keystore)) {
			char[] password = "changeit".toCharArray();
			KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		}
	}

	/** The requests so far, each "METHOD path?query" or "POST path form-body", oldest first. */
	public static synchronized List<String> requests() {
		return new ArrayList<>(log);
	}

	/** Forgets the log, installs, actions and sessions, and restores the registered apps and ads. */
	public static synchronized void reset() {
		log.clear();
		installs.clear();
		actions.clear();
		sessions.clear();
		apps.clear();
		apps.put("YOUR_VALDELIX_APP_ID", new String[] {"jp.obririx.dragonion", "11"});
		apps.put("APL_PUZZLE", new String[] {"jp.example.puzzle", "11"});
		apps.put("APL_QUIZ", new String[] {"jp.example.quiz", "12"});
		ads.clear();
		ads.put("AD_PUZZLE", "APL_PUZZLE");
		ads.put("AD_QUIZ", "APL_QUIZ");
	}

	/** The registered apps (appli_id -> {default_package, category_id}); a test may change them. */
	public static Map<String, String[]> apps() {
		return apps;
	}

	/** The running ads (ad_id -> appli_id); a test may change them. */
	public static Map<String, String> ads() {
		return ads;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String form = "GET".equals(method) ? exchange.getRequestURI().getRawQuery()
				: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String line = method + " " + path + ("GET".equals(method) ? "?" : " ") + (form == null ? "" : form);
		System.out.println("adserver: " + line);
		String sid = null;
		for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String cookie : cookies.split(";")) {
				if (cookie.trim().startsWith("sid=")) {
					sid = cookie.trim().substring(4);
				}
			}
		}
		Object answer;
		synchronized (AdServer.class) {
			log.add(line);
			answer = answer(path, params(form), sid, exchange);
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else if (answer instanceof Integer) {
			exchange.sendResponseHeaders((Integer) answer, -1);
		} else {
			boolean page = answer instanceof StringBuilder;
			byte[] body = (page ? answer.toString() : new JSONObject((Map<?, ?>) answer).toString()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	/** The answer to one request: a map (JSON), a StringBuilder (HTML), a status code, or null. */
	private static Object answer(String path, Map<String, List<String>> p, String sid, HttpExchange exchange) {
		String udid = one(p, "udid");
		String[] session = sid == null ? null : sessions.get(sid);
		String network = path.startsWith("/reward/") ? "/reward/" : "/ad/";
		if (session != null && !session[0].equals(network)) {
			session = null;
		}
		switch (path) {
		case "/app/info/index.php":
			return ok("list", appList(false));
		case "/reward/app/appliid/index.php":
			return ok("list", appList(true));
		case "/reward/app/install/regist.php": // this app's install, or one seen under an old udid
			if (udid == null || one(p, "appli_id") == null) {
				return error(PARAMETER_ERROR, "parameter_error");
			}
			if (!apps.containsKey(one(p, "appli_id"))) {
				return error(NOT_FOUND, "not_found");
			}
			boolean first = installs.computeIfAbsent(udid, k -> new HashSet<>()).add(one(p, "appli_id"));
			return ok("campaign_flg", first ? "1" : "0");
		case "/reward/auth/login.php": // RA-1
		case "/ad/auth/login.php": // LA-1
			if (udid == null || (network.equals("/reward/")
					&& (one(p, "user_id") == null || one(p, "signature") == null || !one(p, "signature").matches("[0-9a-f]{64}")))) {
				return error(PARAMETER_ERROR, "parameter_error");
			}
			if (!installs.containsKey(udid)) { // no app install registered from this device
				return error(LOGIN_FAILED, "authorization");
			}
			sid = UUID.randomUUID().toString();
			sessions.put(sid, new String[] {network, udid, one(p, "user_id")});
			exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
			if (one(p, "rturl") != null) { // the web view's login goes on to the page it names
				exchange.getResponseHeaders().set("Location", one(p, "rturl"));
				return 302;
			}
			return ok();
		case "/reward/auth/checkLoginStatus.php": // RA-3
		case "/ad/auth/checkLoginStatus.php": // LA-2
			return ok("login_status", session != null);
		case "/reward/app/install/appliid/index.php": // the advertised apps, to check on the device
			return session == null ? error(LOGIN_FAILED, "authorization") : ok("list", advertisedApps(true));
		case "/reward/app/install/report/regist.php": // apps found installed on the device
			if (session == null) {
				return error(LOGIN_FAILED, "authorization");
			}
			installs.computeIfAbsent(session[1], k -> new HashSet<>()).addAll(p.getOrDefault("appli_id_list[]", List.of()));
			return ok();
		case "/ad/external/detail.php": // L-3
			if (one(p, "appli_id") == null) {
				return error(PARAMETER_ERROR, "parameter_error");
			}
			if (!apps.containsKey(one(p, "appli_id"))) {
				return error(NOT_FOUND, "not_found");
			}
			return ok("category_id", apps.get(one(p, "appli_id"))[1], "country_code", one(p, "ua_region") == null ? "" : one(p, "ua_region"));
		case "/ad/external/app/install/regist.php": // L-1: this app installed, maybe from an ad
			if (udid == null || one(p, "ua_appli_id") == null) {
				return error(PARAMETER_ERROR, "parameter_error");
			}
			installs.computeIfAbsent(udid, k -> new HashSet<>()).add(one(p, "ua_appli_id"));
			return ok();
		case "/ad/external/banner/detail.php": // L-4: shown while an ad runs for an app not on the device
			if (session == null) {
				return error(LOGIN_FAILED, "authorization");
			}
			return ok("info", obj("expire", String.valueOf(BANNER_EXPIRE), "status", pendingAds(session[1], one(p, "ua_appli_id")).isEmpty() ? "0" : "1"));
		case "/ad/external/adid/index.php": // L-7
			return ok("list", advertisedApps(false));
		case "/ad/external/index.php": // L-2: the ad list page the overlay shows
			StringBuilder page = new StringBuilder("<html><body>");
			List<String> shown = p.getOrDefault("install_ad_id_list[]", List.of());
			for (String adId : ads.keySet()) {
				if (!shown.contains(adId)) {
					String pkg = apps.get(ads.get(adId))[0];
					page.append("<p><a href=\"valdelix://ext-app/").append(encode("market://details?id=" + pkg))
							.append("?default_package=").append(pkg).append("&ad_id_from=").append(adId)
							.append("&category_id=").append(apps.get(ads.get(adId))[1]).append("\">").append(pkg).append("</a></p>");
				}
			}
			return page.append("<p><a href=\"valdelix://ext-app/close\">close</a></p></body></html>");
		case "/analysis/regist.php": // AN-1
			if (udid == null || one(p, "action_type") == null) {
				return error(PARAMETER_ERROR, "parameter_error");
			}
			actions.computeIfAbsent(udid, k -> new ArrayList<>()).add(one(p, "action_type") + " " + one(p, "user_id"));
			return ok();
		default:
			return null;
		}
	}

	/** Ads whose app is neither the asking app nor installed on the udid. */
	private static List<String> pendingAds(String udid, String askingApp) {
		List<String> pending = new ArrayList<>();
		for (Map.Entry<String, String> ad : ads.entrySet()) {
			if (!ad.getValue().equals(askingApp) && !installs.getOrDefault(udid, Set.of()).contains(ad.getValue())) {
				pending.add(ad.getKey());
			}
		}
		return pending;
	}

	private static List<Object> appList(boolean wrapped) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, String[]> app : apps.entrySet()) {
			Map<String, Object> info = obj("appli_id", app.getKey(), "default_package", app.getValue()[0]);
			list.add(wrapped ? obj("appli_info", info) : info);
		}
		return list;
	}

	private static List<Object> advertisedApps(boolean wrapped) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, String> ad : ads.entrySet()) {
			String pkg = apps.get(ad.getValue())[0];
			list.add(wrapped ? obj("appli_info", obj("appli_id", ad.getValue(), "default_package", pkg))
					: obj("ad_id", ad.getKey(), "default_package", pkg));
		}
		return list;
	}

	private static Map<String, Object> ok(Object... fields) {
		Map<String, Object> answer = obj("status", true, "error_code", SUCCESS);
		answer.putAll(obj(fields));
		return answer;
	}

	private static Map<String, Object> error(String code, String kind) {
		return obj("status", false, "error_code", code, "kind", kind);
	}

	private static Map<String, Object> obj(Object... fields) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < fields.length; i += 2) {
			map.put((String) fields[i], fields[i + 1]);
		}
		return map;
	}

	private static String one(Map<String, List<String>> p, String name) {
		List<String> values = p.get(name);
		return values == null || values.get(0).isEmpty() ? null : values.get(0);
	}

	private static Map<String, List<String>> params(String form) {
		Map<String, List<String>> p = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				p.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
			}
		}
		return p;
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
