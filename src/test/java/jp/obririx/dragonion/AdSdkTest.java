package jp.obririx.dragonion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adservice.AdServer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import jp.a.a.analysis.AnalysisConfig;
import jp.a.a.c.adid.AdvertisingIds;
import jp.a.a.c.adid.Crypto;
import jp.a.a.c.adview.AdViewCore;
import jp.a.a.c.adview.AdViewRegistry;
import jp.a.a.c.login.SessionManager;
import jp.misadex.sdk.recommend.RecommendFacade;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.TimedCache;
import jp.valdelix.core.ValdelixSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The ad SDK run from the game's calls against the ad server stand-in (stubs/adservice). */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	/**
	 * Requests as "METHOD path", the form sent() reduces each request to.
	 */
	private static final String R1 = "POST /reward/app/install/regist.php", R7 = "GET /reward/app/appliid/index.php",
			L3 = "GET /ad/external/detail.php", A1 = "GET /app/info/index.php", L1 = "POST /ad/external/app/install/regist.php",
			LA1 = "POST /ad/auth/login.php", L4 = "GET /ad/external/banner/detail.php", L7 = "GET /ad/external/adid/index.php",
			RA1 = "POST /reward/auth/login.php";
	private static final String USER_ID_KEY = "USERID_KEY_PLACEHOLDER"; // the key ValdelixSdk stores the user id with

	@Before
	public void setUp() throws Exception {
		// A login thread that died (the reward login above) leaves the SDK's login gate closed.
		Method sessionStarted = SessionManager.class.getDeclaredMethod("setSessionStarted", boolean.class);
		// setSessionStarted is not public. Invoked on null because it is static.
		sessionStarted.setAccessible(true);
		sessionStarted.invoke(null, false);
		AdServer.start();
		// start and reset give each test the server's defaults and an empty request log.
		AdServer.reset();
		// Cached SDK answers from earlier tests would hide requests.
		TimedCache.clearAll();
		AdvertisingIdClient.limitAdTracking = false;
		ValdelixSdk.setContext(RuntimeEnvironment.getApplication());
		ValdelixSdk.setUserId(null);
		// 0 makes Play services count as available.
		GooglePlayServicesUtil.status = 0;
		ValdelixSdk.setInitialized(true); // as if initialized, to clear the banner status of earlier tests
		resetBannerStatus();
		// Back to uninitialized, the state each test starts from.
		ValdelixSdk.setInitialized(false);
		Dragonion.valdelixBannerFlag = 0;
	}

	@Test
	public void initializeRunsTheChainAndSetsTheBannerFlagFromTheServersStatus() {
		AdServer.apps().remove("YOUR_VALDELIX_APP_ID"); // unknown to the server: the reward step fails
		Robolectric.buildActivity(Dragonion.class).setup();
		// The chain stops at its first step, so only R1 reaches the server.
		TestSupport.runMainLooperUntil(() -> logged("al Init failed"), 20000);
		assertEquals(List.of(R1), sent(0));

		AdServer.reset(); // the failure cleared the gate, so the next initialize runs at once
		Dragonion.initializeValdelix();
		TestSupport.runMainLooperUntil(() -> Dragonion.getValdelixBannerFlag() == 1, 10000);
		// The first five requests keep this order. The rest are only checked for presence.
		assertEquals(List.of(R1, R7, L3, A1, L1), sent(0).subList(0, 5));
		// The first request carries the advertising id as udid, between other parameters.
		assertTrue(AdServer.requests().get(0).contains("&udid=" + AdvertisingIds.getAdId() + "&"));
		assertTrue(sent(0).containsAll(List.of(LA1, L4)));
		assertFalse(ValdelixSdk.isTestMode()); // initialized, not in test mode

		AdServer.ads().clear(); // no ad running: status 0
		resetBannerStatus();
		Dragonion.valdelixBannerFlag = 0;
		// Index of the first request made by the next initialize.
		int mark = AdServer.requests().size();
		Dragonion.initializeValdelix();
		TestSupport.runMainLooperUntil(() -> logged("getAppListStatus disp not permmit."), 10000);
		// Status 0 leaves the flag at 0, though the status request was still made.
		assertEquals(0, Dragonion.getValdelixBannerFlag());
		assertTrue(sent(mark).contains(L4));
	}

	@Test
	public void resumeRefreshesListsAndSendsFirstBootOnceAndDauOnceADay() {
		ActivityController<Dragonion> game = Robolectric.buildActivity(Dragonion.class).setup();
		SharedPreferences analysis = RuntimeEnvironment.getApplication().getSharedPreferences("AnalysisNetwork", 0);
		// Waits for the L7 request and for both preferences to be stored.
		TestSupport.runMainLooperUntil(() -> sent(0).contains(L7) && analysis.contains("AnFirstBoot") && analysis.contains("AnRegistDate"), 20000);
		// Counted over all requests, each one sent once so far.
		assertEquals(1, count("action_type=1&"));
		assertEquals(1, count("action_type=2&"));

		// A DAU stored for an earlier day is sent again on resume, and stored once accepted.
		analysis.edit().putString("AnRegistDate", Crypto.encryptAes(AnalysisConfig.registDateKey, "20000101")).commit();
		// Today's date in the stored form: yyyyMMdd, encrypted with the same key.
		String today = Crypto.encryptAes(AnalysisConfig.registDateKey, new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// A resume alone: action type 1 stays at 1, and 2 is sent again for the earlier stored
		// date.
		game.pause().resume();
		TestSupport.runMainLooperUntil(() -> today.equals(analysis.getString("AnRegistDate", null)), 10000);
		assertEquals(1, count("action_type=1&"));
		assertEquals(2, count("action_type=2&"));
	}

	@Test
	public void setUserIdStoresItEncryptedReportsItAndResumes() {
		Robolectric.buildActivity(Dragonion.class).setup();
		// First boot and DAU stored first, so the resume below sends neither into the next test.
		SharedPreferences analysis = RuntimeEnvironment.getApplication().getSharedPreferences("AnalysisNetwork", 0);
		TestSupport.runMainLooperUntil(() -> Dragonion.getValdelixBannerFlag() == 1 && analysis.contains("AnFirstBoot")
				&& analysis.contains("AnRegistDate"), 20000);
		Dragonion.setValdelixUserID("player-42");
		// The request carries the id in plain form.
		TestSupport.runMainLooperUntil(() -> count("action_type=14&user_id=player-42&") == 1, 10000);
		// The stored copy is the one encrypted with USER_ID_KEY.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ValdelixNetwork", 0).getAll()
				.containsValue(Crypto.encryptAes(USER_ID_KEY, "player-42")));
		// The resume's reward login (RA-1) cannot be signed here, as the SDK's wrapped signature
		// key does not unwrap: no RA-1 is sent.
		assertFalse(sent(0).contains(RA1));
	}

	@Test
	public void openAppListShowsTheOverlayWhichClosesOnBackAndFinishesTheScreen() throws Exception {
		ActivityController<Dragonion> game = Robolectric.buildActivity(Dragonion.class).setup();
		TestSupport.runMainLooperUntil(() -> Dragonion.getValdelixBannerFlag() == 1, 20000);
		DRecommendActivity screen = openAppList(game.get());
		TestSupport.runMainLooperUntil(() -> overlay() != null && shadowOf(overlay()).getLastLoadedUrl() != null, 10000);
		String url = shadowOf(overlay()).getLastLoadedUrl();
		// The overlay opens through the login page with the advertising id.
		assertTrue(url, url.startsWith("https://www.adservice.example/ad/auth/login.php?udid=" + AdvertisingIds.getAdId() + "&"));
		// rturl is the URL-encoded list address and comes last.
		assertTrue(url, url.endsWith("&rturl=" + URLEncoder.encode(
				"https://www.adservice.example/ad/external/index.php?is_sdk=1&ad_location=ADL_TOP&ad_model=1&vertical_align=0", "utf-8")));

		// A full press, down then up, closes the screen.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		TestSupport.runMainLooperUntil(screen::isFinishing, 5000);
		assertNull(overlay());

		// The page's close link (valdelix://ext-app/close) closes it the same way.
		DRecommendActivity linked = openAppList(game.get());
		TestSupport.runMainLooperUntil(() -> overlay() != null && shadowOf(overlay()).getLastLoadedUrl() != null, 10000);
		// true: the app handles the close link instead of loading it.
		assertTrue(shadowOf(overlay()).getWebViewClient().shouldOverrideUrlLoading(overlay(), "valdelix://ext-app/close"));
		TestSupport.runMainLooperUntil(linked::isFinishing, 5000);
		assertNull(overlay());

		// Results reach the SDK, which drops what it kept for that request.
		SharedPreferences sdk = RuntimeEnvironment.getApplication().getSharedPreferences("ValdelixNetwork", 0);
		// The encrypted entry that a result for request code 7 must remove.
		String opened = Crypto.encryptAes("opened0519", "opened7");
		sdk.edit().putString(opened, "1").commit();
		screen.onActivityResult(7, Activity.RESULT_OK, new Intent());
		assertFalse(sdk.contains(opened));

		// No ad running: the SDK reports no ad content, which is logged and finishes the screen.
		AdServer.ads().clear();
		resetBannerStatus();
		DRecommendActivity empty = openAppList(game.get());
		TestSupport.runMainLooperUntil(empty::isFinishing, 10000);
		assertTrue(logged("description:1204, No Ad Content."));
	}

	@Test
	public void bannerStatusComesFromTheCacheIsResetByLimitedAdTrackingAndFailsOnAnErrorCode() {
		Robolectric.buildActivity(Dragonion.class).setup();
		TestSupport.runMainLooperUntil(() -> Dragonion.getValdelixBannerFlag() == 1, 20000);
		assertEquals(1, status());
		// Only one L4 so far, because the second status() came from the cache.
		assertEquals(1, count(L4)); // inside its expiry the status came from the cache

		setLimitAdTracking(true);
		// Limited ad tracking turns the status into an error.
		assertEquals(ErrorCode.VALDELIX_AD_TRACKING_LIMITED.getMessage(), ((Throwable) status()).getMessage());
		setLimitAdTracking(false);
		assertEquals(1, status());
		assertEquals(2, count(L4)); // the cache was reset, so the server was asked again

		AdServer.reset(); // the server forgot the device: its login answers a failure code
		resetBannerStatus();
		assertEquals(ErrorCode.VALDELIX_AUTH_LOGIN_ERROR.getMessage(), ((Throwable) status()).getMessage());
		assertTrue(sent(0).contains(LA1));
	}

	@Test
	public void callsBeforeInitializeReportNeedToInitializeOrDoNothing() {
		// Before initialize, status() gives the error, and the list screen finishes by itself and
		// logs the same message.
		assertEquals(ErrorCode.VALDELIX_NEED_TO_INITIALIZE.getMessage(), ((Throwable) status()).getMessage());
		DRecommendActivity screen = Robolectric.buildActivity(DRecommendActivity.class).setup().get();
		TestSupport.runMainLooperUntil(screen::isFinishing, 5000);
		assertTrue(logged(ErrorCode.VALDELIX_NEED_TO_INITIALIZE.getMessage()));

		Dragonion.setValdelixUserID("player-42");
		// Without initialize, neither the user id nor the resume stores or sends anything.
		jp.a.a.init.Valdelix.resume();
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ValdelixNetwork", 0).getAll()
				.containsValue(Crypto.encryptAes(USER_ID_KEY, "player-42")));
		assertEquals(List.of(), AdServer.requests());
	}

	/** "METHOD path" of each request from the index on. */
	private static List<String> sent(int from) {
		List<String> all = AdServer.requests();
		// Keeps method and path and drops the query: "GET /a/b.php?x=1" becomes "GET /a/b.php".
		return all.subList(from, all.size()).stream().map(r -> r.replaceAll("^(\\S+ [^? ]+).*", "$1")).collect(Collectors.toList());
	}

	private static long count(String part) {
		return AdServer.requests().stream().filter(r -> r.contains(part)).count();
	}

	private static boolean logged(String message) {
		return ShadowLog.getLogs().stream().anyMatch(log -> message.equals(log.msg));
	}

	private static DRecommendActivity openAppList(Dragonion game) {
		Dragonion.openValdelixAppList();
		return Robolectric.buildActivity(DRecommendActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private static AdViewCore overlay() {
		List<?> views = AdViewRegistry.listViews();
		// The newest registered view, or null when there is none.
		return views.isEmpty() ? null : (AdViewCore) views.get(views.size() - 1);
	}

	/** The user's ad tracking setting as the SDK reads it again on its next Play services check. */
	private static void setLimitAdTracking(boolean limit) {
		AdvertisingIdClient.limitAdTracking = limit;
		AdvertisingIds.checkGooglePlayService();
		// The check runs in the background, so this waits until it ends.
		TestSupport.runMainLooperUntil(() -> !AdvertisingIds.isChecking(), 5000);
	}

	/** The SDK keeps the banner status in a static for minutes; limited ad tracking resets it. */
	private static void resetBannerStatus() {
		setLimitAdTracking(true);
		// status() must run while tracking is limited, because that call clears the cached status.
		status();
		setLimitAdTracking(false);
	}

	/** The banner status the game's status query gets: the count or the error. */
	private static Object status() {
		AtomicReference<Object> result = new AtomicReference<>();
		RecommendFacade.showList(TestSupport.keepingResultIn(result));
		TestSupport.runMainLooperUntil(() -> result.get() != null, 10000);
		return result.get();
	}
}
