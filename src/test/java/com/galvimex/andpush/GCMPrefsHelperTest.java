/*
 * Checks that GCMPrefsHelper keeps asking for a subscription retry until an accepted response is
 * recorded, and asks again once that response is reset.
 */
package com.galvimex.andpush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GCMPrefsHelperTest {

    @Test
    public void retriesUntilTheSubscriptionIsAccepted() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(GCMPrefsHelper.needToRetryToSubscribe(context));
        // A refused response (false) still leaves the retry needed.
        GCMPrefsHelper.responseReceived(context, false);
        assertTrue(GCMPrefsHelper.needToRetryToSubscribe(context));
        // The checks run in order, and each sees the state the previous call left.
        GCMPrefsHelper.responseReceived(context, true);
        assertFalse(GCMPrefsHelper.needToRetryToSubscribe(context));
        GCMPrefsHelper.resetResponseReceived(context);
        assertTrue(GCMPrefsHelper.needToRetryToSubscribe(context));
    }
}
