/*
 * Shows a modal alert with a title, a message and one OK button whose null listener just dismisses
 * the dialog.
 */
package com.caldetor.droidwebview;

import android.app.AlertDialog;
import android.content.Context;

public class AlertCustomDialog {

    public static void showMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
