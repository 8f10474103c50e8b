// Working replacement (datadroid data layer): the URL-to-JSON cache, one file per URL.
package com.foxykeep.datadroid.db;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class CacheHelper {

    private static final String TAG = "CacheHelper";
    private static final String DIR = "datadroid";

    private CacheHelper() {
    }

    /**
     * Keeps the body last answered for url; a null url or body keeps nothing.
     */
    public static synchronized void saveInCache(Context context, String url, String json) {
        if (url == null || json == null) {
            return;
        }
        File file = getFile(context, url);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w(TAG, "Can't cache " + url, e);
        }
    }

    /**
     * The body kept for url, or null.
     */
    public static synchronized String getFromCache(Context context, String url) {
        if (url == null) {
            return null;
        }
        File file = getFile(context, url);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.w(TAG, "Can't read cache of " + url, e);
            return null;
        }
    }

    private static File getFile(Context context, String url) {
        String name = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
        return new File(new File(context.getCacheDir(), DIR), name);
    }
}
