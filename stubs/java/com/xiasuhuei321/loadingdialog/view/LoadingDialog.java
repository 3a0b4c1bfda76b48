/*
 * Stand-in for LoadingDialog (com.xiasuhuei321.loadingdialog), which no registry serves: a
 * spinner and a line of text. Only the members the app calls.
 */
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {
    private final Dialog mDialog;
    private final TextView mText;

    public LoadingDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        mText = new TextView(context);
        mText.setPadding(24, 0, 0, 0);
        layout.addView(mText);
        mDialog = new Dialog(context);
        mDialog.setContentView(layout);
    }

    public LoadingDialog setLoadingText(String text) {
        mText.setText(text);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void close() {
        mDialog.dismiss();
    }
}
