/*
 * Exposes the display name of SdkNetwork.SDK_VALDELIX as a shared constant.
 */
package jp.valdelix.core;

/**
 * ネットワーク関連の定数を一元管理するクラス.
 */
public class NetworkConstants extends BaseConstants {

	public static final String networkName = SdkNetwork.SDK_VALDELIX.getDisplayName();
}
