/*
 * Each startDownload call starts one new thread, which fetches the files one after another in list
 * order. Each name is first checked by resolveInDir, then streamed to disk by download. A name
 * that resolves outside dir is skipped without any callback.
 */
package com.galsavio.tool;

import com.galsavio.ghj.domain.Db_picMessage;
import com.galsavio.http.UMOHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 在子线程中下载已提交材料的附件，每个文件保存为 dir + templateid + "_" + purename。
 * 每个下载失败的文件回调一次 onFailed()，全部处理完后回调一次 onFinish()（回调在子线程中）
 */
public class DownLoadService {

	/**
	 * Must end with a path separator, because names are appended to it directly. Without one,
	 * "/a/b" plus "t_f" becomes "/a/bt_f", which falls outside the folder, so every file is
	 * skipped.
	 */
	private String dir;
	private List<Db_picMessage> list;
	private DownloadStateListener listener;

	public DownLoadService(String dir, List<Db_picMessage> list,
			DownloadStateListener listener) {
		this.dir = dir;
		this.list = list;
		this.listener = listener;
	}

	public void startDownload() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null list still ends with onFinish, so the caller always gets that callback;
				// listener must therefore not be null.
				if (list != null) {
					new File(dir).mkdirs();
					for (Db_picMessage picMessage : list) {
						File file = resolveInDir(picMessage.getTemplateid() + "_"
								+ picMessage.getPurename());
						if (file == null) {
							continue;
						}
						String url = Url.BaseUrlIP + Url.downloadReportImage
								+ picMessage.getId();
						if (!download(url, file)) {
							listener.onFailed();
						}
					}
				}
				listener.onFinish();
			}
		}).start();
	}

	/**
	 * dir + name 落在 dir 之外（如 "../x"）时返回 null
	 */
	private File resolveInDir(String name) {
		if (Sys.isNull(dir)) {
			return null;
		}
		try {
			File folder = new File(dir);
			File target = new File(dir + name);
			// The trailing separator stops a sibling such as "/sdcard/dx" from passing as if it
			// were inside "/sdcard/d".
			String base = folder.getCanonicalPath() + File.separator;
			// For example, dir "/sdcard/d/" with name "../x.jpg" resolves to "/sdcard/x.jpg". That
			// does not start with "/sdcard/d/", so null is returned.
			if (!target.getCanonicalPath().startsWith(base)) {
				return null;
			}
			return target;
		} catch (IOException e) {
			return null;
		}
	}

	private boolean download(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(UMOHttpService.CONNECTION_TIME_OUT);
			// Each blocking read waits at most 30 seconds; the connect timeout comes from the
			// shared HTTP service constant.
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			// If close above throws, out is still set and the catch block deletes the partial
			// file.
			out = null;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e1) {
				}
				// Only a file this call actually opened is deleted. An error before the
				// FileOutputStream exists leaves any earlier file at that path untouched.
				file.delete();
			}
			return false;
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public interface DownloadStateListener {
		void onFinish();

		void onFailed();
	}

}
