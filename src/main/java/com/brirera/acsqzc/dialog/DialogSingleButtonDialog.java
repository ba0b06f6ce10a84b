/*
 * Shows a one-button alert and reports the outcome through OnClickCallBack.
 */
package com.brirera.acsqzc.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with one button: the button calls onOpen, a dismissal without it calls onDismiss.
 */
public class DialogSingleButtonDialog {

    /**
     * The callback must not be null, because both listeners call it without checking.
     */
    public static void showAlertDialog(Context context, String message, boolean cancelable, final OnClickCallBack callBack) {
        new AlertDialog.Builder(context)
                .setTitle("插件成功开启")
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onOpen();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // onCancel fires only for back presses or outside touches, which needs
                        // cancelable set to true. The button dismisses without cancelling, so
                        // onDismiss does not run after onOpen.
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
