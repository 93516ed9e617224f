/*
 * Main Cocos2d-x activity and the bridge that native game code calls through static methods for
 * HTTP over a shared Volley queue, notifications, device and storage facts, store links, hashing,
 * Play Games achievements and scores, in-app billing and the Valdelix SDK. onCreate must run
 * first, because it sets the static instance, appContext, request queue, billing helper and
 * version strings those methods read. Game-services calls are posted to the UI thread as runnables
 * that check sign-in before acting. Billing calls come in triples of a request method, a state
 * getter and a result getter that all delegate to InAppBillingHelper. onResume registers a
 * screen-unlock receiver and onPause removes it.
 */
package jp.obririx.dragonion;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.android.volley.toolbox.ByteArrayRequest;
import com.android.volley.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import jp.appAdForce.android.AnalyticsManager;
import jp.appAdForce.android.cocos2dx.Cocos2dxAdManager;
import jp.obririx.dragonion.billing.InAppBillingHelper;
import jp.obririx.dragonion.games.helper.SignInHelper;
import jp.obririx.dragonion.games.helper.SignInListener;
import jp.obririx.dragonion.nortification.gcm.GcmManager;
import jp.obririx.dragonion.nortification.local.LocalNotificationScheduler;
import jp.obririx.dragonion.util.JniCall;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Dragonion extends Cocos2dxActivity implements SignInListener {

  static final String TAG = Dragonion.class.getSimpleName();
  
  /**
   * Created in onCreate by initRequestQueue; HttpRequestExec and HttpCancelAll dereference it, so
   * they need onCreate to have run.
   */
  private static com.android.volley.RequestQueue requestQueue = null;
  
  /**
   * Returned by getValdelixBannerFlag; starts at 0.
   */
  static int valdelixBannerFlag = 0;
  /**
   * Gates initializeValdelix, setValdelixUserID and openValdelixAppList; onResume calls
   * Valdelix.resume regardless of it.
   */
  private static boolean valdelixEnabled = true;
  
  /**
   * Shared helpers created in onCreate only when null, so they are reused if the activity is
   * recreated; billingManager is disposed and nulled in onDestroy.
   */
  protected static InAppBillingHelper billingManager;
  protected static GcmManager gcmManager;
  protected static LocalNotificationScheduler localNotificationScheduler;
  protected SignInHelper signInHelper;
  /**
   * Set to this activity in onCreate and used to start the browser and store intents.
   */
  private static Context appContext;
  /**
   * Both version strings stay empty until onCreate reads the package info.
   */
  private static String versionName;
  private static String versionCode;

  /**
   * Used by the static bridge methods to reach the activity, its system services and its UI
   * thread.
   */
  static Dragonion instance = null;

  /**
   * Registered in onResume and unregistered in onPause, so it listens only while the activity is
   * resumed.
   */
  private ScreenUnlockReceiver screenUnlockReceiver = new ScreenUnlockReceiver(this);

  static {
    versionName = "";
    versionCode = "";

    // Loads the native game library when the class is initialized, before any native method such
    // as screenDidUnlock can be called.
    System.loadLibrary("cocos2dcpp");

    requestQueue = null;
  }

  /**
   * Always returns 1; results arrive later at listeners that carry requestId. body is used only
   * for POST, fileOffset and fileSize only for the range GET.
   */
  public static int HttpRequestExec(final long requestId, String url, int method, String body, int fileOffset, int fileSize) {
    boolean isPostRequest = false;

    // method 3 is sent as POST, every other method as GET
    if(method == 3) {
      isPostRequest = true;
    }

    if(!isPostRequest) {
      // Method 2 fetches the body as text; any other non-POST method fetches bytes through
      // RangeRequest, limited by fileOffset and fileSize.
      if(method == 2) {
        final com.android.volley.toolbox.StringRequest req = new com.android.volley.toolbox.StringRequest(Request.Method.GET, url, new StringResultListener(), new HttpErrorListener(requestId));
        // Caching is off, so every call goes to the network.
        req.setShouldCache(false);
        // 10 second initial timeout with up to two retries and a backoff multiplier of 1.0.
        req.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 2, 1.0f));
        requestQueue.add(req);
      }
      else
      {
        final ByteArrayRequest rreq = new RangeRequest(Request.Method.GET, url, new HttpResponseListener(requestId), new HttpRequestErrorListener(requestId), fileOffset, fileSize);
        rreq.setShouldCache(false);
        rreq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 2, 1.0f));
        requestQueue.add(rreq);
      }
    } else {
      final ByteArrayRequest jreq = new JsonPostRequest(Request.Method.POST, url, new HttpBodyListener(requestId), new HttpErrorResponseListener(requestId), body);
      jreq.setShouldCache(false);
      // POST gets a 20 second timeout and no retries, so each body is sent once.
      jreq.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1.0f));
      requestQueue.add(jreq);
    }

    return 1;
  }

  public static void HttpCancelAll() {
    // The filter accepts every request, so all queued and in-flight requests are cancelled.
    Dragonion.requestQueue.cancelAll(new CancelAllRequestFilter());
  }

  public static void openBrowser(final String target) {
    final Uri uri = Uri.parse(target);
    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // Exceptions from startActivity, such as no app for the URI, are printed and ignored.
    try {
      Dragonion.appContext.startActivity(intent);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public static void showLocalNotification(final int delaySeconds, final int id, final String text) {
    // The scheduler takes its arguments as text, delay, then id, unlike this method.
    LocalNotificationScheduler.schedule(text, delaySeconds, id);
  }

  public static void cancelLocalNotification(final int id) {
    LocalNotificationScheduler.cancel(id);
  }

  public static String getGcmNortificationRegistrationId() {
    return GcmManager.getRegistrationId();
  }

  public static void cancelDisplayedNotification() {
    // Removes every notification this app currently shows; needs instance to be set.
    final NotificationManager nm = (NotificationManager) Dragonion.instance.getSystemService(Context.NOTIFICATION_SERVICE);
    nm.cancelAll();
  }

  public static int getCurrentTimeMillis() {
    int currentTimeMillis = 0;
    try {
      // The cast keeps only the low 32 bits of the epoch milliseconds, so the value wraps and can
      // be negative.
      currentTimeMillis = (int)System.currentTimeMillis();
    } catch(Exception e) {
      e.printStackTrace();
    }
    return currentTimeMillis;
  }

  /**
   * Block size in bytes of the data partition, or 0 if StatFs fails. Multiplied by
   * getInternalMemoryAvailableBlocks it gives free bytes, e.g. 4096 × 250000 = 1,024,000,000.
   */
  public static int getInternalMemoryBlocksSize() {
    int systemBytesSize;
    try {
      final StatFs systemStat = new StatFs(Environment.getDataDirectory().getPath());
      systemBytesSize = systemStat.getBlockSize();
    } catch(Exception e) {
      e.printStackTrace();
      systemBytesSize = 0;
    }

    return systemBytesSize;
  }

  /**
   * Count of free blocks on the data partition, or 0 if the statistics cannot be read.
   */
  public static int getInternalMemoryAvailableBlocks() {
    int systemAvailableSize;
    try {
      final StatFs systemStat = new StatFs(Environment.getDataDirectory().getPath());
      systemAvailableSize = systemStat.getAvailableBlocks();
    } catch(Exception e) {
      e.printStackTrace();
      systemAvailableSize = 0;
    }

    return systemAvailableSize;
  }

  public static String getDeviceName() {
    return Build.MODEL;
  }

  public static String getManufacturerName() {
    return Build.MANUFACTURER;
  }

  public static String getOSVersion() {
    return Build.VERSION.RELEASE;
  }

  public static void goToMarket() {
    // Opens the app's Play Store page; failures are printed and ignored as in openBrowser.
    final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=jp.obririx.dragonion");
    final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      Dragonion.appContext.startActivity(intent);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public static String getVersionName() {
    return Dragonion.versionName;
  }

  public static String getVersionCode() {
    return Dragonion.versionCode;
  }

  public static String createUUIDString() {
    return UUID.randomUUID().toString();
  }

  public static String getHashSHA1(String str) {
    return HashUtil.sha1(str);
  }

  public static String getURIEncode(final String str) {
    // UTF-8 is always supported, so the result is the form-encoded string, where spaces become
    // '+': "a b&c" becomes "a+b%26c".
    String encodeStr = "";
    try {
      encodeStr = URLEncoder.encode(str, "UTF-8");
    }
    catch (UnsupportedEncodingException ex) {
    }
    return encodeStr;
  }

  /**
   * Once cleared, the flag is never set again. Calling this before onCreate stops
   * initializeValdelix from doing anything.
   */
  public static void disableValdelix()
  {
    valdelixEnabled = false;
  }
  /**
   * Each Play Games method posts a runnable to the UI thread through instance; the runnable acts
   * only if the player is signed in at that moment.
   */
  public static void revealAchievement(String id)
  {
    Dragonion.instance.runOnUiThread(new RevealAchievementRunnable(id));
  }
  public static void unlockAchievement(String id)
  {
    Dragonion.instance.runOnUiThread(new UnlockAchievementRunnable(id));
  }
  public static void incrementAchievement(String id, int value)
  {
    Dragonion.instance.runOnUiThread(new IncrementAchievementRunnable(id, value));
  }
  public static void submitScore(String id, int value)
  {
    Dragonion.instance.runOnUiThread(new SubmitScoreRunnable(id, value));
  }
  public static void displayingAchievements()
  {
    Dragonion.instance.runOnUiThread(new ShowAchievementsRunnable());
  }
  private void initRequestQueue()
  {
    try {
      // Passes the application context rather than the activity; any failure is rethrown unchecked
      // and aborts onCreate.
      Dragonion.requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(super.getApplicationContext());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static int getValdelixBannerFlag()
  {
    return Dragonion.valdelixBannerFlag;
  }

  public static void billingConsumeRequest(String request)
  {
    // consume starts the work; billingConsumeState reads the helper's consume state afterwards.
    InAppBillingHelper.consume(request);
  }
  public static int billingConsumeState()
  {
    return InAppBillingHelper.getConsumeState();
  }

  public static void billingGetPendingRequest()
  {
    // The pending and product queries both call queryInventory and share getInventoryState; they
    // differ in the request passed, null here, and in which result getter is read.
    InAppBillingHelper.queryInventory(null);
  }
  public static String billingGetPendingResult()
  {
    return InAppBillingHelper.getPurchaseDetails();
  }
  public static int billingGetPendingState()
  {
    return InAppBillingHelper.getInventoryState();
  }

  public static void billingGetProductsRequest(String request)
  {
    InAppBillingHelper.queryInventory(request);
  }
  public static String billingGetProductsResult()
  {
    return InAppBillingHelper.getProductSkus();
  }
  public static int billingGetProductsState()
  {
    return InAppBillingHelper.getInventoryState();
  }

  public static void billingPurchaseRequest(String request)
  {
    // Starts a purchase; billingPurchaseState and billingPurchaseResult read its state and data.
    InAppBillingHelper.purchase(request);
  }
  public static String billingPurchaseResult()
  {
    return InAppBillingHelper.getPurchaseData();
  }
  public static int billingPurchaseState()
  {
    return InAppBillingHelper.getPurchaseState();
  }

  public static void initializeValdelix()
  {
    // Uses the release server environment; InitCallback receives the initialization outcome.
    if (Dragonion.valdelixEnabled)
      jp.a.a.init.Valdelix.initialize(Dragonion.instance, "YOUR_VALDELIX_APP_ID", jp.valdelix.core.ServerEnvironment.RELEASE, new InitCallback());
  }
  public static int setValdelixUserID(String userId)
  {
    if (Dragonion.valdelixEnabled)
      jp.a.a.init.Valdelix.setUserId(userId);
    // Returns 1 whether or not the id was passed on.
    return 1;
  }
  public static int openValdelixAppList() {
    // Starts DRecommendActivity from instance; returns 1 even when disabled.
    if (Dragonion.valdelixEnabled) {
      Intent intent = new Intent(Dragonion.instance, DRecommendActivity.class);
      Dragonion.instance.startActivity(intent);
    }
    return 1;
  }

  /**
   * Created lazily for the games client, and debug logging is turned off.
   */
  public SignInHelper getSignInHelper()
  {
    if (this.signInHelper == null) {
      this.signInHelper = new SignInHelper(this, SignInHelper.CLIENT_GAMES);
      this.signInHelper.enableDebugLog(false);
    }
    return this.signInHelper;
  }

  /**
   * Sign-in outcomes are ignored here; each game-services runnable checks isSignedIn when it runs.
   */
  @Override
  public void onSignInSucceeded()
  {
  }

  @Override
  public void onSignInFailed()
  {
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Billing sees each result first; only results it does not handle reach the superclass and the
    // sign-in helper. signInHelper must already be set up by onCreate.
    if ((billingManager == null) || (!billingManager.handleActivityResult(
        requestCode, resultCode, data))) {
      super.onActivityResult(requestCode, resultCode, data);
      this.signInHelper.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    // Registers for push only when Play Services is available.
    if (Dragonion.gcmManager == null)
      Dragonion.gcmManager = new GcmManager(this);

    if (Dragonion.localNotificationScheduler == null) {
      Dragonion.localNotificationScheduler = new LocalNotificationScheduler(this);
    }
    if (Dragonion.gcmManager.checkPlayServices())
      Dragonion.gcmManager.register();
    // Has to be set before initializeValdelix at the end of onCreate, which passes instance to
    // the SDK.
    Dragonion.instance = this;
    if (this.signInHelper == null) {
      getSignInHelper();
    }
    // setup runs on every onCreate, even when the helper already exists.
    this.signInHelper.setup(this);
    if (Dragonion.billingManager == null)
    {
      billingManager = new InAppBillingHelper(this);
    }
    // Creates the queue used by HttpRequestExec and HttpCancelAll before the native HTTP layer is
    // initialized.
    initRequestQueue();
    JniCall.initHttpLibrary();
    // OpenUriRunnable later starts activities through webView.context set here.
    webView.setContext(this);
    sns.setContext(this);
    Dragonion.appContext = this;
    final PackageManager pkgManager = getPackageManager();
    PackageInfo pkgInfo;
    try {
      // On lookup failure the version strings keep their previous static values, empty on first
      // launch.
      pkgInfo = pkgManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
      versionCode = String.valueOf(pkgInfo.versionCode);
      versionName = pkgInfo.versionName;
    } catch (final PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    initializeValdelix();
  }
  
  @Override
  public Cocos2dxGLSurfaceView onCreateView()
  {
    final Cocos2dxGLSurfaceView cocos2dxGLSurfaceView = new Cocos2dxGLSurfaceView(this);
    // Requests RGB565 with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
    cocos2dxGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    return cocos2dxGLSurfaceView;
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clearing the field lets the next onCreate build a fresh helper.
    Dragonion.billingManager.dispose();
    Dragonion.billingManager = null;
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    unregisterReceiver(this.screenUnlockReceiver);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Checks Play Services again on each resume; the result is not used here.
    Dragonion.gcmManager.checkPlayServices();
    Cocos2dxAdManager.sendConversionWithUrlScheme(this);
    AnalyticsManager.sendStartSession(this);
    // Runs even when Valdelix has been disabled.
    jp.a.a.init.Valdelix.resume();

    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_USER_PRESENT);
    registerReceiver(this.screenUnlockReceiver, filter);

    KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
    // With no keyguard showing the screen is already unlocked and no ACTION_USER_PRESENT will
    // arrive, so native code is told directly.
    if (!keyguardManager.inKeyguardRestrictedInputMode())
      screenDidUnlock();
  }

  /**
   * Implemented in the native library loaded by the static block.
   */
  final native void screenDidUnlock();

  @Override
  protected void onStart()
  {
    super.onStart();
    // onStart and onStop rely on signInHelper created and set up in onCreate.
    this.signInHelper.onStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    this.signInHelper.onStop();
  }

}
