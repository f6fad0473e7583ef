/*
 * Wraps a ProgressDialog that the user cannot cancel, so hide is the only way to close it. setText
 * sets the message it shows.
 */
package com.mk.sdk.ui.views;

import android.app.Activity;
import android.app.ProgressDialog;

public class MKLoadingView {
    private final ProgressDialog dialog;

    public MKLoadingView(Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
    }

    public void setText(String text) {
        dialog.setMessage(text);
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
