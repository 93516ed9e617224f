/*
 * Holds the recommend network type and the preference keys for the initialized and installed
 * flags; each key is the output of Crypto.encryptAes on fixed strings, computed once when the
 * class loads.
 */
package jp.misadex.sdk.recommend;

import jp.valdelix.core.NetworkConstants;
import jp.valdelix.core.SdkNetwork;
import jp.a.a.c.adid.Crypto;

public class RecommendConstants extends NetworkConstants {
	public static SdkNetwork service = SdkNetwork.SDK_RECOMMEND;
	
	public static final String initializedFlagKey = Crypto.encryptAes("RecommendInitializedFlg", "InitializedFlg");
	public static final String installedFlagKey = Crypto.encryptAes("RecommendInstalledFlg", "InstallFlg");
}
