/*
 * Shows payment alerts and one shared progress spinner. Every show and dismiss is posted to the
 * main looper, so callers on any thread may use them and their effects run in call order. The
 * spinner dialog is cached in dialog_ from its first show until it is dismissed.
 */
package com.jalmezo.pay.implement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressBarDialog {

    private static ProgressBarDialog mInstance = null;
    private AlertDialog dialog_ = null;

    /**
     * Returns 0 when the name is not found; the alert's button label then fails to resolve.
     */
    private int getResourceId(Activity activity, String name, String defType) {
        return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
    }

    public static ProgressBarDialog getInstance() {
        if (mInstance == null)
            mInstance = new ProgressBarDialog();
        return mInstance;
    }

    /**
     * The message is concatenated with "" so a null message is shown as the text "null"; the
     * button has no action of its own and only closes the alert.
     */
    public void ShowAlertDialog(final Activity activity, final String title, final String message) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle(title).setMessage("" + message)
                        .setPositiveButton(activity.getResources().getString(getResourceId(activity, "Google_Pay_confirm", "string")), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            }
        });
    }

    public void ShowProgressDialog(final Activity activity, final String message) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Built once and reused until dismissed; a null message gives a spinner with no
                // text. The dialog stays tied to the activity passed when it was built, even if
                // later calls pass another activity.
                if (dialog_ == null) {
                    LinearLayout linearLayout = new LinearLayout(activity);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                    ProgressBar progress = new ProgressBar(activity);
                    progress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    progress.setPadding(20, 20, 20, 20);
                    linearLayout.addView(progress);

                    if (message != null) {
                        TextView textView = new TextView(activity);
                        textView.setText(message);
                        linearLayout.addView(textView);
                    }

                    dialog_ = new AlertDialog.Builder(activity).create();
                    dialog_.setView(linearLayout);
                    dialog_.setCancelable(true);
                }

                if (!dialog_.isShowing() || dialog_.getWindow().isActive())
                    dialog_.show();
            }
        });
    }

    public void DismissProgressDialog() {
        // Posted like the show, so it runs after a show that is still waiting.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (dialog_ != null) {
                    dialog_.dismiss();
                    // Clearing the reference makes the next show build a fresh dialog for the
                    // activity passed then.
                    dialog_ = null;
                }
            }
        });
    }
}
