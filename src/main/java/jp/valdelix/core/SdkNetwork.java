package jp.valdelix.core;

/**
 * ネットワーク種別情報
 */
public enum SdkNetwork {

    /** ネットワーク種別 - 共通 */
    SDK_UNKNOWN("", "jp.valdelix.sdk"),

    /** ネットワーク種別 - 報酬 */
    SDK_REWARD("RewordNetwork", "jp.valdelix.sdk.reward"),

    /** ネットワーク種別 - おすすめ */
    SDK_RECOMMEND("RecommendNetwork", "jp.valdelix.sdk.recommend"),

    /** ネットワーク種別 - アナリシス */
    SDK_ANALYSIS("AnalysisNetwork", "jp.valdelix.sdk.analysis"),

    /** ネットワーク種別 - SDK関連*/
    SDK_VALDELIX("ValdelixNetwork", "jp.valdelix.sdk.valdelix"),
    /**
     * SDK_UNKNOWN has an empty display name. Its package name is the common root that the other
     * package names extend.
     */
    ;

    // ネットワーク種別 名称
    private String displayName;

    // パッケージ名
    private String packageName;

    /**
     * SdkNetwork - Constructor
     *
     * @param displayName ネットワーク種別名称
     * @param packageName パッケージ名
     */
    private SdkNetwork(String displayName, String packageName) {
        this.displayName = displayName;
        this.packageName = packageName;
    }

    /**
     * SdkNetwork - Get ネットワーク種別名称
     *
     * @return displayName
     */
    public String getDisplayName() {
        // NetworkConstants reads SDK_VALDELIX's name here to form the SDK name.
        return this.displayName;
    }

    /**
     * SdkNetwork - Get パッケージ参照
     *
     * @return packageName
     */
    public String getPackageName() {
        return this.packageName;
    }
}
