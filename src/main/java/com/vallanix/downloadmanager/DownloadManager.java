/*
 * The constructor and the notification setters ignore their arguments; only a Request's URI and
 * destination are used. enqueue records a running entry, fetches on a new thread and stores the
 * outcome in the shared static map. Only then does it post the completion broadcast to the main
 * thread, so a receiver that queries the id sees the final status.
 */
package com.vallanix.downloadmanager;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Fetches a URL into a public external directory on a background thread, then broadcasts
 * android.intent.action.DOWNLOAD_COMPLETE with extra_download_id. query() reports the
 * "status" (2 running, 8 successful, 16 failed) and "reason" (HTTP code from 400 up, 1009 file
 * already exists, 1000 other failure) of each download, with the platform's values.
 */
public class DownloadManager {
	public static final int STATUS_RUNNING = 2, STATUS_SUCCESSFUL = 8, STATUS_FAILED = 16;
	public static final int ERROR_UNKNOWN = 1000, ERROR_FILE_ALREADY_EXISTS = 1009;

	/**
	 * Ids start at 1 and come from an atomic counter, so concurrent enqueues from any instance
	 * never share one.
	 */
	private static final AtomicLong next_id = new AtomicLong(1);
	/** id to {status, reason}; shared by every instance, since callers make a new one per download. */
	private static final Map<Long, int[]> downloads = new ConcurrentHashMap<Long, int[]>();

	public DownloadManager(ContentResolver resolver, String packageName) {
	}

	public static class Request {
		Uri uri;
		String dir_type, sub_path;

		public Request(Uri uri) {
			this.uri = uri;
		}

		public void setVisibleInDownloadsUi(boolean visible) {
		}

		public void setShowRunningNotification(boolean show) {
		}

		public void setDestinationInExternalPublicDir(String dirType, String subPath) {
			dir_type = dirType;
			sub_path = subPath;
		}
	}

	public static class Query {
		long[] ids;

		public void setFilterById(long... ids) {
			this.ids = ids;
		}
	}

	public long enqueue(final Request request) {
		final long id = next_id.getAndIncrement();
		// Stored before the thread starts, so a query right after enqueue reports running rather
		// than nothing.
		downloads.put(id, new int[] { STATUS_RUNNING, 0 });
		new Thread() {
			public void run() {
				downloads.put(id, fetch(request));
				final Intent i = new Intent("android.intent.action.DOWNLOAD_COMPLETE");
				i.putExtra("extra_download_id", id);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						ActivityThread.currentApplication().sendBroadcast(i);
					}
				});
			}
		}.start();
		return id;
	}

	static int[] fetch(Request request) {
		File target = new File(Environment.getExternalStoragePublicDirectory(request.dir_type), request.sub_path);
		// An existing file fails at once, before any network use, and is never overwritten.
		if (target.exists())
			return new int[] { STATUS_FAILED, ERROR_FILE_ALREADY_EXISTS };
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
			int code = con.getResponseCode();
			// The reason holds the HTTP code itself, for example 404.
			if (code >= 400)
				return new int[] { STATUS_FAILED, code };
			// Parent directories are made only after a response below 400, so a refused request
			// creates none.
			target.getParentFile().mkdirs();
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			out.close();
			in.close();
			return new int[] { STATUS_SUCCESSFUL, 0 };
		} catch (Exception e) {
			// Removes a partly written file, so a retry is not refused as already existing.
			target.delete();
			return new int[] { STATUS_FAILED, ERROR_UNKNOWN };
		}
	}

	public Cursor query(Query query) {
		MatrixCursor c = new MatrixCursor(new String[] { "_id", "status", "reason" });
		// A query with no ids set returns an empty cursor, and unknown ids are skipped rather than
		// reported.
		if (query.ids != null) {
			for (long id : query.ids) {
				int[] d = downloads.get(id);
				if (d != null)
					c.addRow(new Object[] { id, d[0], d[1] });
			}
		}
		return c;
	}
}
