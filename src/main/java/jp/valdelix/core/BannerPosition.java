package jp.valdelix.core;

/**
 * バナーポジション.
 *
 *
 */
public enum BannerPosition {
	/** 中央. */
	MIDDLE(0),
	/** 上. */
	TOP(1),
	/** 下. */
	BOTTOM(2),
	;

	/**
	 * Numeric code per position: MIDDLE 0, TOP 1, BOTTOM 2.
	 */
	private int position;

	/**
	 * Instantiates a new banner position.
	 *
	 * @param position position
	 */
	private BannerPosition(int position) {
		this.position = position;
	}

	/**
	 * Gets the position.
	 *
	 * @return position
	 */
	public int getPosition() {
		return position;
	}
}
