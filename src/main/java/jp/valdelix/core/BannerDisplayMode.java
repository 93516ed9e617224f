package jp.valdelix.core;

/**
 * バナー表示モード.
 *
 *
 */
public enum BannerDisplayMode {
	/** 無効化. */
	BANNER_DISPLAY_OFF(0),
	/** 有効化. */
	BANNER_DISPLAY_ON(1),;

	/**
	 * Defaults to 0, the OFF value, though every constant sets it in the constructor.
	 */
	private int value = 0;

	/**
	 * Instantiates a new banner display mode.
	 *
	 * @param value value
	 */
	private BannerDisplayMode(int value) {
		this.value = value;
	}

	/**
	 * Gets the value.
	 *
	 * @return value
	 */
	public int getValue() {
		return value;
	}
}
