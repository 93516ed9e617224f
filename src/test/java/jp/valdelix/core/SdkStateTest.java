/*
 * Checks two pieces of shared SDK state: a readiness wait whose toggle never turns on ends by
 * calling setEnabled(false), and reading the user id when none was set leaves a feature flag set
 * earlier unchanged.
 */
package jp.valdelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import jp.obririx.dragonion.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's shared state: the readiness wait and the session flags. */
@RunWith(RobolectricTestRunner.class)
public class SdkStateTest {

	@Test
	public void aWaitThatTimesOutReportsNotReady() {
		AtomicReference<Boolean> outcome = new AtomicReference<>();
		// The toggle's isEnabled always answers false, so the wait can end only by timing out; the
		// main looper runs for up to 30000 ms until setEnabled reports.
		ReadinessWaiter.start(null, new ToggleBase() {
			@Override
			public void setEnabled(boolean isEnabled) {
				outcome.set(isEnabled);
			}

			@Override
			public boolean isEnabled() {
				return false;
			}
		});
		TestSupport.runMainLooperUntil(() -> outcome.get() != null, 30000);
		assertEquals(Boolean.FALSE, outcome.get());
	}

	@Test
	public void readingAnUnsetUserIdKeepsTheSessionFlags() {
		ValdelixSdk.setContext(RuntimeEnvironment.getApplication());
		ValdelixSdk.setFeatureEnabled(SdkNetwork.SDK_RECOMMEND, true);
		assertNull(ValdelixSdk.getUserId());
		assertTrue(ValdelixSdk.isFeatureEnabled(SdkNetwork.SDK_RECOMMEND));
	}
}
