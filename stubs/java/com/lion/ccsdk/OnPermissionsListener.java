package com.lion.ccsdk;

/** Stand-in for the channel SDK (not served by any registry): only what the plugin calls. */
public interface OnPermissionsListener {

    void onSuccess(int requestCode);

    void onFail(int requestCode);

    void onCancel();

    String getPermissionTip();

    boolean onShowTipDialog();
}
