/*
 * When the instance ID token is refreshed, registers for push messages again with the sender ID
 * and secret key read from resources.
 */
package com.galvimex.andjdm;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.galvimex.andpush.GCMUtil;

public class JDMInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = JDMInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        GCMUtil.register(this, getString(R.string.gcm_sender_id), null, AppSettings.getSecretKey(this), true);
    }
}
