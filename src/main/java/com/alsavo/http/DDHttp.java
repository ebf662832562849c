/*
 * Runs each POST on its own new thread and posts the outcome to the main looper, so callbacks may
 * touch views. The body is written URL-encoded as UTF-8, and the reply is read in full as UTF-8.
 */
package com.alsavo.http;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Form POSTs off the main thread; on it, the callback gets any answer's body, or NETWORK_ERROR. */
public class DDHttp {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void POST(final String url, final RequestParams params, final RequestCallBack<?> callback) {
		new Thread() {
			@Override
			public void run() {
				String body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Ten-second connect and read limits; a timeout throws and so ends in
					// NETWORK_ERROR.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(params.toFormBody().getBytes("UTF-8"));
					out.close();
					// Statuses of 400 and up are read from the error stream, so their bodies still
					// reach onResponse; only an exception leaves body null.
					InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// Reads 4096-byte chunks until read stops returning a positive count.
					for (int n; in != null && (n = in.read(buffer)) > 0;) {
						bytes.write(buffer, 0, n);
					}
					body = bytes.toString("UTF-8");
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so the main-thread runnable can capture it.
				final String result = body;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							callback.onError(NetCode.NETWORK_ERROR);
						} else {
							callback.onResponse(result);
						}
					}
				});
			}
		}.start();
	}
}
