package jp.valdelix.core;

/**
 * 広告配信時の表示タイプ.
 */
public enum AdDisplayType {

    // 広告表示タイプ

    /** 広告表示 方式：リスト */
    LIST(0, 1),

    /** 広告表示 方式：常時表示 */
    PERMANENT(4, 4),

    /** 広告表示 方式：エリア矩形 */
    AREA_RECTANGLE(5, 100),

    /** 広告表示 方式：エリア正方形 */
    AREA_SQUARE(6, 101),

    /** 広告表示 方式：インタースティシャル */
    INTERSTITIAL(7, 5),

    /** 広告表示：リワード */
    REWARDVIEW(0, 1),
    /** Max value. */
    MAX(AREA_SQUARE.getTypeId() + 1, 0),
    /**
     * MAX takes its type id from AREA_SQUARE plus one, so with AREA_SQUARE at 6 it becomes 7. Its
     * display mode is 0.
     */
    ;

    private int typeId;

    private int displayMode;

    /**
     * AdType.
     *
     * @param typeId the type id
     * @param displayMode the display mode
     */
    private AdDisplayType(int typeId, Integer displayMode) {
        this.typeId = typeId;
        this.displayMode = displayMode;
    }

    /**
     * Gets the type id.
     *
     * @return the type id
     */
    public int getTypeId() {
        return typeId;
    }

    /**
     * Gets the display mode string.
     *
     * @return the display mode
     */
    public String getDisplayModeText() {
        // The display mode is returned as decimal text. For example, AREA_RECTANGLE gives "100".
        return String.valueOf(displayMode);
    }

}
