/*
 * Describes one downloadable asset bundle, either a marker or an article, and maps it to files on
 * the device. A manifest is read as JSON either from a cloud URL built from the type and cloudID
 * or from disk. installAssetBundle then stores the bundle bytes and the manifest side by side in a
 * folder named after bundleName under the type's root. Every path is resolved through
 * AssetBundleHelper.getAbsolutePath with the given context.
 */
package com.galvimex.andjdm.utilities;

import android.content.Context;

import com.galvimex.andjdm.helpers.AssetBundleHelper;

import java.io.File;

public class AssetBundleManifest {
    public enum AssetType {
        Marker, Article
    }

    public enum StorageType {
        Cloud, Local
    }

    public AssetType assetType;
    public StorageType storageType;
    public String name;
    public String bundleName;
    public String imageTargetUri;
    public String iosBundleUri;
    public String androidBundleUri;
    public String cloudID;
    public String edition;
    public String timestamp;
    /**
     * Defaults to an empty array rather than null.
     */
    public MediaData[] medias = new MediaData[0];

    private static final String localAssetBundleMarkerPath = "LocalDB/AssetBundles/Markers";
    private static final String localAssetBundleArticlePath = "LocalDB/AssetBundles/Articles";

    public static void installAssetBundle(Context context, AssetBundleManifest manifest, byte[] bundle) {
        // The bundle file keeps the last path segment of androidBundleUri, so "x/y/b.bundle" gives
        // "b.bundle". With no slash, lastIndexOf returns -1, so the whole string is kept.
        final String fileName = manifest.androidBundleUri.substring(manifest.androidBundleUri.lastIndexOf("/") + 1);
        AssetBundleHelper.writeToFile(bundle, getAssetBundleFilePath(context, manifest.assetType, manifest.bundleName, fileName));
        AssetBundleHelper.writeJsonToFile(getAssetBundleManifestPath(context, manifest.assetType, manifest.bundleName), manifest);
    }

    public static AssetBundleManifest getAssetBundleManifestFromCloud(AssetType assetType, String cloudID) {
        // Every type other than Marker, that is Article, maps to the "articles" URL segment.
        final String type = assetType == AssetType.Marker ? "markers" : "articles";
        final String manifestURL = "https://assets.example/local-db-" + type + "-" + cloudID + "/manifest.json";
        return AssetBundleHelper.readJsonFromURL(manifestURL, AssetBundleManifest.class);
    }

    public static AssetBundleManifest getAssetBundleManifestFromDisk(Context context, AssetType assetType, String bundleName) {
        return AssetBundleHelper.readJsonFromFile(getAssetBundleManifestPath(context, assetType, bundleName), AssetBundleManifest.class);
    }

    private static String getRelativeAssetBundleRootPath(AssetType assetType) {
        // Markers and articles sit in sibling folders under LocalDB/AssetBundles. Each bundle has
        // a subfolder named by bundleName that holds its bundle file and manifest.json.
        return assetType == AssetType.Article ? localAssetBundleArticlePath : localAssetBundleMarkerPath;
    }

    public static String getAssetBundleManifestPath(Context context, AssetType assetType, String bundleName){
        return getAssetBundleFolderPath(context, assetType, bundleName) + File.separator + "/manifest.json";
    }

    public static String getAssetBundleFilePath(Context context, AssetType assetType, String bundleName, String fileName){
        return getAssetBundleFolderPath(context, assetType, bundleName) + File.separator + fileName;
    }

    public static String getAssetBundleFolderPath(Context context, AssetType assetType, String bundleName){
        return AssetBundleHelper.getAbsolutePath(context, getRelativeAssetBundleRootPath(assetType) + File.separator + bundleName);
    }
}
