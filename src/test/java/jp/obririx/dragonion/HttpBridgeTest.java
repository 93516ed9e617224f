/*
 * Drives Dragonion.HttpRequestExec and Dragonion.HttpCancelAll through the app's Volley queue
 * against an HTTP server bound to loopback. Each test checks two sides: the request lines the
 * server logged in seen, and the httpRequest lines the native side logged after a mark. setUp
 * builds the activity before reading the static queue, attaches a finished listener and starts the
 * server. Tests then drive the main looper until the expected line appears, because Volley posts
 * its answers there. The /hold path parks its handler on the release latch, so requests stay in
 * flight until a test or tearDown counts the latch down.
 */
package jp.obririx.dragonion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dragonion.HttpRequestExec and HttpCancelAll against a local server, answers read at the native listeners. */
@RunWith(RobolectricTestRunner.class)
public class HttpBridgeTest {
	private HttpServer server;
	private ExecutorService executor;
	private String base;
	/** One line per request the server got: "METHOD path range=... type=... body=...". */
	private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
	/**
	 * Starts at one so that every /hold handler blocks; tearDown counts it down before stopping
	 * the server so held exchanges can answer, and the cancel test counts it down after
	 * HttpCancelAll.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * Every request the queue reports finished, cancelled ones included; tests wait on its size
	 * when no native line is expected.
	 */
	private final List<Request<?>> finished = Collections.synchronizedList(new ArrayList<>());

	@Before
	public void setUp() throws Exception {
		Robolectric.buildActivity(Dragonion.class).setup();
		queue().addRequestFinishedListener(finished::add);
		executor = Executors.newCachedThreadPool();
		// Port 0 lets the system pick a free port, which is read back into base; the cached pool
		// gives each exchange its own thread, so handlers parked on /hold do not stall later
		// requests.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(executor);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The request is logged before any wait, so seen.size() counts arrivals even while
			// they are held; a missing header prints as null.
			seen.add(exchange.getRequestMethod() + " " + path + " range=" + exchange.getRequestHeaders().getFirst("Range")
					+ " type=" + exchange.getRequestHeaders().getFirst("Content-Type")
					+ " body=" + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
			try {
				if (path.equals("/hold")) {
					release.await(10, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// /missing answers 404 with "gone", and every other path answers 200 with the five
			// bytes "hello", hence "5 bytes, hello" in success lines.
			byte[] out = (path.equals("/missing") ? "gone" : "hello").getBytes(UTF_8);
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
		executor.shutdownNow();
	}

	private static RequestQueue queue() throws Exception {
		// The queue is a private static field, so it is read by reflection with a null receiver.
		Field field = Dragonion.class.getDeclaredField("requestQueue");
		field.setAccessible(true);
		return (RequestQueue) field.get(null);
	}

	private static void awaitNative(long mark, String line) {
		TestSupport.runMainLooperUntil(() -> TestSupport.nativeCallsSince(mark).contains(line), 10000);
	}

	private static List<String> callsFor(long mark, long id) {
		List<String> calls = new ArrayList<>(TestSupport.nativeCallsSince(mark));
		// Keeps only httpRequest lines for this id; because the match includes the comma, id 13
		// matches "(13, ..." but not "(130, ...".
		calls.removeIf(line -> !line.startsWith("httpRequest") || !line.contains("(" + id + ","));
		return calls;
	}

	@Test
	public void postSendsBodyAsJsonPostFieldAndBytesReachNative() {
		long mark = TestSupport.nativeCallsMark();
		assertEquals(1, Dragonion.HttpRequestExec(11, base + "/data", 3, "{\"a\":1}", 0, 0));
		awaitNative(mark, "httpRequestResponseListener(11, 5 bytes, hello)");
		// The JSON is sent URL-encoded as the form field json-post, not as a raw body.
		assertEquals(List.of("POST /data range=null type=application/x-www-form-urlencoded; charset=UTF-8"
				+ " body=json-post=%7B%22a%22%3A1%7D&"), seen); // Volley ends each form field with '&'
	}

	@Test
	public void rangedGetSendsRangeAndBytesReachNative() {
		long mark = TestSupport.nativeCallsMark();
		Dragonion.HttpRequestExec(12, base + "/data", 0, "ignored", 0, 499);
		awaitNative(mark, "httpRequestResponseListener(12, 5 bytes, hello)");
		assertEquals(List.of("GET /data range=bytes=0-499 type=null body="), seen);
	}

	@Test
	public void method2IsPlainGetWhoseBodyIsIgnored() {
		long mark = TestSupport.nativeCallsMark();
		// Method 2 sends neither the body nor a Range header despite 100..499, and its success
		// gives no httpRequest native line, so the test waits on the finished listener instead.
		Dragonion.HttpRequestExec(13, base + "/data", 2, "ignored", 100, 499);
		TestSupport.runMainLooperUntil(() -> finished.size() == 1, 10000);
		assertTrue(finished.get(0) instanceof StringRequest);
		assertEquals(List.of("GET /data range=null type=null body="), seen);
		assertEquals(List.of(), callsFor(mark, 13));
	}

	@Test
	public void rangeHeaderIsLeftOutForZeroZeroAndOpenEndedWithoutSize() {
		long mark = TestSupport.nativeCallsMark();
		// Start and end both 0 leave Range out; start 100 with end 0 under method 5 gives the open
		// range bytes=100-.
		Dragonion.HttpRequestExec(14, base + "/none", 0, "", 0, 0);
		awaitNative(mark, "httpRequestResponseListener(14, 5 bytes, hello)");
		Dragonion.HttpRequestExec(15, base + "/open", 5, "", 100, 0);
		awaitNative(mark, "httpRequestResponseListener(15, 5 bytes, hello)");
		assertEquals(List.of("GET /none range=null type=null body=", "GET /open range=bytes=100- type=null body="), seen);
	}

	@Test
	public void errorsReachNativeWithStatusOrMinusOneAndEachListenersMessage() throws IOException {
		long mark = TestSupport.nativeCallsMark();
		Dragonion.HttpRequestExec(21, base + "/missing", 0, "", 0, 0);
		Dragonion.HttpRequestExec(22, base + "/missing", 2, "", 0, 0);
		Dragonion.HttpRequestExec(23, base + "/missing", 3, "x", 0, 0);
		// A 404 reaches native with its status; methods 0 and 2 report "JavaException
		// httpsts=404", while method 3 reports "error".
		awaitNative(mark, "httpRequestErrorListener(21, 404, JavaException httpsts=404)");
		awaitNative(mark, "httpRequestErrorListener(22, 404, JavaException httpsts=404)");
		awaitNative(mark, "httpRequestErrorListener(23, 404, error)");

		int closedPort;
		// Binding to port 0 and closing the socket at once yields a loopback port with nothing
		// listening, so connects to it are refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		long noServer = TestSupport.nativeCallsMark();
		for (int method = 0; method < 3; method++) {
			Dragonion.HttpRequestExec(31 + method, "http://127.0.0.1:" + closedPort + "/x", method + 1, "", 0, 0);
		}
		TestSupport.runMainLooperUntil(() -> TestSupport.nativeCallsSince(noServer).size() == 3, 10000);
		// Without a response the code is -1 and Volley's own message (the cause) wins over the defaults.
		for (String line : TestSupport.nativeCallsSince(noServer)) {
			assertTrue(line, line.matches("httpRequestErrorListener\\(3[123], -1, java\\.net\\.ConnectException.*"));
		}
	}

	@Test
	public void requestsAreUncachedWithCommentedRetriesAndCancelAllDropsThem() throws Exception {
		long mark = TestSupport.nativeCallsMark();
		Dragonion.HttpRequestExec(41, base + "/hold", 3, "x", 0, 0);
		Dragonion.HttpRequestExec(42, base + "/hold", 2, "", 0, 0);
		Dragonion.HttpRequestExec(43, base + "/hold", 0, "", 0, 0);
		// Waiting until the server has logged all three means each request is in flight before its
		// settings are read.
		TestSupport.runMainLooperUntil(() -> seen.size() == 3, 10000);
		List<String> policies = new ArrayList<>();
		// The filter returns false, so cancelAll cancels nothing here and only visits each current
		// request.
		queue().cancelAll((RequestQueue.RequestFilter) request -> {
			DefaultRetryPolicy policy = (DefaultRetryPolicy) request.getRetryPolicy();
			// The timeout is read before retrying, because each retry call raises the policy's
			// current timeout.
			int timeout = request.getTimeoutMs();
			int retries = 0;
			try {
				for (; retries < 10; retries++) {
					// Each retry uses up one attempt, and the VolleyError thrown when none remain
					// ends the loop, so retries counts the allowed retries, capped at ten.
					policy.retry(new TimeoutError());
				}
			} catch (VolleyError e) {
				// out of attempts
			}
			policies.add(request.getClass().getSimpleName() + " cache=" + request.shouldCache()
					+ " timeout=" + timeout + " retries=" + retries);
			return false;
		});
		Collections.sort(policies);
		assertEquals(List.of("JsonPostRequest cache=false timeout=20000 retries=0",
				"RangeRequest cache=false timeout=10000 retries=2",
				"StringRequest cache=false timeout=10000 retries=2"), policies);

		// Cancelling before release means each held response arrives for a request that is already
		// cancelled, so none of ids 41 to 43 reaches native.
		Dragonion.HttpCancelAll();
		release.countDown();
		TestSupport.runMainLooperUntil(() -> finished.size() == 3, 10000);
		for (Request<?> request : finished) {
			assertTrue(request.isCanceled());
		}
		for (int id = 41; id <= 43; id++) {
			assertEquals(List.of(), callsFor(mark, id));
		}
	}
}
