package jp.obririx.dragonion;

import android.app.Application;
import android.os.Looper;

import com.android.vending.billing.StandInBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game the way Android does, with Robolectric as the host: the host's part (the ad
 * server stand-in, the billing service that the store would provide), then Dragonion through
 * create, start and resume. What happens is printed: the native stand-in's lines come from the
 * game's own calls. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void startGame() throws Exception {
		// The ad server is started before the game is created.
		adservice.AdServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Installed before create, so the game's bindService finds the billing service.
		TestSupport.installBillingService(app, new StandInBillingService(app));
		System.out.println("[start] host ready, launching " + Dragonion.class.getName());
		ActivityController<Dragonion> game = Robolectric.buildActivity(Dragonion.class).create();
		System.out.println("[start] onCreate done: version " + Dragonion.getVersionName() + " (" + Dragonion.getVersionCode() + ")");
		game.start();
		System.out.println("[start] onStart done");
		game.resume().visible();
		System.out.println("[start] onResume done");
		// Polls for up to 15 s for the banner flag to turn non-zero. A flag still at 0 is printed,
		// not failed.
		long deadline = System.currentTimeMillis() + 15_000;
		while (Dragonion.getValdelixBannerFlag() == 0 && System.currentTimeMillis() < deadline) {
			// Idling runs main-thread callbacks. The sleep lets background work progress between
			// passes.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("[start] ad banner flag " + Dragonion.getValdelixBannerFlag());
	}
}
