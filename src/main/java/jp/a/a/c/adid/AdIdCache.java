/*
 * Keeps a per-package ADID record in a text file under the SDK's external-storage directory, and
 * looks up the app list that decides which files to read. saveAdIds writes the host app's file as
 * 'adId;trackingId;advertisingId'. readAdIdFile accepts a file only when its third field equals
 * the current advertising ID, and deleteAdIdFile removes a file using the same path rules. Both
 * loadAdIds overloads go through fetchAdIdList, which serves the list from TimedCache under key
 * APP_A1 or requests it, then hands the list to AdIdCleanupCallback or AdIdSearchCallback. The
 * record and pair methods do nothing, and findAdId returns null.
 */
package jp.a.a.c.adid;

import android.provider.BaseColumns;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import jp.a.a.c.login.Callback;
import jp.a.a.c.login.HttpRequester;
import jp.a.a.init.ValdelixConfig;
import jp.valdelix.core.ApiEndpoint;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.SdkNetwork;
import jp.valdelix.core.TimedCache;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

/**
 * ADID 情報のキャッシュ/保存 を実現するクラス.
 *
 */
public class AdIdCache implements BaseColumns {
    /**
     * Supplies the package name that names the storage directory; every path built in this class
     * starts from it.
     */
    private SdkNetwork sdkNetwork;

    /**
     * コンストラクタ.
     *
     * @param sdkNetwork SDK種別
     */
    public AdIdCache(SdkNetwork sdkNetwork) {
        this.sdkNetwork = sdkNetwork;
    }

    /**
     * ADID をストレージから読み出します.
     *
     * @param packageName パッケージ名
     * @return String[]
     */
    String[] readAdIdFile(String packageName) {
        // Returns {adId, dummyFlg} or null. Null covers several cases: storage not mounted, a
        // missing directory or file, a path that leaves the directory, a read failure, fewer than
        // three fields, and a third field that is not the current advertising ID.
        File baseDir = null;
        if (AppUtils.isExternalStorageMounted()) {
            // 外部ストレージが未設定であれば空の値が返ります
            baseDir = AppUtils.getExternalFile(this.sdkNetwork.getPackageName());
            if (!baseDir.exists()) {
                // ディレクトリが存在すること
                return null;
            }
            // The file name comes straight from packageName, so the containment check runs before
            // any read; a name holding '..' or a separator could otherwise point outside baseDir.
            String idFileName = baseDir.getPath() + "/" + packageName + ".txt";

            File idFile = new File(idFileName);
            if (!isInDirectory(baseDir, idFile)) {
                return null;
            }
            baseDir = idFile;
            if (!baseDir.exists()) {
                // ファイルが存在すること
                return null;
            }

            try (InputStream is = new FileInputStream(baseDir)) {
                byte[] bytes = new byte[is.available()];
                is.read(bytes);
                String strResult = new String(bytes);
                if (strResult != null) {
                    // Example: the contents 'abc;t1;ad9' split into three fields, so adId is 'abc'
                    // and 'ad9' is compared with the advertising ID. dummyFlg stays null because
                    // writeAdIdFile never writes a fourth field.
                    String[] idInfo = strResult.split(";");
                    if (idInfo.length >= 3) {
                        String adId = idInfo[0];
                        String apliId = idInfo[2];
                        String dummyFlg = idInfo.length >= 4 ? idInfo[3] : null;
                        // Only a file written under the same advertising ID is accepted. A file
                        // left from another ID yields null, which also keeps AdIdCleanupCallback
                        // from deleting it.
                        if (ValdelixSdk.getAdvertisingId().equals(apliId)) {
                            String[] data = { adId, dummyFlg };
                            Logger.logDebug("ADID found (ES): "
                                    + packageName + " => " + adId + "/" + dummyFlg);
                            return data;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
                return null;
            }
        }
        return null;
    }

    /**
     * ADID 情報を検索します. 現在は常に null を返します.
     *
     * @param appliId アプリケーション ID
     * @param packageName デフォルトパッケージ名
     * @return String[]
     */
    final String[] findAdId(String appliId, String packageName) {
        // AdIdSearchCallback reads a third element from any non-null result, so a non-null return
        // must have at least three elements.
        return null;
    }



    /**
     * ADID情報を削除.
     * @param packageName パッケージ名
     */
    void deleteAdIdFile(String packageName) {
        // Uses the same path and containment rules as readAdIdFile. Every missing path or failed
        // check returns silently, and the outcome of the delete is only logged.
        File baseDir = null;
        if (AppUtils.isExternalStorageMounted()) {
            // 外部ストレージが未設定であれば空の値が返ります
            baseDir = AppUtils.getExternalFile(this.sdkNetwork.getPackageName());
            if (!baseDir.exists()) {
                // ディレクトリが存在すること
                return;
            }
            String idFileName = baseDir.getPath() + "/" + packageName + ".txt";
            File idFile = new File(idFileName);
            if (!isInDirectory(baseDir, idFile)) {
                return;
            }
            baseDir = idFile;
            if (!baseDir.exists()) {
                // ファイルが存在すること
                return;
            }
            if (baseDir.delete() == true) {
                Logger.logDebug("deleted: " + idFileName);
            } else {
                Logger.logDebug("delete failed: " + idFileName);
            }
        }
    }

    /**
     * ADID情報の保存 (現在は処理なし).
     * @param appliId appliId
     * @param packageName パッケージ名
     */
    final void storeAdIdPair(String appliId, String packageName) {
    }

    /**
     * ファイルが指定ディレクトリ直下以下に位置するか確認します.
     * @param dir ディレクトリ
     * @param file ファイル
     * @return ディレクトリ内であれば true
     */
    private static boolean isInDirectory(File dir, File file) {
        try {
            // Canonical paths resolve '..' and symbolic links before the comparison. The appended
            // separator matters: with dir /x/ids, the file /x/ids2/a.txt starts with '/x/ids' but
            // not with '/x/ids/', so it is rejected. The file /x/ids/../b.txt canonicalizes to
            // /x/b.txt and is rejected too. A path that cannot be resolved counts as outside.
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(dirPath + File.separator);
        } catch (IOException e) {
            Logger.logException(e);
            return false;
        }
    }

    /**
     * ADID情報の保存 (現在は処理なし).
     * @param adId ADID
     * @param trackingId トラッキングID
     * @param advertisingId アプリID
     * @param from どこから呼ばれたか
     */
    private void storeAdIdRecord(String adId, String trackingId, String advertisingId, String from) {
    }

    /**
     * アプリ一覧 (APP_A1) を取得します（AdIdListCallback）.<br>
     * キャッシュがある場合はキャッシュされた一覧を返します<br>
     * @param callback レスポンスコールバック
     */
    private void fetchAdIdList(Callback callback) {

        // Application List の取得
        JSONArray cachedList = (JSONArray) TimedCache.getCached("APP_A1");
        // A cache hit calls the callback synchronously on the caller's thread. A miss answers
        // through AdIdListCallback, which stores the fetched list under the same key. Whatever is
        // stored under APP_A1 must be a JSONArray, or the cast throws.
        if (cachedList != null) {
            Logger.logDebug("=== get Appli list (APP_A1) : cached");
            callback.onSuccess(cachedList);
        } else {
            Logger.logDebug(">>> get Appli list (APP_A1)");
            HttpRequester requester = HttpRequester.create(ValdelixConfig.sdkType);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // The query parameters are exactly the elements of the secondary ad list from
            // ValdelixSdk, added to a fresh list.
            nameValuePairs.addAll(ValdelixSdk.getSecondaryAdList());
            requester.get(ApiEndpoint.APP_A1_APP_INFO.getFullUrl(), nameValuePairs, new AdIdListCallback(this, callback));
        }
    }


    /**
     * ADID をストレージに保存します.
     *
     * @param adId ADID
     * @param trackingId トラッキングID
     * @param advertisingId アプリID
     * @param from どこから呼ばれたか
     */
    private void writeAdIdFile(String adId, String trackingId, String advertisingId, String from) {
        // Does nothing when external storage is not mounted. Every other failure is logged and
        // swallowed, so callers get no signal that the write failed.
        if (!AppUtils.isExternalStorageMounted()) {
            // 外部ストレージが未設定であれば何もしません
            return;
        }
        File baseDir = AppUtils.getExternalFile(this.sdkNetwork.getPackageName());
        // mkdir creates only the last path element. If the parent of baseDir is missing, the
        // directory stays absent and the open below fails into the catch.
        if (!baseDir.exists()) {
            // ディレクトリが無い場合は作成します
            baseDir.mkdir();
        }
        // readAdIdFile and deleteAdIdFile take the package name as an argument, but here the file
        // is always named after the host app's own package from the SDK context.
        String idFileName = baseDir.getPath() + "/" + ValdelixSdk.getContext().getPackageName() + ".txt";
        try {
            baseDir = new File(idFileName);
            baseDir.getParentFile().mkdir();
            // Passing append=false truncates any earlier record, so the file holds one line of
            // three ';'-separated fields. A ';' inside any value would shift the fields that
            // readAdIdFile parses.
            FileOutputStream os = new FileOutputStream(baseDir, false);
            OutputStreamWriter sw = new OutputStreamWriter(os, "UTF-8");
            BufferedWriter writer = new BufferedWriter(sw);
            writer.write(adId + ";" + trackingId + ";" + advertisingId);
            writer.flush();
            writer.close();
            Logger.logDebug("wrote ADID: " + idFileName + " => " + adId + "/" + advertisingId + "(" + from + ")");

        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * アプリ一覧を取得し、保存済みの ADID ファイルを削除します（AdIdCleanupCallback）.<br>
     *
     */
    public void loadAdIds() {
        // Results go only to AdIdCleanupCallback. The caller gets no notification, and errors
        // fetching the list are only logged there.
        this.fetchAdIdList(new AdIdCleanupCallback(this));
    }

    /**
     * ADID 情報を保存します.<br>
     * ADID情報を外部ストレージに保存します.
     * @param adId ADID
     * @param trackingId トラッキングID
     * @param advertisingId アプリID
     * @param from どこから呼ばれたか
     */
    public void saveAdIds(String adId, String trackingId, String advertisingId, String from) {

        // storeAdIdRecord is empty, so the file write is the only effect.
        this.storeAdIdRecord(adId, trackingId, advertisingId, from);
        writeAdIdFile(adId, trackingId, advertisingId, from);

    }


    /**
     * 保存された ADID を検索します（AdIdSearchCallback）.<br>
     * 見つからなければ、コールバックに null を渡します
     * @param callback レスポンスコールバック
     */
    public void loadAdIds(Callback callback) {
        // The callback receives {adId, dummyFlg} for a match, or null when nothing matches. It is
        // notified only if the app list arrives as a JSONArray.
        this.fetchAdIdList(new AdIdSearchCallback(this, callback));
    }

}
