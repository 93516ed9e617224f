/*
 * Static helpers the SDK uses from its entry points and callbacks, most of them built around the
 * context held by ValdelixSdk. Several return null, an empty string or false when that context is
 * missing, instead of throwing. checkSdkAndInit is the gate that public calls pass before doing
 * any work. The other helpers cover preferences, package and storage checks, version and time
 * strings, and hashing.
 */
package jp.a.a.c.adid;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.valdelix.core.ValdelixListener;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.SdkNetwork;
import jp.a.a.c.login.Callback;

public class AppUtils {
	
	/**
	 * The preferences file is named after the network's display name, so each SdkNetwork gets its
	 * own private store; the result is null until the SDK has a context.
	 */
	public static SharedPreferences getPreferences(SdkNetwork sdkType) {
		if (ValdelixSdk.getContext() == null) {
			return null;
		}
		return ValdelixSdk.getContext().getSharedPreferences(sdkType.getDisplayName(), Context.MODE_PRIVATE);
	}
	
	public static String getVersionCodeOf(Context context) {
		if (context == null) return "";
		
		PackageManager packageManager = context.getPackageManager();
		// Stays empty if the package lookup fails, so callers get "" both for a null context and
		// for an unknown package.
		String version = "";
		try {
			version = String.valueOf(packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException(e);
		}
		return version;
	}
	
	public static String getCurrentTime(boolean showMsec) {
		// Local time of day only, e.g. 14:05:09, or 14:05:09.123 with milliseconds; a new
		// formatter per call means no SimpleDateFormat instance is shared across threads.
		SimpleDateFormat sdf = new SimpleDateFormat(showMsec ? "HH:mm:ss.SSS" : "HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		return sdf.format(calendar.getTime());
	}
	
	private static String toHex(byte[] digest) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			// Masking makes the byte unsigned, and values under 0x10 get a leading zero so each
			// byte gives exactly two hex digits, e.g. 0x0A becomes 0a rather than a.
			int b = 0xFF & digest[i];
			if (b < 0x10) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(b));
		}

		return hexString.toString();
	}
	
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static boolean isPackageInstalled(String packageName) {
		// インストールされているかの判断
		if (packageName == null) {
			return false;
		}
		try {
			// Any exception, whether a missing context or NameNotFoundException for an absent
			// package, is read as not installed.
			ValdelixSdk.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (Exception e) {
			return false;
		}

		return true;
	}
	
	public static String getTimeString() {
		return getCurrentTime(false);
	}
	
	/**
	 * Support is checked before readiness, so an old platform reports
	 * VALDELIX_SDK_VERSION_NOT_SUPPORTED even when the SDK is not ready. Both the callback and
	 * the listener are notified.
	 */
	public static boolean checkSdkAndInit(Callback callback, ValdelixListener listener) {
		// API level 8 未満なら終了
		if (!isSdkSupported()) {
			Callback.notifyApiError(callback, ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED);
			if (listener != null) listener.onFailedOpen(new ValdeLixException(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
			return false;
		}

		// 初期化を行っていない場合は終了
		if (!isSdkReady()) {
			Callback.notifyApiError(callback, ErrorCode.VALDELIX_NEED_TO_INITIALIZE);
			if (listener != null) listener.onFailedOpen(new ValdeLixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
			return false;
		}
		
		return true;
	}
	
	public static File getExternalFile(String filePath) {
		File storageDir = Environment.getExternalStorageDirectory();
        // The path is resolved against the external storage root without checking that storage is
        // mounted; isExternalStorageMounted is a separate check.
        return new File(storageDir, filePath);
	}
	
	public static String getAppVersionCode() {
		return getVersionCodeOf(ValdelixSdk.getContext());
	}
	
	public static void removePreference(String key) {
		SharedPreferences prefs = getPreferences(SdkNetwork.SDK_VALDELIX);
		
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				// commit writes synchronously; when the SDK context is missing, nothing is
				// removed.
				editor.remove(key);
				editor.commit();
			}
		}
	}
	
	public static boolean isSdkSupported() {
		return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
	
	public static String sha256(String text) {		
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			// Text is encoded as UTF-8 before hashing, giving a 64-character hex string; a null
			// text throws inside the try and yields null.
			md.update(text.getBytes(Charset.forName("UTF-8")));
			return toHex(md.digest());
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Ready once the initialize chain has finished; test mode has no part in it.
	 */
	public static boolean isSdkReady() {
		return ValdelixSdk.isInitialized();
	}

}
