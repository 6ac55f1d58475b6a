package unnamed;

/**
 * Told by a control-center tile that it is acting (opening an app, a settings screen or a
 * permission request), so the panel can close.
 */
public interface OnClickSettingListener {
    /**
     * Called when a tile acts; the receiver closes the panel then.
     */
    void onClickSetting();
}
