/*
 * Builds dialogs but does not show them; callers call show() and dismiss them. Two confirm dialogs
 * use AppCompat's AlertDialog, one taking raw text and a positive label and one taking string
 * resources, and there is a progress dialog with the please-wait message.
 */
package cn.com.syrazo.appupdate.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.welromex.repair.R;

public class ViewUtils {

    /**
     * A dialog asking to confirm message; the positive button runs listener, the other cancels.
     */
    public static Dialog newConfirmDialog(Context context, String message, int positiveText,
                                          DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * Resolves the message resource, then delegates with the ok string as the positive label; the
     * negative button still just cancels.
     */
    public static Dialog newConfirmDialog(Context context, int message, DialogInterface.OnClickListener listener) {
        return newConfirmDialog(context, context.getString(message), R.string.ok, listener);
    }

    /**
     * With cancelable false the back key cannot dismiss it, so the caller must dismiss it when its
     * work ends.
     */
    public static Dialog newProgressDialog(Context context, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
