/*
 * Keeps one app-wide progress dialog that requests can show or hide from any thread. Both calls
 * post their work to the main looper, so they run in call order and touch the dialog only on the
 * UI thread. A dismiss drops the dialog, so the next show builds a fresh one with the new message.
 * A show while a dialog already exists reuses it and keeps its old message.
 */
package com.jalmezo.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SDKProgressDialog {
    private static SDKProgressDialog mInstance = null;
    private AlertDialog dialog_ProgressBar = null;

    /**
     * Created on first use and then kept; only the dialog field inside it comes and goes.
     */
    public static SDKProgressDialog getInstance() {
        if (mInstance == null)
            mInstance = new SDKProgressDialog();
        return mInstance;
    }

    public void ShowProgressDialog(final Context activity, final String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                try {
                    if (dialog_ProgressBar == null) {
                        LinearLayout layout = new LinearLayout(activity);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.setGravity(Gravity.CENTER_VERTICAL);
                        layout.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        ProgressBar pbar = new ProgressBar(activity);
                        pbar.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Adds 10 pixels of padding on each side, since setPadding takes pixels.
                        pbar.setPadding(10, 10, 10, 10);
                        layout.addView(pbar);
                        // A null message gives a spinner with no text.
                        if (message != null) {
                            TextView txt = new TextView(activity);
                            txt.setText(message);
                            layout.addView(txt);
                        }
                        dialog_ProgressBar = new AlertDialog.Builder(activity).create();
                        dialog_ProgressBar.setView(layout);
                        // Not cancelable, so the back key leaves it up and only DismissDialog
                        // closes it.
                        dialog_ProgressBar.setCancelable(false);
                    }
                    // Shows when the dialog is not yet showing, or when its window is still
                    // active.
                    if (!dialog_ProgressBar.isShowing() || dialog_ProgressBar.getWindow().isActive())
                        dialog_ProgressBar.show();
                } catch (Exception e) {
                    // Errors from building or showing the dialog are printed and dropped, so the
                    // request itself goes on.
                    e.printStackTrace();
                }
            }
        });
    }

    public void DismissDialog() {
        // Posted like the show, so it runs after a show that is still waiting.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {

                    if (dialog_ProgressBar != null) {
                        if (dialog_ProgressBar.isShowing() || dialog_ProgressBar.getWindow().isActive())
                            dialog_ProgressBar.dismiss();
                        // Cleared after dismissing so a later show rebuilds the dialog with the
                        // caller's current context and message.
                        dialog_ProgressBar = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
