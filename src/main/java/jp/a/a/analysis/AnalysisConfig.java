/*
 * Holds the analysis module's network type and the two AES keys for its stored markers. Each key
 * is computed once, at class load, by Crypto.encryptAes on fixed strings. Analysis reads the
 * markers with these keys and the callbacks write them.
 */
package jp.a.a.analysis;

import jp.valdelix.core.NetworkConstants;
import jp.valdelix.core.SdkNetwork;
import jp.a.a.c.adid.Crypto;

public class AnalysisConfig extends NetworkConstants {
   public static SdkNetwork sdkType = SdkNetwork.SDK_ANALYSIS;
   public static final String registDateKey = Crypto.encryptAes("AnRegistDate", "REGISTDATE");
   public static final String firstBootKey = Crypto.encryptAes("AnFirstBoot", "FIRSTBOOT");
}
