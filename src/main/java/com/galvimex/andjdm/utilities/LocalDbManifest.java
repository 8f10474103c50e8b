/*
 * Describes the local database package: a manifest listing marker and article manifests plus the
 * dat and xml entries. The manifest is read from a fixed cloud URL or from LocalDB on disk.
 * installLocalDatabase replaces the whole LocalDB folder with the given manifest, database files
 * and asset bundles.
 */
package com.galvimex.andjdm.utilities;

import android.content.Context;

import com.galvimex.andjdm.helpers.AssetBundleHelper;

import java.io.File;
import java.util.HashMap;

public class LocalDbManifest {
    public static final String REMOTE_DB_MANIFEST_URL = "https://assets.example/local-db/manifest.json";
    public static final String RELATIVE_DB_PATH = "LocalDB";
    public static final String MANIFEST_FILE_PATH = RELATIVE_DB_PATH + "/manifest.json";
    public static final String DAT_FILE_PATH = RELATIVE_DB_PATH + "/database.dat";
    public static final String XML_FILE_PATH = RELATIVE_DB_PATH + "/database.xml";

    public URLInfo[] markerManifests = new URLInfo[0];
    public URLInfo[] articleManifests = new URLInfo[0];
    public String dat;
    public String xml;
    public String edition;
    public String timestamp;

    public static void installLocalDatabase(Context context, byte[] datFile, byte[] xmlFile, LocalDbManifest localDbManifest, HashMap<AssetBundleManifest, byte[]> assets) {
        // Clearing must come first because asset bundles also live under LocalDB; deleting after
        // writing would remove the new files.
        deleteRecursive(new File(AssetBundleHelper.getAbsolutePath(context, RELATIVE_DB_PATH)));
        AssetBundleHelper.writeJsonToFile(AssetBundleHelper.getAbsolutePath(context, MANIFEST_FILE_PATH), localDbManifest);
        AssetBundleHelper.writeToFile(datFile, AssetBundleHelper.getAbsolutePath(context, DAT_FILE_PATH));
        AssetBundleHelper.writeToFile(xmlFile, AssetBundleHelper.getAbsolutePath(context, XML_FILE_PATH));
        // Each map key is a bundle manifest, and its value is the bundle bytes to store with it.
        for (AssetBundleManifest asset : assets.keySet()) {
            AssetBundleManifest.installAssetBundle(context, asset, assets.get(asset));
        }
    }

    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // Children go first because File.delete cannot remove a non-empty directory.
            for (File child : fileOrDirectory.listFiles()) deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }

    public static LocalDbManifest getLocalDatabaseManifestFromDisk(Context context) {
        return AssetBundleHelper.readJsonFromFile(AssetBundleHelper.getAbsolutePath(context, MANIFEST_FILE_PATH), LocalDbManifest.class);
    }

    public static LocalDbManifest getLocalDatabaseManifestFromCloud() {
        return AssetBundleHelper.readJsonFromURL(REMOTE_DB_MANIFEST_URL, LocalDbManifest.class);
    }
}
