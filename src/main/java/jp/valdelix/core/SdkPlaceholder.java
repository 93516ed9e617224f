package jp.valdelix.core;

/**
 * プレースホルダークラス.
 */
public class SdkPlaceholder {
}
