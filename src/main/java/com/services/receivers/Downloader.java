/*
 * Downloads a file from a URL into the app's private BackGround folder on a background thread,
 * while a non-cancelable progress dialog is shown, then reports the outcome through
 * DownloadCallback. download() runs an anonymous AsyncTask. onPreExecute shows the dialog,
 * doInBackground streams the bytes and publishes percent strings, onProgressUpdate writes them
 * into the dialog's text view, and onPostExecute dismisses the dialog and calls the listener. The
 * dialog and text view are task fields set on the UI thread before any progress arrives.
 */
package com.services.receivers;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import hd.keypad.lockscreen.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {

 Activity activity;
 DownloadCallback listener;

 public Downloader(Activity activity, DownloadCallback listener){
  this.activity=activity;
  this.listener=listener;
 }

 public void download(final String imageUrl){
  //progress dialog

  new AsyncTask() {

   protected Boolean downloadFile(Void...unused) {
    // The file is named after the last path segment of the URL; the folder is not created here, so
    // it must already exist.
    String destination = activity.getFilesDir()+"/BackGround";

    try {
        URL url = new URL(imageUrl);
        URLConnection connection = url.openConnection();
        connection.connect();

        int fileLength = connection.getContentLength();

        InputStream input = new BufferedInputStream(url.openStream(), 8192);
        File outputFile = new File(destination+"/"+new File(imageUrl).getName());
        OutputStream output = new FileOutputStream(outputFile);

        byte data[] = new byte[1024];
        long total = 0;
        int count;
        while ((count = input.read(data)) != -1) {
            total += count;
            // The content length is -1 when the server sends none, so progress is only published
            // for a known length; for example, 51200 of 102400 bytes publishes 50.
            if (fileLength > 0)
                publishProgress(new String[]{""+(int)(total*100/fileLength)});
            output.write(data, 0, count);
        }

        output.flush();
        output.close();
        input.close();
        return true;
    } catch (Exception e) {
     // Any exception, such as a bad URL or an I/O error, yields false, so handleResult calls
     // onFailure.
     return false;
    }

   }

   @Override
   protected Object doInBackground(Object[] params) {
    return downloadFile((Void[]) params);
   }

   Dialog dialog;


   TextView textView;

   protected void updateProgress(String...progress){
    Log.d("dl_progress",""+progress[0]);
    textView.setText(progress[0]+"%");
    super.onProgressUpdate(progress);
   }

   @Override
   protected void onProgressUpdate(Object[] values) {
    updateProgress((String[])values);
   }


   @Override
   protected void onPostExecute(Object result) {
    handleResult((Boolean)result);
   }

   protected void handleResult(Boolean result){
    // Dismiss errors are swallowed so the listener is still called.
    try{
     dialog.dismiss();
    }catch (Exception ex){}
    if (result)
     listener.onSuccess();
    else
     listener.onFailure();
    super.onPostExecute(result);
   }
   @Override
   protected void onPreExecute() {
    dialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
    View view = activity.getLayoutInflater().inflate(R.layout.download_progress_dialog, null);
    textView = (TextView) view.findViewById(R.id.tvDownloading);
    dialog.setContentView(view);
    dialog.setCancelable(false);
    dialog.show();
    super.onPreExecute();
   }
  }.execute(new Void[0]);
 }

 public interface DownloadCallback{
  void onSuccess();
  void onFailure();
 }

}
