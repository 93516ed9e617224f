package jp.dallaria.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.obririx.dragonion.TestSupport;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reward SDK's handling of the server's app lists. */
@RunWith(RobolectricTestRunner.class)
public class RewardRulesTest {

	@Test
	public void anAppIndexWithoutItsListIsReportedAsAnError() throws Exception {
		AtomicReference<Object> result = new AtomicReference<>();
		// A true status with an error code but no app list: parsing fails, and the callback gets a
		// JSONException.
		new AppliIndexResponse(new RewardManager(), TestSupport.keepingResultIn(result)).onJsonSuccess(new JSONObject("{\"status\":true,\"error_code\":\"100000000\"}"));
		assertTrue(String.valueOf(result.get()), result.get() instanceof JSONException);
	}

	@Test
	public void noAppListCachesAnEmptyInstalledList() {
		// A null list caches an empty list, not null.
		new RewardManager().filterInstalledApps(null);
		assertEquals(List.of(), RewardManager.getCachedPackageList());
	}
}
