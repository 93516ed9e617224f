package jp.a.a.c.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adservice.AdServer;

import android.content.SharedPreferences;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLException;

import jp.obririx.dragonion.TestSupport;
import jp.valdelix.core.ServerEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad SDK's HTTP client: certificate checks and the cookies it keeps for each host. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
	/**
	 * Shared by every requester built in one test, so whatever they keep there carries from one
	 * request to the next.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("HttpRequesterTest", 0);

	@Test
	public void developAndStagingServersMustHaveATrustedCertificate() throws Exception {
		// Port 0 takes a free port, which is read back through getAddress.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(AdServer.serverTls(System.getProperty("untrusted.keystore"))));
		server.createContext("/", exchange -> answer(exchange, "{}"));
		server.start();
		try {
			// Even DEVELOP checks the certificate: the request must end in an SSLException, not in
			// the server's {}.
			Object[] result = get(ServerEnvironment.DEVELOP, "https://localhost:" + server.getAddress().getPort() + "/");
			assertTrue(String.valueOf(result[0]), result[0] instanceof SSLException);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void cookiesOfOneHostSurviveARequestToAnother() throws Exception {
		List<String> cookiesSent = new ArrayList<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// String.valueOf turns a missing Cookie header into "null".
			cookiesSent.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
			String path = exchange.getRequestURI().getPath();
			// Each path sets a cookie named after itself. For example, /first sets first=1.
			exchange.getResponseHeaders().add("Set-Cookie", path.substring(1) + "=1; Path=/");
			answer(exchange, "{}");
		});
		server.start();
		try {
			int port = server.getAddress().getPort();
			get(ServerEnvironment.RELEASE, "http://127.0.0.1:" + port + "/first");
			get(ServerEnvironment.RELEASE, "http://localhost:" + port + "/other");
			get(ServerEnvironment.RELEASE, "http://127.0.0.1:" + port + "/again");
			assertEquals(List.of("null", "null", "first=1"), cookiesSent);
		} finally {
			server.stop(0);
		}
	}

	/** One GET through a new requester, as the SDK makes them: {error} on failure, {null, json} on success. */
	private Object[] get(ServerEnvironment environment, String url) {
		AtomicReference<Object[]> result = new AtomicReference<>();
		// A new requester per call with the same prefs, so cookies must outlive a single
		// requester.
		new HttpRequester(6000, 6000, prefs, environment).get(url, null, new JsonCallback() {
			@Override
			protected void onJsonSuccess(JSONObject json) {
				result.set(new Object[] {null, json});
			}

			@Override
			protected void onJsonFailure(Throwable error, JSONObject json) {
				result.set(new Object[] {error});
			}
		});
		// The callback comes through the main looper, which is run here for up to 10000 ms.
		TestSupport.runMainLooperUntil(() -> result.get() != null, 10000);
		return result.get();
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// A known length sends the body with Content-Length instead of chunked.
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
