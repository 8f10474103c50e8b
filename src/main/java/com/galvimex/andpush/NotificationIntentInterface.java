/*
 * Lets the app choose the intent a tapped alert opens; null keeps the default.
 */
package com.galvimex.andpush;

import android.content.Context;
import android.content.Intent;

public interface NotificationIntentInterface {
    public Intent getintentFromPushAlert(Context context, PushAlert pushAlert);
}
