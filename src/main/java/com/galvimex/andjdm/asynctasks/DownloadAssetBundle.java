/*
 * Downloads the bytes at one URL on an AsyncTask worker thread and hands them, together with the
 * AssetBundleManifest given at construction, to a completion callback on the UI thread.
 * doInBackground reads the response into memory in 1024-byte chunks and publishes the share read
 * so far. onProgressUpdate stores that value in the public progress field and forwards it to the
 * optional status listener. onPostExecute then passes the result, or null after any failure, to
 * the optional completion handler. The manifest is not read here, only carried through to the
 * callback.
 */
package com.galvimex.andjdm.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.galvimex.andjdm.utilities.AssetBundleManifest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadAssetBundle extends AsyncTask<String, Float, byte[]> {
	
	/**
	 * Receives, on the UI thread, the bytes read so far divided by the reported content length.
	 */
	public interface IDownloadStatus {
		public void OnProgressUpdate(float percent);
	}
	
	public interface ICompletionHandler{
		public void OnComplete(byte[] data, AssetBundleManifest manifest);
	}
	
	private IDownloadStatus downloadStatus;
	private ICompletionHandler completionHandler;
    public float progress;
    private AssetBundleManifest manifest;
    
    public DownloadAssetBundle(AssetBundleManifest manifest, IDownloadStatus downloadStatus, ICompletionHandler completionHandler){
    	this.downloadStatus = downloadStatus;
    	this.completionHandler = completionHandler;
    	this.manifest = manifest;
    }

	@Override
	protected byte[] doInBackground(String... fileUrlStr) {
		// Any exception, from a malformed URL to a failed read, is logged and becomes a null
		// result.
		try {
            int count;
            
            // Only the first URL is used; any further arguments are ignored.
            if (fileUrlStr.length == 0)
            	return null;
            
            URL url = new URL(fileUrlStr[0]);
            URLConnection connection = url.openConnection();
            connection.addRequestProperty("Cache-Control", "no-cache");
            connection.connect();
            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            // getContentLength returns -1 when the length is unknown, so the default initial size
            // is used in that case.
            ByteArrayOutputStream output = lenghtOfFile >= 0 ? new ByteArrayOutputStream(lenghtOfFile) : new ByteArrayOutputStream();

            byte data[] = new byte[1024];

            long total = 0;

            // Progress is the running total over the content length, so 4096 of 8192 bytes
            // publishes 0.5.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                publishProgress((float)total/lenghtOfFile);
                output.write(data, 0, count);
            }

            byte[] finaldata = output.toByteArray();
            output.flush();

            // closing streams
            output.close();
            input.close();

            return finaldata;

        } catch (Exception e) {
            Log.e("Error: ", String.valueOf(e.getMessage()));
            return null;
        }

	}
	
	@Override
    protected void onProgressUpdate(Float... progress) {
		// Keeps the latest value so a caller can poll it without registering a listener.
		this.progress = progress[0];
    	if (downloadStatus != null)
    		downloadStatus.OnProgressUpdate(progress[0]);
    }
	
	@Override
	protected void onPostExecute(byte[] result) {
		// Runs on the UI thread; the handler gets null when the download threw or no URL was
		// given.
		if (completionHandler != null)
			this.completionHandler.OnComplete(result, manifest);
	}
}
