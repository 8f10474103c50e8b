/*
 * Builds modal AlertDialogs for the app's screens. Error dialogs have an OK button that finishes
 * the calling Activity. A login prompt opens the login screen through an Intent from
 * IntentActionHelper, and plain one-button dialogs show a message. createCloseActivityDialog only
 * returns its dialog, so the caller decides when to show it and what a retry does. The show
 * methods build and display in one step.
 */
package com.galvimex.andjdm.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.galvimex.andjdm.R;

public final class DialogHelper {

    private final static String LOG_TAG = DialogHelper.class.getSimpleName();

    private DialogHelper() {}

    /**
     * The retry listener goes straight to the neutral button, so the caller owns what a retry
     * does; the returned dialog is not shown yet.
     */
    public static AlertDialog createCloseActivityDialog(final Activity activity, 
            final String message, final DialogInterface.OnClickListener retryListener) {
        return new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Any exception from dismissing the dialog or finishing the activity is
                        // logged and swallowed, so the click handler never throws.
                        try {
                            dialog.dismiss();
                            activity.finish();
                        } catch (Exception e) {
                            Log.e(LOG_TAG, e.getMessage());
                        }
                    }
                }).setNeutralButton(R.string.init_error_retry, retryListener)
                .setCancelable(false)
                .create();
    }

    /**
     * Same OK-finishes-the-activity behaviour as createCloseActivityDialog, but with no retry
     * choice, and the dialog is shown immediately.
     */
    public static void showCloseActivityDialog(final Activity activity, final String message) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            dialog.dismiss();
                            activity.finish();
                        } catch (Exception e) {
                            Log.e(LOG_TAG, e.getMessage());
                        }
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * Delegates with fromHome set to false.
     */
    public static void showSuggestToLogin(final Context context) {
        DialogHelper.showSuggestToLogin(context, false);
    }

    public static void showSuggestToLogin(final Context context, final boolean fromHome) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.want_to_connect_question)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // fromHome is passed into the login Intent; this button does not dismiss
                        // explicitly and relies on AlertDialog closing after a button click.
                        Intent loginActivityIntent = IntentActionHelper.getLoginActivityIntent(
                                context, fromHome);
                        context.startActivity(loginActivityIntent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * The message comes from a string resource; setCancelable is not called, so back or an outside
     * tap can close this dialog.
     */
    public static void showNoSectionAvalaible(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.external_link_j5_section_not_found))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    public static void showCustomTextDialog(final Context context, final String text) {
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
}
