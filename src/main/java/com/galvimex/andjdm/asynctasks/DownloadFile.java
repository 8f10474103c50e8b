/*
 * Fetches the bytes at one URL off the UI thread and delivers them to an optional completion
 * handler on the UI thread. doInBackground buffers the whole response in memory and publishes the
 * running share of the content length. onProgressUpdate mirrors each value into the public
 * progress field and the optional status listener. Any exception ends the task with a null result,
 * which is what the handler then receives.
 */
package com.galvimex.andjdm.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFile extends AsyncTask<String, Float, byte[]> {
	
	/**
	 * Called on the UI thread with the bytes read divided by the content length, for example 0.25
	 * after 1024 of 4096 bytes.
	 */
	public interface IDownloadStatus {
		public void OnProgressUpdate(float percent);
	}
	
	public interface ICompletionHandler{
		public void OnComplete(byte[] data);
	}
	
	private IDownloadStatus downloadStatus;
	private ICompletionHandler completionHandler;
	public float progress;
    
    public DownloadFile(IDownloadStatus downloadStatus, ICompletionHandler completionHandler){
    	this.downloadStatus = downloadStatus;
    	this.completionHandler = completionHandler;
    }

	@Override
	protected byte[] doInBackground(String... fileUrlStr) {
		// Exceptions are logged and reported as a null result instead of being thrown.
		try {
            int count;
            
            // With no URL argument there is nothing to fetch, so the task ends with null.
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
            // A -1 content length (unknown size) falls back to a default-sized buffer.
            ByteArrayOutputStream output = lenghtOfFile >= 0 ? new ByteArrayOutputStream(lenghtOfFile) : new ByteArrayOutputStream();

            byte data[] = new byte[1024];

            long total = 0;

            // read returns -1 only at end of stream; each chunk is counted before it is appended
            // to the buffer.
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
		// Stores the value for polling before forwarding it to the listener, if one was given.
		this.progress = progress[0];
    	if (downloadStatus != null)
    		downloadStatus.OnProgressUpdate(progress[0]);
    }
	
	@Override
	protected void onPostExecute(byte[] result) {
		// A null result means the download failed or no URL was passed.
		if (completionHandler != null)
			this.completionHandler.OnComplete(result);
	}
}
