/*
 * Lets the app map an alert's sound to a URI; null means defaults.
 */
package com.galvimex.andpush;

import android.content.Context;
import android.net.Uri;

public interface NotificationSoundInterface {
	public Uri getSoundFromName(Context context, PushAlert pushAlert);
}
