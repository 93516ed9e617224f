package jp.valdelix.core;

/**
 * ベース定数クラス
 */
public class BaseConstants {

}
