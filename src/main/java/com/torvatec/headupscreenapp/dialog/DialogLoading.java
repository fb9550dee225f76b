/*
 * Wraps one ProgressDialog made on the given context; showLoading sets its message and shows it,
 * and can be called again with new text.
 */
package com.torvatec.headupscreenapp.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogLoading {
    private ProgressDialog dialog;

    public DialogLoading(Context context) {
        dialog = new ProgressDialog(context);
    }

    public void showLoading(String message) {
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismiss() {
        // The isShowing check lets dismiss be called any number of times, even before showLoading.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
