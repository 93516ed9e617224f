/*
 * Performs the blocking Google Play advertising ID lookup away from the calling thread and
 * publishes the result through the volatile fields of AdvertisingIds. On any of the four caught
 * exceptions, adIdInfo keeps its previous value. In every one of these cases checking is then
 * cleared, which is how isChecking reports completion.
 */
package jp.a.a.c.adid;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

class AdIdFetchThread extends Thread {
    private final Context context;

    AdIdFetchThread(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void run() {
        try {
            AdvertisingIds.adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IllegalStateException e) {
            Logger.logException(e);
        } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
            Logger.logException(e);
        } catch (IOException e) {
            Logger.logException(e);
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
            Logger.logException(e);
        }
        // Must stay after the lookup, because checkGooglePlay sets checking to true before
        // starting this thread.
        AdvertisingIds.checking = false;
        Logger.logDebug("***** check AdvertisingIdClient : " + AdvertisingIds.adIdInfo);
    }
}
