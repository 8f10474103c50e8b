/*
 * File, network and JSON helpers that download data and keep it under the app's external files
 * directory, plus a date parser and a check and request for camera, coarse location and storage
 * permissions. downloadFile fetches bytes, and readJsonFromURL turns them into an object through
 * Jackson. writeJsonToFile and readJsonFromFile store and reload such objects at a path built by
 * getAbsolutePath. Failures are caught and show up as null, -1 or no effect rather than as
 * exceptions.
 */
package com.galvimex.andjdm.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AssetBundleHelper {

    public static final String BLOB_URL = "https://appdata.example";
    public static final String APP_VERSION_JDM = "https://appdata.example/app-version/android-jdm";
    public static final String APP_VERSION_JDQ = "https://appdata.example/app-version/android-jdq";

    public interface ITaskStatus {
        void onTaskDone();
    }

    /**
     * Creates any missing parent directories, then overwrites the file at path. Every exception is
     * swallowed, so a failed write gives no signal.
     */
    public static void writeToFile(byte[] bytes, String path) {
        try {
            File folder = new File(path);
            if (!folder.getParentFile().exists()) {
                folder.getParentFile().mkdirs();
            }
            FileOutputStream fileOutput = new FileOutputStream(path);
            fileOutput.write(bytes);
            fileOutput.close();
        } catch (Exception ex) {

        }
    }

    public static byte[] downloadFile(final String fileUrl) {
        try {
            URL url = new URL(fileUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.addRequestProperty("Cache-Control", "no-cache");
            urlConnection.connect();
            int length = urlConnection.getContentLength();
            // The data is read through url.openStream(), which is separate from urlConnection. The
            // length from urlConnection is used only to size the output buffer.
            InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
            // content length is -1 when the server does not send it
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(length > 0 ? length : 1024);
            // Copies the stream in 1024-byte chunks until read returns -1 at the end of the
            // stream.
            byte data[] = new byte[1024];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                byteArrayOutputStream.write(data, 0, count);
            }
            byte[] result = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.flush();
            byteArrayOutputStream.close();
            inputStream.close();
            return result;
        } catch (Exception e) {
            Log.d("DownloadFile","Error downloading: " + fileUrl);
            return null;
        }
    }

    /**
     * Joins the relative path onto the app's external files directory with the platform separator.
     */
    public static String getAbsolutePath(Context context, String path) {
        return context.getExternalFilesDir(null) + File.separator + path;
    }

    /**
     * Returns null if the download fails (a null byte array makes new String throw, which is
     * caught) or if the JSON does not map to theClass. The bytes are decoded with the platform
     * default charset.
     */
    public static <T> T readJsonFromURL(String url, Class<T> theClass) {
        T result = null;
        try {
            byte[] bytes = downloadFile(url);
            ObjectMapper m = new ObjectMapper();
            result = m.readValue(new String(bytes), theClass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * Returns null if the file is missing or is not valid JSON for theClass.
     */
    public static <T> T readJsonFromFile(String path, Class<T> theClass) {
        T result = null;
        try {
            File file = new File(path);
            ObjectMapper m = new ObjectMapper();
            result = m.readValue(file, theClass);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Creates missing parent directories and then lets Jackson serialize value, replacing any
     * existing file. Errors are only printed.
     */
    public static <T> void writeJsonToFile(String path, T value) {
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            ObjectMapper m = new ObjectMapper();
            m.writeValue(file, value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses text in the form day-month-year hours:minutes:seconds, with one- or two-digit day and
     * month, in the default time zone. It returns epoch milliseconds, or -1 when parsing fails.
     */
    public static long getTime(String date) {
        long result = -1;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("d-M-yyyy HH:mm:ss");
            final Date lastUpdateStartupTime = sdf.parse(date);
            result = lastUpdateStartupTime.getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Requests the same three permissions that checkPermissions tests. Request code 1 is what the
     * activity receives in onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Returns true only when all three permissions are granted.
     */
    public static Boolean checkPermissions(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

}
