package com.galvimex.andjdm.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves, read only, the images ShareHelper saves as name + ".jpeg" under cache/images, so a share
 * target can be handed content://AUTHORITY/images/name.
 */
public class CacheFileProvider extends ContentProvider {

    public static final String AUTHORITY = "com.galvimex.andjdm.provider.CacheFileProvider";
    private static final String IMAGES = "images";

    public static Uri createImageUri(String name) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
                .appendPath(IMAGES).appendPath(name).build();
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, since the file is worked out again on each open.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last path segment is read; for example, images/share_image opens
        // cache/images/share_image.jpeg, and a missing file makes open throw
        // FileNotFoundException.
        final File file = new File(new File(getContext().getCacheDir(), IMAGES), uri.getLastPathSegment() + ".jpeg");
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
