package jp.valdelix.core;

/**
 * 有効・無効の設定を行う抽象クラスです。
 */
public abstract class ToggleBase {
    /**
     * 有効・無効の設定を更新します。
     * @param isEnabled 有効にするかどうか
     */
    public abstract void setEnabled(boolean isEnabled);
    
    /**
     * 有効・無効の設定を返却します。
     * @return 有効かどうか
     */
    public abstract boolean isEnabled();
}
