package com.brirera.acsqzc.dialog;

import android.app.Activity;

/**
 * Shown when the service agreement is refused: one more chance to agree.
 */
public class NoAllowServiceDialg extends SeedingServiceDialg {

    /**
     * Same buttons as the first dialog; agreeing here also stores "new_user".
     */
    public static void showAlertDialog(Activity activity, OnClickCallBack callBack) {
        show(activity, "温馨提示",
                "不同意《服务协议》和《隐私政策》将无法使用SDTE。是否同意并继续？",
                "不同意并退出", callBack);
    }
}
