/*
 * Reacts to a connectivity broadcast by prefetching favorite news over Wi-Fi. It acts only when
 * Wi-Fi is connected and the background download setting is on. It then gathers favorite sections
 * on a background thread, from the synced account or from local favorites depending on the
 * synchronization setting. The sections go to SilentNewsLoaderService, which fetches and caches
 * their news.
 */
package com.galvimex.andjdm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.galvimex.andjdm.bo.Section;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;
import com.galvimex.andjdm.services.SilentNewsLoaderService;
import com.galvimex.andjdm.workers.GetLocalFavoriteNewsWorker;
import com.galvimex.andjdm.workers.user.GetUserFavoritesWorker;

import java.util.ArrayList;

public class NetworkWatcher extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the Wi-Fi network is checked, so other connected networks never trigger loading.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // The null check comes first because getNetworkInfo returns null when the device has no
        // network of that type.
        if (info != null && SharedPreferencesHelper.isDownloadBackgroundServiceEnabled(context) && info.isConnected()) {
            // The workers send their requests off the main thread; goAsync keeps the broadcast
            // alive until the sections are handed on.
            final PendingResult pendingResult = goAsync();
            new Thread() {
                @Override
                public void run() {
                    // Both branches read the worker's output Bundle under the "result" key; a null
                    // Bundle or a null list leaves sections empty.
                    Bundle result;
                    ArrayList<Section> sections = new ArrayList<>();

                    if (SharedPreferencesHelper.isSynchronizationEnabled(context)) {
                        GetUserFavoritesWorker job = new GetUserFavoritesWorker(context);
                        result = job.start(new Bundle());
                        if (result != null) {
                            ArrayList<Section> temp = result.getParcelableArrayList("result");
                            if (temp != null) {
                                sections.addAll(temp);
                            }
                        }
                    } else {
                        GetLocalFavoriteNewsWorker job = new GetLocalFavoriteNewsWorker(context);
                        result = job.start(new Bundle());
                        if (result != null) {
                            ArrayList<Section> temp = result.getParcelableArrayList("result");
                            if (temp != null) {
                                sections.addAll(temp);
                            }
                        }
                    }

                    // Called even when sections is empty, in which case the service has nothing to
                    // fetch; finish comes last so the broadcast stays held until the service start
                    // has been requested.
                    SilentNewsLoaderService.loadSections(context, sections);
                    pendingResult.finish();
                }
            }.start();
        }
    }

}
