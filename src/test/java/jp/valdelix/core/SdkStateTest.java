package jp.valdelix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK's shared state: the readiness wait and the session flags. */
@RunWith(RobolectricTestRunner.class)
public class SdkStateTest {

	@Test
	public void aWaitThatTimesOutReportsNotReady() throws Exception {
		AtomicReference<Boolean> outcome = new AtomicReference<>();
		ReadinessWaiter.start2(null, new ToggleBase() {
			@Override
			public void setEnabled(boolean isEnabled) {
				outcome.set(isEnabled);
			}

			@Override
			public boolean isEnabled() {
				return false;
			}
		});
		long deadline = System.currentTimeMillis() + 30000;
		while (outcome.get() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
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
