/*
 * Downloads a file from a URL into the pdf_Path folder of external storage, inside a
 * non-cancelable progress dialog. onCreateDialog builds the dialog, fires the listener's hidden
 * callback, then starts DownLoadFileRunnable on a new thread. That thread streams the body to disk
 * and updates the progress bar. At the end it builds an ACTION_VIEW intent for finishOk, then
 * always fires show and closes the dialog through the main-thread handler. The back key and any
 * failure set the shared volatile threadStop flag, which ends the copy loop and suppresses
 * finishOk.
 */
package com.galsavio.tool;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ghjmobile.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("ValidFragment")
public class LoadAndOpenPdf extends DialogFragment{
	
	/**
	 * The handler is bound to the main looper, so work posted from the download thread runs on the
	 * UI thread.
	 */
	private Handler downloadHandler = new Handler(Looper.getMainLooper());
	private AlertDialog alertDialog;
	private String downloadUrl = null;
	private String progresslen;
	private String userfilePaths;
	private String fileName = null;
	/**
	 * This flag is volatile because the key listener on the UI thread and the download thread both
	 * write it, and the copy loop reads it on each pass. Once set to true it is never reset.
	 */
	private volatile boolean threadStop = false;
	private ProgressBar mProgressBar;
	private TextView title;
	/**
	 * The listener is optional; a null listener skips every callback.
	 */
	private LoadAndOpenPdfListener paramListener;
	
	@SuppressLint("ValidFragment")
	public LoadAndOpenPdf(String mdownloadUrl,String mfileName){
		this.downloadUrl = mdownloadUrl;
		this.fileName = mfileName;
	};
	
	
	/**
	 * DialogFragment creates the dialog before onCreateView, so getDialog() is not null here.
	 * Returning false leaves the key to the dialog, which is non-cancelable. The dialog therefore
	 * closes only after the thread sees the flag and its finally block calls hideDialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 点击返回键时停止下载
		this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					threadStop = true;
				}return false;
			}});return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Each call starts a new download thread, so recreating the dialog starts another download.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("下载中···");
		builder.setCancelable(false);
		View view = getActivity().getLayoutInflater().inflate(R.layout.upload_progressdialog_fragment_log, null);
		mProgressBar = (ProgressBar)view.findViewById(R.id.progress_upload_long_ProgressBar_id);
		title = (TextView)view.findViewById(R.id.progress_upload_long_txt_id);
		title.setText(fileName);builder.setView(view);
		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		// This hidden callback always runs before the thread starts, so it precedes the show
		// callback fired in the thread's finally block.
		if(this.paramListener != null)this.paramListener.LoadAndOpenPdfListener_hidden();
		new Thread(new DownLoadFileRunnable()).start();
		return alertDialog;
	}
	
	public void hideDialog() {
		// The download thread calls this, maybe before the dialog is shown: close it on the main thread.
		downloadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (alertDialog != null && alertDialog.isShowing())alertDialog.cancel();
			}
		});
	}
	
	public void setParamListener(LoadAndOpenPdfListener listener){this.paramListener = listener;}
	
	/**
	 * The separator is appended so that a sibling folder such as "pdfPath2" does not pass the
	 * prefix test. A name like "../x.pdf" resolves outside the folder and throws IOException,
	 * which the thread's catch handles.
	 */
	private static File resolveInDir(File dir, String name) throws IOException {
		File target = new File(dir, name);
		String base = dir.getCanonicalPath() + File.separator;
		if (!target.getCanonicalPath().startsWith(base)) {
			throw new IOException("File path outside download directory: " + name);
		}
		return target;
	}
	
	/**
	 * 下载文件的线程
	 */
	private class DownLoadFileRunnable implements Runnable{
		@Override
		public void run() {
			File localfile = null;
			HttpGet httpGet = null;
			try {
				DefaultHttpClient httpCilent = new DefaultHttpClient();
				httpGet = new HttpGet(downloadUrl);
				HttpResponse response = httpCilent.execute(httpGet);
				// A non-200 status returns with no file written. The finally block still aborts
				// the request, fires show and hides the dialog.
				if (response.getStatusLine().getStatusCode() != 200) return;
				File localdir = new File(Environment.getExternalStorageDirectory() + Constant.pdf_Path);
				if(!localdir.exists()) localdir.mkdirs();
				// A missing name becomes a random UUID here. The dialog title was already set from
				// the original value.
				if(Sys.isNull(fileName)){fileName = UUID.randomUUID().toString();}
				String filetype = "";
				// Names containing "yangbiao" are always saved as .docx. Others take the text
				// after the last dot of Content-Disposition, without quotes; with no header the
				// name ends in a bare dot. A header value without a dot makes index 1 throw, and
				// the catch below handles it.
				if(!fileName.contains("yangbiao")){
					Header header = response.getFirstHeader("Content-Disposition");
					if (header != null) {String[] parts = header.getValue().replace("\"", "").split("\\.");
						// For example, attachment; filename="plan.pdf" loses its quotes and splits
						// into "attachment; filename=plan" and "pdf". Index max(1, 1) = 1 then
						// gives "pdf".
						filetype = parts[Math.max(1, parts.length - 1)];}
					localfile = resolveInDir(localdir, fileName + "." + filetype);
					}else{filetype = "docx";
						   localfile = resolveInDir(localdir, fileName + ".docx");
				}if (localfile.exists()) localfile.delete();
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				int len;
				byte[] b = new byte[1024];
				long total = 0;
				FileOutputStream fileOutputStream = new FileOutputStream(localfile);
				// The length can be -1 when unknown, which gives negative percentages. A length of
				// 0 makes the percentage division below throw ArithmeticException, so the outer
				// catch deletes the file.
				long lenghtOfFile = entity.getContentLength();
				while (true) {
					len = inputStream.read(b);
					// End of stream and a stop request both close the streams and build the
					// intent. Only an unstopped run reaches finishOk, and a stopped partial file
					// stays on disk.
					if(len == -1 || threadStop) {
						Intent intent = null;
						fileOutputStream.close();
						inputStream.close();
						intent = new Intent(Intent.ACTION_VIEW);
						Uri fileUri = Uri.fromFile(localfile);
						// The MIME type is looked up by the extension with a leading dot, so it is
						// "." alone when no extension was found.
						intent.setDataAndType(fileUri, MIME_MapTable.getMIMEType("." + filetype));
							if(paramListener != null)if(!threadStop)paramListener.LoadAndOpenPdfListener_finishOk(intent,fileUri,fileName,"." + filetype);
							return;}
							total += len;
							// The percentage counts the bytes of this chunk before the write; for
							// example, 512 of 2048 bytes gives "25".
							progresslen = ((int)(total * 100/ lenghtOfFile)) + "";
					try {
						// A failure while updating the progress bar is only logged, so the
						// download goes on.
						mProgressBar.setProgress(Integer.parseInt(progresslen));
						Log.i("upload","应用更新中..." + progresslen + "%");
						} catch (Exception e) {
							e.printStackTrace();
						}
					fileOutputStream.write(b, 0, len);
					fileOutputStream.flush();}
				}  catch (Exception e) {
					e.printStackTrace();
					threadStop = true;
					try { if (localfile.exists()) {localfile.delete();}
					} catch (Exception ex) {}
				}finally{if (httpGet != null) httpGet.abort();threadStop = true;
				if(paramListener != null)paramListener.LoadAndOpenPdfListener_show();
				hideDialog();
			}
		}
	}
	
	/**
	 * show and finishOk are called on the download thread, so implementations must post any UI
	 * work themselves.
	 */
	public interface LoadAndOpenPdfListener{
		  public void LoadAndOpenPdfListener_show();
		  public void LoadAndOpenPdfListener_hidden();
		  public void LoadAndOpenPdfListener_finishOk(Intent intent,Uri URLpath,String filename, String filetype);
	}
}
