/*
 * Checks Dragonion's static calls that start other apps and report device facts, plus the
 * screenDidUnlock native call; each test builds its own activity with Robolectric. Started intents
 * are popped one at a time from the activity's shadow and compared by action and data. Facts are
 * compared with values set on ShadowBuild and ShadowStatFs before the activity is built. Unlocks
 * are counted in the native call log after a mark, across pause, resume and user-present
 * broadcasts.
 */
package jp.obririx.dragonion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import jp.appAdForce.android.AnalyticsManager;
import jp.appAdForce.android.cocos2dx.Cocos2dxAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

/** Sharing and links (sns, openBrowser, goToMarket), the device facts, and the screen-unlock call. */
@RunWith(RobolectricTestRunner.class)
public class SnsAndFactsTest {

	/**
	 * Pops the oldest started intent not yet read, so each call checks the next one the code
	 * started.
	 */
	private static List<String> started(Dragonion activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return List.of(intent.getAction(), intent.getDataString());
	}

	/**
	 * Registers the package with the shadow package manager, so the code sees that app as
	 * installed.
	 */
	private static void install(Dragonion activity, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void lineAndTwitterOpenTheirAppOrElseItsStorePage() {
		Dragonion activity = Robolectric.buildActivity(Dragonion.class).setup().get();
		// With neither app installed, each call opens the app's market: store page. Once
		// installed, the call opens the app's own scheme carrying the text, and the URL argument
		// does not appear in the data.
		sns.line("hi", "https://example.test");
		assertEquals(List.of(Intent.ACTION_VIEW, "market://details?id=jp.naver.line.android"), started(activity));
		sns.twitter("hi", "https://example.test");
		assertEquals(List.of(Intent.ACTION_VIEW, "market://details?id=com.twitter.android"), started(activity));

		install(activity, "jp.naver.line.android");
		install(activity, "com.twitter.android");
		sns.line("hi", "https://example.test");
		assertEquals(List.of(Intent.ACTION_VIEW, "line://msg/text/hi"), started(activity));
		sns.twitter("hi", "https://example.test");
		assertEquals(List.of(Intent.ACTION_VIEW, "twitter://post?message=hi"), started(activity));
	}

	@Test
	public void mailBrowserAndMarketStartTheirIntents() {
		Dragonion activity = Robolectric.buildActivity(Dragonion.class).setup().get();
		// The text comes first and the subject second.
		sns.mail("the text", "the subject");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(List.of(Intent.ACTION_SENDTO, "mailto:", "the subject", "the text"), List.of(mail.getAction(),
				mail.getDataString(), mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_TEXT)));
		Dragonion.openBrowser("https://example.test/news");
		assertEquals(List.of(Intent.ACTION_VIEW, "https://example.test/news"), started(activity));
		Dragonion.goToMarket();
		assertEquals(List.of(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=jp.obririx.dragonion"),
				started(activity));
	}

	@Test
	public void factsComeFromManifestDeviceStorageAndInput() {
		ShadowBuild.setModel("Model X");
		ShadowBuild.setManufacturer("Maker Y");
		ShadowBuild.setVersionRelease("15");
		// The data directory reports 1000 total, 300 free and 250 available blocks; the call
		// returns the available count, 250, not the free one.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
		Robolectric.buildActivity(Dragonion.class).setup();

		assertEquals(List.of("1.0.0", "1", "Model X", "Maker Y", "15"), List.of(Dragonion.getVersionName(),
				Dragonion.getVersionCode(), Dragonion.getDeviceName(), Dragonion.getManufacturerName(), Dragonion.getOSVersion()));
		assertEquals(ShadowStatFs.BLOCK_SIZE, Dragonion.getInternalMemoryBlocksSize());
		assertEquals(250, Dragonion.getInternalMemoryAvailableBlocks());
		// The call's value is compared with the clock cast to int, so it is the truncated
		// millisecond count, with a 5 s margin.
		assertTrue(Math.abs(Dragonion.getCurrentTimeMillis() - (int) System.currentTimeMillis()) < 5000);
		String uuid = Dragonion.createUUIDString();
		assertEquals(4, UUID.fromString(uuid).version());
		assertNotEquals(uuid, Dragonion.createUUIDString());
		// The digest is lowercase hex, 40 characters long.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Dragonion.getHashSHA1("abc"));
		assertEquals("ba8c67df93ed518563dbfec59e10c7627aced9a4", Dragonion.getHashSHA1("ドラゴン"));
		// A space becomes '+', '&', '=' and '/' are percent-encoded, and ド becomes its three UTF-8
		// bytes %E3%83%89.
		assertEquals("a+b%26c%3D%2F%E3%83%89", Dragonion.getURIEncode("a b&c=/ド"));
	}

	@Test
	public void unlockReachesNativeOnResumeAndOnUserPresentUntilPause() {
		int sessions = AnalyticsManager.startSessions;
		int conversions = Cocos2dxAdManager.conversions;
		long mark = TestSupport.nativeCallsMark();
		ActivityController<Dragonion> controller = Robolectric.buildActivity(Dragonion.class).setup();
		// setup runs through resume, which logs one unlock and raises the session and conversion
		// counters by one each.
		assertEquals(1, unlocks(mark));
		assertEquals(List.of(sessions + 1, conversions + 1), List.of(AnalyticsManager.startSessions, Cocos2dxAdManager.conversions));

		controller.pause();
		KeyguardManager keyguard = (KeyguardManager) controller.get().getSystemService(Context.KEYGUARD_SERVICE);
		// While the keyguard is in restricted input mode, resume logs no unlock; the user-present
		// broadcast then logs one.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		mark = TestSupport.nativeCallsMark();
		controller.resume();
		assertEquals(0, unlocks(mark));
		userPresent();
		assertEquals(1, unlocks(mark));

		controller.pause();
		mark = TestSupport.nativeCallsMark();
		// After pause, the broadcast logs no unlock.
		userPresent();
		assertEquals(0, unlocks(mark));
	}

	private static void userPresent() {
		// Idling the main looper runs the receivers that the broadcast reached.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int unlocks(long mark) {
		return Collections.frequency(TestSupport.nativeCallsSince(mark), "screenDidUnlock()");
	}
}
