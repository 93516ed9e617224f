/*
 * Holds the main SDK's network type, SDK_VALDELIX, in a static field that is not final.
 */
package jp.a.a.init;

import jp.valdelix.core.NetworkConstants;
import jp.valdelix.core.SdkNetwork;

public class ValdelixConfig extends NetworkConstants {
   public static SdkNetwork sdkType = SdkNetwork.SDK_VALDELIX;

}
