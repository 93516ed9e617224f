/*
 * Checks that starting the game registers for GCM push messages and that Dragonion exposes the
 * registration id. The id stays empty without Play services, and it reads empty again once the
 * app's version code changes, until the next start registers again.
 */
package jp.obririx.dragonion.nortification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.reflect.Field;

import jp.obririx.dragonion.Dragonion;
import jp.obririx.dragonion.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmTest {

	/** Dragonion keeps its GcmManager in a static; drop it so onCreate makes one for this test's app. */
	@Before
	@After
	public void reset() throws Exception {
		GooglePlayServicesUtil.status = 0;
		Field manager = Dragonion.class.getDeclaredField("gcmManager");
		manager.setAccessible(true);
		manager.set(null, null);
	}

	private static String startAndWaitForId() {
		Robolectric.buildActivity(Dragonion.class).setup();
		// Registration completes on the main looper, so this waits up to 3000 ms for the id to
		// become nonempty.
		TestSupport.runMainLooperUntil(() -> !Dragonion.getGcmNortificationRegistrationId().isEmpty(), 3000);
		return Dragonion.getGcmNortificationRegistrationId();
	}

	@Test
	public void onCreateRegisters() {
		assertNotEquals("", startAndWaitForId());
	}

	@Test
	public void noIdWithoutPlayServicesOrAfterAnUpdate() {
		GooglePlayServicesUtil.status = 1;
		Robolectric.buildActivity(Dragonion.class).setup();
		assertEquals("", Dragonion.getGcmNortificationRegistrationId());

		// With Play services back, registration gives an id that the start after the version
		// change must return again.
		GooglePlayServicesUtil.status = 0;
		String id = startAndWaitForId();
		Application app = RuntimeEnvironment.getApplication();
		// Raising the installed versionCode by one makes the stored id belong to an older version,
		// so the getter returns empty.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
		assertEquals("", Dragonion.getGcmNortificationRegistrationId());
		// The next start registers again for the new version.
		assertEquals(id, startAndWaitForId());
	}
}
