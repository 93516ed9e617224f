/*
 * Holds the reward SDK type and two preference keys, each computed when the class loads by
 * encrypting a fixed name under the label later used for that key's value.
 */
package jp.dallaria.reward;

import jp.valdelix.core.NetworkConstants;
import jp.valdelix.core.SdkNetwork;
import jp.a.a.c.adid.Crypto;

public class RewardConfig extends NetworkConstants {

	public static SdkNetwork sdkType = SdkNetwork.SDK_REWARD;

	// 初期化フラグ
	public final static String initializedKey = Crypto.encryptAes("RewardInitializedFlg", "InitializedFlg");

	// キャンペーン対象フラグ
	public final static String campaignKey = Crypto.encryptAes("RewardCampaignFlg", "CampaignFlg");
}
