package jp.misadex.sdk.recommend;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The recommend SDK's cache of installed advertised apps. */
@RunWith(RobolectricTestRunner.class)
public class RecommendRulesTest {

	@Test
	public void noAdListCachesAnEmptyInstalledList() {
		// A null ad list leaves an empty installed list, not null.
		new RecommendManager().saveInstalledPackages(null);
		assertEquals(List.of(), RecommendManager.getInstalledPackages());
	}
}
