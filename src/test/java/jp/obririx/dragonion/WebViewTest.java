/*
 * Drives the game's webView class the way native code does and checks it through Robolectric
 * shadows. Each test builds the game activity, constructs a webView from a URL, position, size, an
 * id and a flag word, then plays the platform's callbacks into the view's WebViewClient by hand.
 * The id comes back as the first argument of every native call the view makes; TestSupport records
 * those calls, and the tests read the ones made after a mark. Every webView sits in one static
 * frameLayout shared by all instances, so that field is cleared before each activity is built.
 */
package jp.obririx.dragonion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-game web view as native code drives it: webView's constructor and methods, its client and back key. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	private static final String FIRST = "http://example.test/first";
	private Dragonion activity;

	@Before
	public void setUp() {
		// Cleared before the activity is built so the first webView of this test attaches a new
		// layout to this activity's content view, which the first test checks.
		webView.frameLayout = null; // the shared layout belongs to an earlier test's activity
		activity = Robolectric.buildActivity(Dragonion.class).setup().get();
	}

	/**
	 * Reads back the client the webView installed on its view, so tests can call onPageStarted,
	 * onPageFinished, onReceivedError and shouldOverrideUrlLoading directly instead of loading
	 * real pages.
	 */
	private static WebViewClient client(webView w) {
		return shadowOf(w.view).getWebViewClient();
	}

	private Intent nextIntent() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void webViewOpensOverGameLoadsMovesShowsAndCloses() {
		// The arguments are the URL, left 10 and top 20 as margins, width 300, height 400, id 7
		// and flags 1 | 32; with bit 1 set JavaScript is on, and 32 keeps the view GONE until
		// show().
		webView w = new webView(FIRST, 10, 20, 300, 400, 7, 1 | 32);
		WebView view = w.view;
		assertSame(webView.frameLayout, view.getParent());
		assertSame(activity.findViewById(android.R.id.content), webView.frameLayout.getParent());
		assertEquals(FIRST, shadowOf(view).getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(List.of(300, 400, 10, 20), List.of(params.width, params.height, params.leftMargin, params.topMargin));
		assertEquals(View.GONE, view.getVisibility());
		// Status reads 0 before any callback, 1 once a page has started and 2 once it has
		// finished; an error sets -1, as the error test shows.
		assertEquals(0, w.getStatus());

		client(w).onPageStarted(view, FIRST, null);
		assertEquals(1, w.getStatus());
		client(w).onPageFinished(view, FIRST);
		assertEquals(2, w.getStatus());
		assertEquals(View.GONE, view.getVisibility()); // 32 waits for show
		w.show();
		assertEquals(View.VISIBLE, view.getVisibility());

		// setPos changes only the margins, so width and height stay 300 and 400.
		w.setPos(30, 40);
		params = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(List.of(300, 400, 30, 40), List.of(params.width, params.height, params.leftMargin, params.topMargin));
		w.loadUrl("http://example.test/second");
		assertEquals("http://example.test/second", shadowOf(view).getLastLoadedUrl());

		// close takes the view out of the shared layout, nulls the field and hands focus back to
		// the game's GL surface.
		w.close();
		assertNull(w.view);
		assertNull(view.getParent());
		assertTrue(Cocos2dxGLSurfaceView.getInstance().isFocused());

		// openUrl is static and leaves the game: it starts an ACTION_VIEW intent for the URL
		// instead of loading it in a webView.
		webView.openUrl("https://example.test/page");
		Intent intent = nextIntent();
		assertEquals(List.of(Intent.ACTION_VIEW, "https://example.test/page"), List.of(intent.getAction(), intent.getDataString()));
	}

	@Test
	public void flagsSetJavaScriptSpinnerAndHiddenUntilLoaded() {
		// With flags 0, JavaScript is off and the view is visible at once.
		webView plain = new webView(FIRST, 0, 0, 100, 100, 1, 0);
		assertFalse(plain.view.getSettings().getJavaScriptEnabled());
		assertEquals(View.VISIBLE, plain.view.getVisibility());
		assertSame(webView.frameLayout, plain.view.getParent()); // one shared layout

		// Flags 2 | 16 together give a ProgressDialog while the page loads and keep the view GONE
		// until onPageFinished makes it visible.
		webView w = new webView(FIRST, 0, 0, 100, 100, 2, 2 | 16);
		assertEquals(View.GONE, w.view.getVisibility());
		client(w).onPageStarted(w.view, FIRST, null);
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
		client(w).onPageFinished(w.view, FIRST);
		assertFalse(spinner.isShowing());
		assertEquals(View.VISIBLE, w.view.getVisibility());
	}

	@Test
	public void errorBlanksPageTellsNativeAndRetryOrCancelReload() {
		// Flags 4 | 8 together turn on both the toast and the retry dialog; id 9 shows up as the
		// first argument of the native onError call.
		webView w = new webView(FIRST, 0, 0, 100, 100, 9, 4 | 8);
		w.loadUrl("http://example.test/second");
		// Marked after loadUrl so the assertion sees only the native calls the error causes.
		long mark = TestSupport.nativeCallsMark();
		client(w).onReceivedError(w.view, -2, "net down", "http://example.test/second");
		assertEquals(List.of("webView.onError(9, http://example.test/second, -2)"), TestSupport.nativeCallsSince(mark));
		assertEquals(-1, w.getStatus());
		// The failed page is replaced by an empty HTML document loaded as data, so the view holds
		// a blank page instead of the failed one.
		assertEquals("<html><head></head><body></body></html>", shadowOf(w.view).getLastLoadData().data);
		assertEquals("net down", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("net down", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is drained before the URL check so anything the click queued has run.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("http://example.test/second", shadowOf(w.view).getLastLoadedUrl()); // Retry: the failing URL

		client(w).onReceivedError(w.view, -2, "net down", "http://example.test/second");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(FIRST, shadowOf(w.view).getLastLoadedUrl()); // Cancel: the page first asked for

		// With no flags an error shows neither toast nor dialog; the counts taken before and after
		// must match.
		webView quiet = new webView(FIRST, 0, 0, 100, 100, 10, 0);
		int toasts = ShadowToast.shownToastCount();
		int dialogs = ShadowDialog.getShownDialogs().size();
		client(quiet).onReceivedError(quiet.view, -2, "quiet", FIRST);
		assertEquals(List.of(toasts, dialogs), List.of(ShadowToast.shownToastCount(), ShadowDialog.getShownDialogs().size()));

		// The client and view are kept from before close so late callbacks can still be played;
		// the closed client makes no native call, starts no intent and still returns true for a
		// tel: link.
		WebViewClient closedClient = client(quiet);
		WebView closedView = quiet.view;
		quiet.close();
		mark = TestSupport.nativeCallsMark();
		closedClient.onReceivedError(closedView, -2, "late", FIRST);
		assertTrue(closedClient.shouldOverrideUrlLoading(closedView, "tel:0123"));
		assertEquals(List.of(), TestSupport.nativeCallsSince(mark));
		assertNull(nextIntent());
	}

	@Test
	public void linksAskNativeFirstThenDialMailOrMarket() {
		webView w = new webView(FIRST, 0, 0, 100, 100, 3, 0);
		long mark = TestSupport.nativeCallsMark();
		// An ordinary http link is first offered to native as shouldLoad(id, url), and false lets
		// the WebView load it itself.
		assertFalse(client(w).shouldOverrideUrlLoading(w.view, "http://example.test/next"));
		assertEquals(List.of("webView.shouldLoad(3, http://example.test/next)"), TestSupport.nativeCallsSince(mark));
		assertNull(nextIntent());

		// Each pair is a link and the intent action it must start: tel: dials, mailto: sends,
		// market: views; each returns true so the WebView does not load it.
		String[][] links = {{"tel:0123", Intent.ACTION_DIAL}, {"mailto:a@example.test", Intent.ACTION_SENDTO},
				{"market://details?id=x.y", Intent.ACTION_VIEW}};
		for (String[] link : links) {
			assertTrue(client(w).shouldOverrideUrlLoading(w.view, link[0]));
			Intent intent = nextIntent();
			assertEquals(List.of(link[1], link[0]), List.of(intent.getAction(), intent.getDataString()));
		}

		// With activity checking on, an intent nothing resolves is not started; the tel: link is
		// still claimed with true.
		shadowOf(activity.getApplication()).checkActivities(true); // a device with no app for the link
		assertTrue(client(w).shouldOverrideUrlLoading(w.view, "tel:0123"));
		assertNull(nextIntent());
	}

	@Test
	public void backKeyWalksHistoryBeforeTellingNative() {
		webView w = new webView(FIRST, 0, 0, 100, 100, 5, 0);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		long mark = TestSupport.nativeCallsMark();
		// With no history, back is handled (true) and reported to native as backPressed with id 5.
		assertTrue(w.view.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(List.of("webView.backPressed(5)"), TestSupport.nativeCallsSince(mark));

		// Two pushed entries give the view a page to go back to, so back calls goBack once and
		// native hears nothing.
		shadowOf(w.view).pushEntryToHistory(FIRST);
		shadowOf(w.view).pushEntryToHistory("http://example.test/second");
		mark = TestSupport.nativeCallsMark();
		assertTrue(w.view.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(w.view).getGoBackInvocations());
		assertEquals(List.of(), TestSupport.nativeCallsSince(mark));
	}
}
