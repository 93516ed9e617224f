package jp.valdelix.core;

/**
 * SDK内部のAPIエンドポイント一覧定義
 */
public enum ApiEndpoint {

    /** ApiEndpoint - 報酬 ログイン認証 */
    REWARD_RA1_LOGIN(SdkNetwork.SDK_REWARD,    "RA-1", "/reward/auth/login.php"),

    /** ApiEndpoint - 報酬 ログインチェック */
    REWARD_RA3_LOGIN_CHECK(SdkNetwork.SDK_REWARD,    "RA-3", "/reward/auth/checkLoginStatus.php"),

    /** ApiEndpoint - 報酬 インストール */
    REWARD_R1_APP_INSTALL(SdkNetwork.SDK_REWARD,    "R-1", "/reward/app/install/regist.php"),

    /** ApiEndpoint - 報酬 報酬情報を取得 */
    REWARD_R3_APP_INDEX(SdkNetwork.SDK_REWARD,    "R-3", "/reward/app/index.php"),

    /** ApiEndpoint - 報酬 広告ID情報を取得 */
    REWARD_R7_APP_APPLIID_INDEX(SdkNetwork.SDK_REWARD,    "R-7", "/reward/app/appliid/index.php"),

    /** ApiEndpoint - 報酬 インストールレポート 新規登録 */
    REWARD_R8_APP_INSTALL_REPORT_REGIST(SdkNetwork.SDK_REWARD,    "R-8", "/reward/app/install/report/regist.php"),

    /** ApiEndpoint - 報酬 インストール済みアプリ情報 */
    REWARD_R9_APP_INSTALLED_APPLIID_INDEX(SdkNetwork.SDK_REWARD,    "R-9", "/reward/app/install/appliid/index.php"),

    /** ApiEndpoint - 報酬 バナー情報を取得 */
    REWARD_R10_APP_BANNER_STATUS(SdkNetwork.SDK_REWARD,    "R-10", "/reward/banner/detail.php"),

    /** ApiEndpoint - 報酬 インストールしているかどうか確認する */
    REWARD_R11_APP_CHECK_ALL_INSTALLED(SdkNetwork.SDK_REWARD,    "R-11", "/reward/app/checkAllInstall.php"),

    /** ApiEndpoint - おすすめ ログイン認証 */
    RECOMMEND_LA1_LOGIN(SdkNetwork.SDK_RECOMMEND,    "LA-1", "/ad/auth/login.php"),

    /** ApiEndpoint - おすすめ ログインチェック */
    RECOMMEND_LA2_LOGIN_CHECK(SdkNetwork.SDK_RECOMMEND,    "LA-2", "/ad/auth/checkLoginStatus.php"),

    /** ApiEndpoint - おすすめ インストール */
    RECOMMEND_L1_APP_INSTALL(SdkNetwork.SDK_RECOMMEND,    "L-1", "/ad/external/app/install/regist.php"),

    /** ApiEndpoint - おすすめ 広告情報を取得 */
    RECOMMEND_L2_APP_INDEX(SdkNetwork.SDK_RECOMMEND,    "L-2", "/ad/external/index.php"),

    /** ApiEndpoint - おすすめ 広告情報一つを取得する */
    RECOMMEND_L3_APP_GET_DETAIL(SdkNetwork.SDK_RECOMMEND,    "L-3", "/ad/external/detail.php"),

    /** ApiEndpoint - おすすめ バナー情報を取得 */
    RECOMMEND_L4_APP_GET_BANNER_STATUS(SdkNetwork.SDK_RECOMMEND,    "L-4", "/ad/external/banner/detail.php"),

    /** ApiEndpoint - おすすめ 広告ID情報を取得 */
    RECOMMEND_L7_APP_ADID_INDEX(SdkNetwork.SDK_RECOMMEND,    "L-7", "/ad/external/adid/index.php"),

    /** ApiEndpoint - おすすめ 閲覧済みかの確認 */
    RECOMMEND_L11_APP_READ_CHECKALLREAD(SdkNetwork.SDK_RECOMMEND,    "L-11", "/ad/external/app/read/checkAllRead.php"),

    /** ApiEndpoint - 起動情報取得 */
    APP_A1_APP_INFO(SdkNetwork.SDK_VALDELIX,    "A-1", "/app/info/index.php"),

    /** ApiEndpoint - 遷移先情報登録 */
    DESTINATION_D1_REGIST(SdkNetwork.SDK_VALDELIX,    "D-1", "/destination/regist.php"),

    /* ApiEndpoint - アナリシス 新規登録 */
    ANALYSIS_AN1_REGIST(SdkNetwork.SDK_ANALYSIS,    "AN-1", "/analysis/regist.php");

    // ネットワーク種別
    private SdkNetwork category;
    // ApiEndpoint-Code
    private String code;
    // ApiEndpoint-Path
    private String path;

    /**
     * ApiEndpoint - Constructor
     *
     * @param category ネットワーク種別
     * @param code ApiEndpoint-Code
     * @param path ApiEndpoint-Path
     */
    private ApiEndpoint(SdkNetwork category, String code, String path) {
        // Each constant pairs a network category, a short API code and a path relative to the
        // server base URL. Only the path goes into getFullUrl.
        this.category = category;
        this.code = code;
        this.path = path;
    }

    /**
     * ApiEndpoint - Get ApiEndpoint All URI
     *
     * @return ApiEndpoint-FullPath
     */
    public String getFullUrl() {
        // The URL is rebuilt on every call from the environment current at that moment. Changing
        // ValdelixSdk's server environment therefore moves every endpoint at once. The base URL
        // ends with the host and has no slash, and each path supplies its own leading "/".
        // Example: scheme "https", then "://", then the host, then "/reward/app/index.php".
        return new StringBuilder()
                .append(ValdelixSdk.getServerEnvironment().getBaseUrl())
                .append(path)
                .toString();
    }

}
