/*
 * Base activity that, on creation, reads the tablet flag and locks orientation to sensor landscape
 * on tablets or portrait on phones. It also prepares a close-activity dialog for lost
 * connectivity. On resume, subclasses whose needCheckForNetwork returns true get a connectivity
 * check. With no connection the dialog is shown; if the connection has returned while the dialog
 * is showing, it is dismissed and onNetworkResumed runs. The dialog's retry button re-checks and
 * either shows a fresh dialog or calls onNetworkResumed. On tablets, starting WebActivity adds a
 * bottom-to-top slide transition.
 */
package com.galvimex.andjdm.abstracts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.activity.generic.GenericDataActivityCompat;
import com.galvimex.andjdm.R;
import com.galvimex.andjdm.data.DataService;
import com.galvimex.andjdm.helpers.DialogHelper;
import com.galvimex.andjdm.phone.WebActivity;

public abstract class JDMBaseActivity extends GenericDataActivityCompat<DataService.WORKER_TYPE> {

    private boolean isTablet = false;
    private AlertDialog connectionAlertDialog;
    private ConnectivityManager connectivityManager;
    private String connectionAlertMessage;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        // isNetworkAvailable dereferences this manager, so it must be set here before the first
        // onResume can reach checkNetwork.
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        requestScreenOrientation(isTablet);
        connectionAlertMessage = getString(R.string.init_error);
        // Created up front so checkNetwork and showConnectionAlertDialog can call isShowing
        // without a null check; showNewConnectionAlertDialog later replaces it with a new instance
        // each time.
        connectionAlertDialog = DialogHelper.createCloseActivityDialog(this, connectionAlertMessage, onConnectionRetryClickListener);
        super.onCreate(savedInstanceState);
    }

    protected void requestScreenOrientation(final boolean isTablet) {
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public boolean isTablet() {
        return isTablet;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Runs after super.startActivity because overridePendingTransition only affects the
        // transition that was just requested.
        setAnimation(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        setAnimation(intent);
    }

    private void setAnimation(Intent intent) {
        // Only intents with an explicit component are checked, and only on tablets; the web
        // activity slides in from the bottom, and 0 means no exit animation for this activity.
        if (intent != null && intent.getComponent() != null && isTablet) {
            if (TextUtils.equals(intent.getComponent().getClassName(), WebActivity.class.getName()))
                overridePendingTransition(R.anim.translate_bottom_to_top_for_web_view, 0);
        }
    }

    private void checkNetwork() {
        // Shows a dialog only if none is already showing, so repeated resumes without network
        // never stack dialogs.
        if (!isNetworkAvailable()) {
            if (!connectionAlertDialog.isShowing()) {
                showNewConnectionAlertDialog();
            }
        } else if (connectionAlertDialog.isShowing()) {
            Log.d(JDMBaseActivity.class.getSimpleName(), "dismiss connection alert dialog called");
            connectionAlertDialog.dismiss();
            onNetworkResumed();
        }
    }

    private void showNewConnectionAlertDialog() {
        Log.d(JDMBaseActivity.class.getSimpleName(), "connection alert dialog show called");
        // A new dialog is built on each show rather than re-showing the old one, which the retry
        // listener has already dismissed.
        connectionAlertDialog = DialogHelper.createCloseActivityDialog(this, connectionAlertMessage, this.onConnectionRetryClickListener);
        connectionAlertDialog.show();
    }

    protected void showConnectionAlertDialog() {
        if (!connectionAlertDialog.isShowing()) {
            showNewConnectionAlertDialog();
        }
    }

    /**
     * Dismisses first, then either shows a fresh dialog if there is still no connection, or lets
     * the subclass reload through onNetworkResumed.
     */
    private DialogInterface.OnClickListener onConnectionRetryClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            if (!isNetworkAvailable()) {
                showNewConnectionAlertDialog();
            } else {
                onNetworkResumed();
            }
        }
    };

    protected boolean isNetworkAvailable() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, so that case counts
        // as unavailable, as does a network that exists but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Hook for subclasses; the base only logs. It is called from checkNetwork on resume and from
     * the retry button.
     */
    protected void onNetworkResumed() {
        Log.d(JDMBaseActivity.class.getSimpleName(), "onNetworkResumed called");
    }

    /**
     * This method allows to disallow network check on the activity
     *
     * @return true if activity need to check for network, false otherwise
     */
    protected boolean needCheckForNetwork() {
        // Defaults to false, so onResume skips checkNetwork unless a subclass overrides this.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needCheckForNetwork()) {
            checkNetwork();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible dialog so it does not outlive the destroyed activity's window.
        if (connectionAlertDialog != null && connectionAlertDialog.isShowing()) {
            Log.d(JDMBaseActivity.class.getSimpleName(), "dismiss connection alert dialog called");
            connectionAlertDialog.dismiss();
        }
    }
}
