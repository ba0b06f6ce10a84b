/*
 * Builds the non-cancelable agreement dialog. Subclasses such as NoAllowServiceDialg reuse show
 * with their own title, text and disagree label. Only the agree button writes "new_user" as true,
 * and it does so before calling onOpen.
 */
package com.brirera.acsqzc.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.brirera.acsqzc.util.HelpShopSharedPreferencesUtils;

/**
 * The service-agreement dialog of the first launch. Agree stores "new_user" and calls onOpen;
 * disagree calls onDismiss.
 */
public class SeedingServiceDialg {

    /**
     * First-launch wording, with "不同意" as the negative label.
     */
    public static void showAlertDialog(Activity activity, OnClickCallBack callBack) {
        show(activity, "服务协议和隐私政策",
                "欢迎使用SDTE！使用前请阅读并同意《服务协议》和《隐私政策》：我们会用无障碍服务识别当前页面，并在其他应用上方显示领券按钮。",
                "不同意", callBack);
    }

    /**
     * Back presses and outside touches are ignored, so the dialog can only be ended with one of
     * its two buttons, and each button runs its own callback.
     */
    protected static void show(Activity activity, String title, String message, String disagree, final OnClickCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved with apply, so the value is readable in memory at once, even
                        // though the disk write finishes later.
                        HelpShopSharedPreferencesUtils.getInstance().setBoolean("new_user", true);
                        callBack.onOpen();
                    }
                })
                .setNegativeButton(disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onDismiss();
                    }
                })
                .show();
    }

    public interface OnClickCallBack {
        void onOpen();

        void onDismiss();
    }
}
