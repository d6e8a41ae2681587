// Stand-in for the host SDK's DialogLinkManager: shows one android.app.AlertDialog at a time on the activity.
package com.yy.mobile.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class DialogLinkManager {

    public interface OkDialogListener {
        void onOk();
    }

    public interface OkCancelDialogListener {
        void onOk();

        void onCancel();
    }

    private final Context activity;
    private AlertDialog dialog;

    public DialogLinkManager(Context activity) {
        this.activity = activity;
    }

    public void showContentOkDialog(CharSequence content, boolean cancelable, boolean canceledOnTouchOutside,
                                    OkDialogListener listener) {
        AlertDialog d = new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton("确定", (di, which) -> {
                    if (listener != null) {
                        listener.onOk();
                    }
                })
                .create();
        d.setCanceledOnTouchOutside(canceledOnTouchOutside);
        show(d);
    }

    public void showOkCancelDialog(CharSequence content, CharSequence okText, CharSequence cancelText,
                                   boolean cancelable, OkCancelDialogListener listener) {
        AlertDialog d = new AlertDialog.Builder(activity)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(okText, (di, which) -> listener.onOk())
                .setNegativeButton(cancelText, (di, which) -> listener.onCancel())
                .setOnCancelListener(di -> listener.onCancel())
                .create();
        show(d);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void show(AlertDialog d) {
        dismissDialog();
        dialog = d;
        d.show();
    }
}
