/*
 * Sends one HTTP request on a GenericTask and hands the outcome to the listener as a TaskResult.
 * Both send methods encode the parameters with toQueryString: GET appends them to the URL and POST
 * passes them as the body. execute checks the network on the calling thread before the task
 * starts. In the background, send turns each outcome into a result code: no network, a non-200
 * status (obj is "HTTP " plus the status), a socket timeout, any other IOException, or OK with the
 * body text.
 */
package com.galrario.struct.http;

import android.content.Context;

import com.example.duola.utils.Util;
import com.galrario.struct.task.GenericTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 一次 HTTP 请求：GET 时参数在 url?name=value&... 里，POST 时在请求体里（密码等不进地址），
 * 在后台执行，结果以 TaskResult 交给 TaskListener。
 */
public class HttpRequest {

	/**
	 * Both values are milliseconds: 15 s to connect, and up to 20 s for each blocking read, so a
	 * slow body can take longer than that in total.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	private String url;
	private HttpRequestParamManager paramManager;
	private TaskListener taskListener;

	public HttpRequest(String url, HttpRequestParamManager paramManager,
			TaskListener taskListener) {
		this.url = url;
		this.paramManager = paramManager;
		this.taskListener = taskListener;
	}

	public void sendGetRequest(Context context) {
		String query = paramManager == null ? "" : paramManager.toQueryString();
		// A URL that already has a query gets '&', otherwise '?'. For example, "x.json?a=1" with
		// "b=2" becomes "x.json?a=1&b=2". An empty query leaves the URL unchanged.
		execute(context, query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null);
	}

	/** 参数以表单形式放在请求体里发出。 */
	public void sendPostRequest(Context context) {
		// An empty body still counts as POST, since send switches to GET only on null.
		execute(context, url, paramManager == null ? "" : paramManager.toQueryString());
	}

	@SuppressWarnings("deprecation")
	private void execute(Context context, final String fullUrl, final String body) {
		final boolean netActive = Util.isNetActive(context);
		new GenericTask(taskListener) {
			@Override
			protected TaskResult _doInBackground() {
				if (!netActive) {
					return new TaskResult(TaskResult.CODE_NO_NETWORK, null);
				}
				return send(fullUrl, body);
			}
		}.execute();
	}

	/** body 为 null 时发 GET，否则 POST。 */
	private static TaskResult send(String fullUrl, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(fullUrl).openConnection();
			conn.setRequestMethod(body == null ? "GET" : "POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return new TaskResult(TaskResult.CODE_SERVER_ERROR, "HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
			in.close();
			return new TaskResult(TaskResult.CODE_OK, out.toString("UTF-8"));
		} catch (SocketTimeoutException e) {
			// This handler sits before the IOException one because SocketTimeoutException is a
			// subclass; in the other order, timeouts would come back as CODE_IO_ERROR.
			e.printStackTrace();
			return new TaskResult(TaskResult.CODE_TIMEOUT, e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			return new TaskResult(TaskResult.CODE_IO_ERROR, e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
