/*
 * Obtains an AssetBundleManifest for an asset type and cloud name off the UI thread through
 * AssetBundleManifest.getAssetBundleManifestFromCloud, then delivers it to an optional completion
 * handler on the UI thread. Any exception is logged and delivered as a null manifest.
 */
package com.galvimex.andjdm.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.galvimex.andjdm.utilities.AssetBundleManifest;

public class DownloadManifest extends AsyncTask<Void, Integer, AssetBundleManifest> {
	
	public interface ICompletionHandler{
		public void OnComplete(AssetBundleManifest manifest);
	}
	
	private ICompletionHandler completionHandler;
	private AssetBundleManifest.AssetType assetType;
	private String cloudName;
	
	public DownloadManifest(AssetBundleManifest.AssetType assetType, String cloudName, ICompletionHandler completionHandler){
		this.assetType = assetType;
		this.cloudName = cloudName;
		this.completionHandler = completionHandler;
	}

	@Override
	protected AssetBundleManifest doInBackground(Void... params) {
		AssetBundleManifest manifest;
		try {
			manifest = AssetBundleManifest.getAssetBundleManifestFromCloud(assetType, cloudName);
		} catch (Exception e) {
			Log.e("Error: ", String.valueOf(e.getMessage()));
			return null;
		}
		
        return manifest;
	}

	@Override
	protected void onPostExecute(AssetBundleManifest result) {
		// The handler must accept null, which means the fetch threw.
		if (completionHandler != null)
			this.completionHandler.OnComplete(result);
	}
}
