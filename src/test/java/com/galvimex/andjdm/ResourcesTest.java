/*
 * Checks two resource facts under Robolectric: the Init the application builds carries a news base
 * URL on the local test server, and the AsyncImageView url attribute, passed by its library R id,
 * is read back through getUrl.
 */
package com.galvimex.andjdm;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.galvimex.andjdm.bo.Init;
import com.galvimex.asyncimageview.AsyncImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void shippedInitPointsAtTheStandInServerAndFixedIdsHold() {
        final Application app = RuntimeEnvironment.getApplication();
        // Clearing the held Init first means getInit cannot hand back an Init that another test
        // set.
        NetcoApplication.setInit(null);
        final Init init = NetcoApplication.getInit(app);
        // Only the first 22 characters, the length of the expected scheme, host and port prefix,
        // are compared, so any path after it is allowed.
        assertEquals("http://localhost:8089/", init.news_base_url.substring(0, 22));

        // The first commit's own R numbers the url attribute; the app's resources must agree.
        final AsyncImageView image = new AsyncImageView(app, Robolectric.buildAttributeSet()
                .addAttribute(com.galvimex.asyncimageview.R.attr.url, "http://localhost:8089/photos/a.png").build());
        assertEquals("http://localhost:8089/photos/a.png", image.getUrl());
    }
}
