/*
 * Checks Play Games sign-in, and the achievement and leaderboard calls the native side makes
 * through Dragonion statics, against service classes whose static fields record what reached them.
 * GooglePlayServicesUtil.status, ApiClient.signInRequired and the recorded sets and maps are
 * shared by all tests, so they are reset before and after each one. Tests start the activity, wait
 * until its SignInHelper reports signed in, then make calls and drain the main looper before
 * checking what the service recorded.
 */
package jp.obririx.dragonion.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.common.api.ApiClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.obririx.dragonion.Dragonion;
import jp.obririx.dragonion.TestSupport;
import jp.obririx.dragonion.games.helper.SignInHelper;
import jp.obririx.dragonion.games.helper.SignInListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
	private ActivityController<Dragonion> controller;
	private Dragonion activity;

	@Before
	@After
	public void resetService() {
		// Status 0 lets the availability check pass; the last test sets 1 to make Play services
		// unavailable.
		GooglePlayServicesUtil.status = 0;
		ApiClient.signInRequired = false;
		Achievements.revealed.clear();
		Achievements.unlocked.clear();
		Achievements.steps.clear();
		Leaderboards.best.clear();
	}

	private void startSignedIn() {
		controller = Robolectric.buildActivity(Dragonion.class).setup();
		activity = controller.get();
		// Sign-in completes on the main looper after the activity starts, so the looper runs for
		// up to 2000 ms until the helper reports signed in.
		TestSupport.runMainLooperUntil(() -> activity.getSignInHelper().isSignedIn(), 2000);
	}

	private void sendAll() {
		Dragonion.revealAchievement("ach_reveal");
		Dragonion.unlockAchievement("ach_unlock");
		Dragonion.incrementAchievement("ach_steps", 3);
		Dragonion.submitScore("board", 1200);
		// Drains the main looper so any work the four calls posted has reached the service before
		// an assertion reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startSignsIn() {
		startSignedIn();
		assertTrue(activity.getSignInHelper().getApiClient().isConnected());
	}

	@Test
	public void achievementsAndScoreReachTheService() {
		startSignedIn();
		sendAll();
		// Unlocking also reveals, so ach_unlock is in both sets; the increment of 3 and the score
		// are stored as given, the score as a long.
		assertEquals(Set.of("ach_reveal", "ach_unlock"), Achievements.revealed);
		assertEquals(Set.of("ach_unlock"), Achievements.unlocked);
		assertEquals(Map.of("ach_steps", 3), Achievements.steps);
		assertEquals(Map.of("board", 1200L), Leaderboards.best);
	}

	@Test
	public void achievementsScreenStartsForResultAndReturnsToHelper() {
		startSignedIn();
		Dragonion.displayingAchievements();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The achievements screen is started for result with request code 1222 and the service's
		// show-achievements action.
		assertEquals(1222, started.requestCode);
		assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, started.intent.getAction());
		// The screen's result passes billing and reaches the helper, which keeps the session.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertTrue(activity.getSignInHelper().isSignedIn());
	}

	@Test
	public void stopSignsOutAndNothingIsSentWhileSignedOut() {
		startSignedIn();
		// Stopping the activity signs the helper out; after that no call reaches the recorded
		// state and no screen is started.
		controller.stop();
		assertFalse(activity.getSignInHelper().isSignedIn());
		sendAll();
		Dragonion.displayingAchievements();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Achievements.revealed.isEmpty() && Achievements.unlocked.isEmpty() && Achievements.steps.isEmpty() && Leaderboards.best.isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void failedSignInResolvesOnceOrCloses() {
		startSignedIn();
		SignInHelper helper = activity.getSignInHelper();
		// Collects what the listener hears, in order, to compare with the expected sequence at the
		// end.
		List<String> events = new ArrayList<>();
		helper.setup(new SignInListener() {
			@Override
			public void onSignInSucceeded() {
				events.add("ready");
			}

			@Override
			public void onSignInFailed() {
				events.add("closed");
			}
		});
		ShadowActivity shadow = shadowOf(activity);
		// From here every connect needs a resolution, so each onStart in the loop launches the
		// sign-in screen.
		ApiClient.signInRequired = true;
		// Resolution comes back OK but sign-in still fails: it is not started a second time.
		// Then a cancelled resolution, then one where the player signs in.
		for (int result : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
			helper.onStart(activity);
			shadowOf(Looper.getMainLooper()).idle();
			ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
			assertEquals(ApiClient.ACTION_SIGN_IN, signIn.intent.getAction());
			// The player signs in on the screen only in the last round.
			ApiClient.signInRequired = events.size() < 2;
			shadow.receiveResult(signIn.intent, result, null);
			shadowOf(Looper.getMainLooper()).idle();
			// After each result no second sign-in screen is started.
			assertNull(shadow.getNextStartedActivityForResult());
		}
		assertTrue(helper.isSignedIn());
		// Play services unavailable: no resolution, closed.
		helper.onStop();
		// With status 1 the helper reports failure without starting a resolution, adding the
		// fourth event, closed.
		GooglePlayServicesUtil.status = 1;
		helper.onStart(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadow.getNextStartedActivityForResult());
		assertFalse(helper.isSignedIn());
		assertEquals(Arrays.asList("closed", "closed", "ready", "closed"), events);
	}
}
