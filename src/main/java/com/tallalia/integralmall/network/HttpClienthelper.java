/*
 * Sends the map's parameters to Constant.URL, either as a GET query or as a form-encoded POST, and
 * reports the outcome on the main thread. Callers fill map and set the mode, listener and timeout,
 * then queue the instance on MyThreedPool. run does the blocking I/O on a pool thread and posts
 * every listener call through a main-looper handler. Each instance sends one request, and listener
 * must be set before it runs.
 */
package com.tallalia.integralmall.network;

import android.os.Handler;
import android.os.Looper;

import com.tallalia.integralmall.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求服务器(Constant.URL): map 里放参数(act, op ...), 选请求方式后放到 MyThreedPool 里执行。
 * 结果在主线程回调 IHttpResult。
 */
public class HttpClienthelper implements Runnable {

	private static final String CHARSET = "UTF-8";

	/**
	 * Public so request builders can put act, op and other fields in directly; entries with a null
	 * key or value are never sent.
	 */
	public Map<String, String> map = new HashMap<String, String>();

	/** "get" 以get方式请求; "post" / "post1" post请求方式 */
	private String requestmode = "post1";
	private IHttpResult listener;
	/** 请求超时时长,单位是秒 */
	private int timeout = 10;

	/**
	 * Bound explicitly to the main looper, so callbacks reach the UI thread even though run
	 * executes on a pool thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public void setRequestmode(String requestmode) {
		this.requestmode = requestmode;
	}

	public void setListener(IHttpResult listener) {
		this.listener = listener;
	}

	public void settimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			String params = getParams();
			boolean isGet = "get".equals(requestmode);
			String url = Constant.URL;
			if (isGet && params.length() > 0) {
				url = url + "?" + params;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Seconds are converted to milliseconds and applied separately to connect and read, so
			// one request can take up to about twice this.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			conn.setUseCaches(false);
			if (isGet) {
				conn.setRequestMethod("GET");
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=" + CHARSET);
				OutputStream out = conn.getOutputStream();
				out.write(params.getBytes(CHARSET));
				out.flush();
				out.close();
			}
			final int code = conn.getResponseCode();
			// Status 400 and above reads the error stream, so the server's error body still
			// reaches gethttpresult with its code; a null error stream becomes "" in read.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			final String body = read(in);
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.gethttpresult(body, code);
				}
			});
		} catch (final SocketTimeoutException e) {
			// A timeout triggers timeoutNotification and then requestException, both in one
			// main-thread task.
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.timeoutNotification();
					listener.requestException(e);
				}
			});
		} catch (final IOException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.requestException(e);
				}
			});
		} finally {
			// Releases the connection whether the request succeeded or failed.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 参数拼成 key=value&key=value, 值为 null 的参数不发送 */
	private String getParams() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null) {
				continue;
			}
			// The separator goes only between pairs, giving e.g. act=member&op=login.
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Keys and values are URL-encoded as UTF-8, so spaces become + and non-ASCII text
			// becomes %XX bytes.
			sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append("=")
					.append(URLEncoder.encode(entry.getValue(), CHARSET));
		}
		return sb.toString();
	}

	private String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		try {
			while ((n = in.read(b)) != -1) {
				bos.write(b, 0, n);
			}
		} finally {
			// The stream is closed even if reading fails. The body is decoded once at the end, so
			// multibyte characters split across 4096-byte chunks stay intact.
			in.close();
		}
		return new String(bos.toByteArray(), CHARSET);
	}
}
